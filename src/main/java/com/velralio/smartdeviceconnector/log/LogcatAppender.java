/*
 * Forwards log4j events to Android's Log class, formatting the tag with one layout and the message
 * with another. The no-argument constructor uses %m%n for messages and %c, the logger name, for
 * tags. Each supported log4j level maps to the matching Log call, and an attached throwable is
 * passed along with the message.
 */
package com.velralio.smartdeviceconnector.log;

import android.util.Log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class LogcatAppender extends AppenderSkeleton {

	/**
	 * Produces the Logcat tag for each event, while the inherited layout produces the message
	 * text.
	 */
	protected Layout tagLayout;

	public Layout getTagLayout() {
		return tagLayout;
	}

	public void setTagLayout(Layout tagLayout) {
		this.tagLayout = tagLayout;
	}

	public LogcatAppender() {
		this(new PatternLayout("%m%n"));
	}

	public LogcatAppender(Layout messageLayout) {
		this(messageLayout, new PatternLayout("%c"));
	}

	public LogcatAppender(Layout messageLayout, Layout tagLayout) {
		super();
		this.tagLayout = tagLayout;
		setLayout(messageLayout);
	}

	@Override
	protected void append(LoggingEvent event) {
		// Mapping: FATAL to wtf, ERROR to e, WARN to w, INFO to i, DEBUG to d, TRACE to v. An
		// event whose level value matches none of these cases is dropped without output.
		switch(event.getLevel().toInt()) {
			case org.apache.log4j.Priority.FATAL_INT:{
				// The throwable overloads let Logcat print the stack trace along with the message.
				if(event.getThrowableInformation() != null) {
					Log.wtf(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				} else {
					Log.wtf(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			}
			case org.apache.log4j.Priority.ERROR_INT:{
				if(event.getThrowableInformation() != null) {
					Log.e(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				} else {
					Log.e(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			}
			case org.apache.log4j.Priority.WARN_INT:{
				if(event.getThrowableInformation() != null) {
					Log.w(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				} else {
					Log.w(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			}
			case org.apache.log4j.Priority.INFO_INT:{
				if(event.getThrowableInformation() != null) {
					Log.i(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				} else {
					Log.i(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			}
			case org.apache.log4j.Priority.DEBUG_INT:{
				if(event.getThrowableInformation() != null) {
					Log.d(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				} else {
					Log.d(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			}
			case org.apache.log4j.Level.TRACE_INT:{
				if(event.getThrowableInformation() != null) {
					Log.v(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
				} else {
					Log.v(getTagLayout().format(event), getLayout().format(event));
				}
				break;
			}
		}
	}

	/**
	 * Nothing to release, since each event goes straight to Log without buffering.
	 */
	@Override
	public void close() {
	}

	/**
	 * Returning true tells log4j configuration that this appender formats its output through a
	 * layout.
	 */
	@Override
	public boolean requiresLayout() {
		return true;
	}

}
