/*
 * Lets an app receive the SDK's log messages through its own listener. setLogListener wraps the
 * listener in a Logger.LogSink and passes it to Logger.configure together with the minimum level.
 * The public LogLevel and Logger's own level are converted into each other by name. Because
 * configure replaces the Logcat sink, Logcat output stops once a listener is set. There is no way
 * to unregister: the last call applies to the whole process, since Logger keeps one shared
 * instance.
 */
package com.velralio.mobilesdk;

/**
 *  Allows routing of the SDK's log messages to some other output.
 */
public class LogRouter {

    /**
     * A listener that may be registered by a client app.  The listener
     * will be called (if registered) when the SDK logs a message.
     */
    public interface LogListener {

        /**
         * invoked when the SDK logs a message.
         *
         * @param level The level for this log message
         * @param tag The tag for this message
         * @param message Any explicit log message text
         * @param tr optional throwable
         */
        void onLog(LogLevel level, String tag, String message, Throwable tr);
    }

    /**
     * Mirrors Logger.LogLevel by constant name, and setLogListener converts between them with
     * valueOf(name()). Renaming or adding a level on only one side throws IllegalArgumentException
     * at conversion time.
     */
    public enum LogLevel {
        /**
         * Choosing DEBUG here also turns off Logger.maskSensitive, because masking applies only at
         * levels above DEBUG.
         */
        DEBUG,
        INFO,
        WARN,
        ERROR
    };

    /**
     * Routes log messages to the LogListener. To enable the routing, and the
     * log level to use, initialize the logger.
     *
     * <p>
     *     ~~~java
     *          LogRouter.setLogListener(new LogListener() {
     *              @Override
     *              public void onLog(LogLevel level, String tag, String message, Throwable tr) {
     *                 // log analytics
     *              }
     *        };
     *      ~~~
     * </p>
     *
     * <p>
     *     Log messages at the selected level or higher are routed to the LogListener.
     * </p>
     *
     * @param listener The LogListener to enable
     * @param level The minimum log level
     */
    public static void setLogListener(final LogListener listener, LogLevel level) throws IllegalArgumentException {

        // Replaces whatever sink and level Logger had. The level conversion runs here, so a null
        // level throws NullPointerException before anything is configured.
        Logger.configure(new Logger.LogSink() {
            // This runs synchronously on the thread that logged, once for each message at or above
            // the chosen level.
            @Override
            public void write(Logger.LogLevel level, String tag, String message, Throwable tr) {
                // A null listener is not rejected at registration. It fails with
                // NullPointerException on the first logged message instead.
                listener.onLog(LogLevel.valueOf(level.name()), tag, message, tr);
            }},
            Logger.LogLevel.valueOf(level.name()));
    }

}
