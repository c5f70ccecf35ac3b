/*
 * Shows a finished-job screen whose only way out is the close button. onCreate inflates the
 * layout, copies the on-screen title label into the window title, and wires the button to
 * clickListener, which returns RESULT_OK to the caller and finishes. Back navigation and the
 * options menu are switched off through the base class hooks.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity of result of job Complete
 */
public class SendCompletedActivity extends HideableTitleBarActivity {
	
	public static final int ANIMATION_DELAY_MS = 400;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(SendCompletedActivity.class);

	public View.OnClickListener clickListener = new View.OnClickListener() {
        /**
         * Click Close
         */
		@Override
		public void onClick(View v) {
			LOGGER.trace("onClick(View) - start");
			// The listener is a public field that other views could be given, so it checks the
			// view id and does nothing for clicks from any other view.
			if (v.getId() == AppResources.IdIds.button_close) {
				setResult(RESULT_OK);
				finish();
			}
			LOGGER.trace("onClick(View) - end");
		}
	};

	@Override
	protected boolean isOptionsMenuEnabled() {
		return false;
	}

	@Override
	protected boolean shouldAllowBack() {
		return false;
	}

	@Override
	protected BaseActivity.ReadableType getReadableType() {
		return BaseActivity.ReadableType.UNREADABLE;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LOGGER.trace("onCreate(Bundle) - start");

		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.activity_send_completed);
		
		/**
		 * Change title
		 */
		TextView aTitleLabel = (TextView) findViewById(AppResources.IdIds.text_title);
		// The window title is taken from the layout's label so that both show the same text.
		setTitle(aTitleLabel.getText());

		Button aBtnClose = (Button) findViewById(AppResources.IdIds.button_close);
		aBtnClose.setClickable(true);
		aBtnClose.setOnClickListener(clickListener);


		LOGGER.trace("onCreate(Bundle) - end");
	}

}
