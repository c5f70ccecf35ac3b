/*
 * Filters the SDK's log messages and sends them on. The static methods for each level, with or
 * without a throwable, all lead into one shared instance. Its log method drops messages below
 * minLevel and passes the rest to the current sink, which is Logcat by default. configure replaces
 * the sink and the level in a single call, and LogRouter calls it. The same minLevel also drives
 * maskSensitive, so the output level also decides whether sensitive strings are replaced with
 * stars.
 */
package com.velralio.mobilesdk;

import android.text.TextUtils;
import android.util.Log;

import javax.annotation.Nonnull;

/**
 * MobileSdkのログを出力します。<br>
 * ログレベルによる出力の制御と出力の集約を行います。
 */
@SuppressWarnings({"ClassHasNoToStringMethod", "EqualsAndHashcode"})
class Logger {
    
    private final static String releaseTag = "release_inhouse";
    // One shared instance; the static methods all log through it.
    private final static Logger instance = new Logger();
    // log reads this on every call and maskSensitive reads it too. Only configure replaces it.
    private LogLevel minLevel;
    // This is never null: the constructor sets a LogcatSink and configure rejects null.
    private LogSink sink;

    private Logger() {
        // The default level is INFO, so debug output is dropped until configure lowers it.
        minLevel = LogLevel.INFO;
        sink = new LogcatSink();
    }

    /***
     * DEBUG レベルのログを出力します。
     * 
     * @param tag
     *            TAG
     * @param message
     *            メッセージ
     */
    static void debug(String tag, String message) {
        // It hands over a null throwable, so both debug forms go through one level check.
        debugWithThrowable(tag, message, null);
    }

    /***
     * DEBUG レベルのログを例外情報付きで出力します。
     * 
     * @param tag
     *            TAG
     * @param message
     *            メッセージ
     * @param throwable
     *            Throwable
     */
    static void debugWithThrowable(String tag, String message, Throwable throwable) {
        instance.log(LogLevel.DEBUG, tag, message, throwable);
    }

    /***
     * ERROR レベルのログを出力します。
     * 
     * @param tag
     *            TAG
     * @param message
     *            メッセージ
     */
    static void error(String tag, String message) {
        errorWithThrowable(tag, message, null);
    }

    /***
     * ERROR レベルのログを例外情報付きで出力します。
     * 
     * @param tag
     *            TAG
     * @param message
     *            メッセージ
     * @param throwable
     *            Throwable
     */
    static void errorWithThrowable(String tag, String message, Throwable throwable) {
        instance.log(LogLevel.ERROR, tag, message, throwable);
    }

    /***
     * INFO レベルのログを出力します。
     * 
     * @param tag
     *            TAG
     * @param message
     *            メッセージ
     */
    static void info(String tag, String message) {
        // Unlike the other levels, INFO has no form that takes a throwable, so INFO messages
        // always reach the sink with a null throwable.
        instance.log(LogLevel.INFO, tag, message, null);
    }

    private void log(LogLevel level, String tag, String message, Throwable throwable) {
        // Levels compare by declaration order: DEBUG < INFO < WARN < ERROR. A message is written
        // when its level is at or above minLevel.
        if (level.ordinal() < minLevel.ordinal()) {
            return;
        }

        // The sink runs on the caller's thread, and any exception it throws passes up to the code
        // that logged.
        sink.write(level, tag, message, throwable);
    }

    /***
     * ログレベルが DEBUG より高い場合、文字列を同じ長さの '*' に置き換えます。
     * 
     * @param src
     *            変換元文字列
     * @return 変換後の文字列。変換元文字列が空の場合は空文字列
     */
    @Nonnull
    static String maskSensitive(@Nonnull String src) {
        // TextUtils.isEmpty also counts null as empty, so a null argument gives an empty string.
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        // Masking applies whenever the level is above DEBUG. For example "abc" becomes "***" at
        // INFO, and the length is kept.
        if (instance.minLevel.ordinal() > LogLevel.DEBUG.ordinal()) {
            // Only the length of src shows in the result. An empty input has already returned
            // above, so it comes back the same at any level.
            StringBuilder replaced = new StringBuilder(src.length());
            for (int i = 0; i < src.length(); i++) {
                replaced.append("*");
            }
            src = replaced.toString();
        }

        return src;
    }

    /**
     * ログ出力先とログレベルを設定します。<br>
     * いずれかのパラメータがnullの場合は IllegalArgumentException をスローします。
     * 
     * @param sink
     *            ログの出力先
     * @param minLevel
     *            ログの出力レベル
     */
    static void configure(LogSink sink, LogLevel minLevel) {
        // Both values are checked before either is assigned, so a rejected call changes nothing.
        if (sink == null || minLevel == null) {
            throw new IllegalArgumentException("arguments must not be null.");
        } else {
            instance.sink = sink;
            instance.minLevel = minLevel;
        }
    }

    /**
     * WARN レベルのログを出力します。
     * 
     * @param tag
     *            TAG
     * @param message
     *            メッセージ
     */
    static void warn(String tag, String message) {
        warnWithThrowable(tag, message, null);
    }

    /**
     * WARN レベルのログを例外情報付きで出力します。
     * 
     * @param tag
     *            TAG
     * @param message
     *            メッセージ
     * @param throwable
     *            Throwable
     */
    static void warnWithThrowable(String tag, String message, Throwable throwable) {
        instance.log(LogLevel.WARN, tag, message, throwable);
    }

    /**
     * ログの出力レベル
     */
    enum LogLevel {
        /**
         * デバッグ
         */
        DEBUG,
        /**
         * 情報
         */
        INFO,
        /**
         * 警告
         */
        WARN,
        /**
         * エラー
         */
        ERROR;
    }

    /***
     * Logcat に出力するログ出力先です。
     */
    static class LogcatSink implements LogSink {

        @Override
        public void write(LogLevel level, String tag, String message, Throwable throwable) {
            // Every enum value has a case; default is reached only by a value added later.
            switch (level) {
            case DEBUG:
                // The throwable may be null, and the Log methods then write only the message.
                Log.d(tag, message, throwable);
                break;
            case ERROR:
                Log.e(tag, message, throwable);
                break;
            case INFO:
                Log.i(tag, message, throwable);
                break;
            case WARN:
                Log.w(tag, message, throwable);
                break;
            default:
                break;
            }
        }
    }

    /***
     * ログ出力のインタフェース
     */
    interface LogSink {
        /**
         * Implementations receive only messages that passed the minLevel check in Logger.log.
         */
        void write(LogLevel level, String tag, String message, Throwable throwable);
    }
}
