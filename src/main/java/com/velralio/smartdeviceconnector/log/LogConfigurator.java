package com.velralio.smartdeviceconnector.log;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.IOException;

/**
 * Sets up log4j, which the app's slf4j loggers write through: a rolling log file (while file
 * logging is enabled and a file name is set) and logcat ({@link LogcatAppender}), both at one level.
 */
public class LogConfigurator {

    private String fileName;
    /**
     * Date, level padded to five characters, the last two parts of the logger name, the line
     * number, then the message.
     */
    private String layoutPattern = "%d %-5p [%c{2}]-[%L] %m%n";
    /**
     * 512 × 1024 = 524288 bytes per file before it rolls over.
     */
    private long maxFileSize = 512 * 1024;
    /**
     * With 5 backups, at most six files exist: the file itself plus its .1 to .5 copies.
     */
    private int maxBackupIndex = 5;
    private boolean enabled = true;
    private Level level = Level.DEBUG;
    private String messagePattern = "%m%n";
    private String tagPattern = "%c";

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLayoutPattern(String layoutPattern) {
        this.layoutPattern = layoutPattern;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setMaxBackupIndex(int maxBackupIndex) {
        this.maxBackupIndex = maxBackupIndex;
    }

    public int getMaxBackupIndex() {
        return maxBackupIndex;
    }

    /** Whether the log file is written (logcat is written either way). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** The pattern of a logcat message. */
    public void setMessagePattern(String messagePattern) {
        this.messagePattern = messagePattern;
    }

    /** The pattern of a logcat tag. */
    public void setTagPattern(String tagPattern) {
        this.tagPattern = tagPattern;
    }

    /** Replaces the root logger's appenders and level with the ones set here. */
    public void configure() {
        Logger root = LogManager.getRootLogger();
        // Clearing first lets configure run again without adding duplicate appenders.
        root.removeAllAppenders();
        // Without a file name, or with file logging off, only logcat is written.
        if (enabled && fileName != null) {
            try {
                Layout layout = new PatternLayout(layoutPattern);
                // true appends to an existing file instead of truncating it.
                RollingFileAppender file = new RollingFileAppender(layout, fileName, true);
                file.setMaximumFileSize(maxFileSize);
                file.setMaxBackupIndex(maxBackupIndex);
                // Each event is flushed as it is written, so entries survive a crash, at the cost
                // of a write per event.
                file.setImmediateFlush(true);
                root.addAppender(file);
            } catch (IOException e) {
                // If the file cannot be opened, logging falls back to logcat only. log4j's
                // internal LogLog reports the problem, since the root logger has no appender at
                // this point.
                org.apache.log4j.helpers.LogLog.warn("log file " + fileName + " cannot be opened", e);
            }
        }
        root.addAppender(new LogcatAppender(new PatternLayout(messagePattern), new PatternLayout(tagPattern)));
        // A single level filters both appenders.
        root.setLevel(level);
    }

}
