package app.worker;

import android.util.Log;

/**
 * Logger that drops messages below its level.
 */
public final class Logger2 {
    public static volatile Logger2 instance;
    public static final Object LOCK = new Object();

    public final int level;

    public Logger2(int level) {
        this.level = level;
    }

    /**
     * @return The shared instance of {@link Logger2}.
     */
    public static Logger2 getInstance() {
        // The check and the creation happen under LOCK, so concurrent first calls all share one
        // instance at Log.DEBUG.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new Logger2(Log.DEBUG);
            }
            return instance;
        }
    }

    /**
     * Prefixes the given suffix with "WM-", keeping at most its first 20 characters.
     */
    public static String tagFor(String suffix) {
        int suffixLength = suffix.length();
        // Capacity 23 is the three-character prefix plus at most 20 suffix characters. For
        // example, a 25-character suffix gives "WM-" and its first 20 characters. The suffix must
        // not be null.
        StringBuilder tagBuilder = new StringBuilder(23);
        tagBuilder.append("WM-");
        if (suffixLength >= 20) {
            tagBuilder.append(suffix.substring(0, 20));
        } else {
            tagBuilder.append(suffix);
        }
        return tagBuilder.toString();
    }

    /**
     * Logs a debug message.
     */
    public void debug(String tag, String message) {
        // Each method logs only when its priority is at or above level. For example, a logger at
        // Log.WARN drops debug and info messages.
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    /**
     * Logs an info message.
     */
    public void info(String tag, String message) {
        if (level <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    /**
     * Logs a warning message.
     */
    public void warning(String tag, String message) {
        if (level <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    /**
     * Logs an error message.
     */
    public void error(String tag, String message) {
        if (level <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    /**
     * Logs an error message with its cause.
     */
    public void errorWithCause(String tag, String errorMessage, Throwable throwable) {
        if (level <= Log.ERROR) {
            Log.e(tag, errorMessage, throwable);
        }
    }
}
