/*
 * Each public method goes to log, which reads the current filter once and asks it whether the
 * level passes. log then formats the message, may append caller stack frames, and hands the text
 * to the config's printer. install swaps the filter for every thread at once.
 */
package lib.logger;

import android.util.Log;

import java.util.Locale;

/**
 * The P2P engine's one static logging facade (printf-style messages). Messages pass the installed
 * LogFilter, then go to its printer; until install() is called they go to logcat with tag "P2PSDK".
 * d/i/w/e are the short names some callers use for debug/info/warn/error.
 */
public final class Logger {

    /**
     * volatile, so an install on one thread is seen by calls on any other; starts with the default
     * config.
     */
    private static volatile LogFilter filter = new LogFilter(LoggerConfig.builder().build());

    private Logger() {
    }

    public static void install(LogFilter logFilter) {
        filter = logFilter;
    }

    /**
     * Takes no arguments, so the text never runs through String.format and a "%" in it prints as
     * is.
     */
    public static void debug(Object message) {
        log(Log.DEBUG, String.valueOf(message));
    }

    public static void debug(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public static void info(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    public static void warn(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    public static void error(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    private static void log(int level, String message, Object... args) {
        // Read once, so a concurrent install cannot pair one filter's decision with another
        // filter's config.
        LogFilter f = filter;
        LoggerConfig config = f.getConfig();
        String tag = config.getTag();
        if (!f.isLoggable(level, tag)) {
            return;
        }
        String text = message;
        if (args != null && args.length > 0) {
            try {
                text = String.format(Locale.ENGLISH, message, args);
            } catch (RuntimeException badFormat) {
                // arguments that don't match the format are appended as they are
                StringBuilder sb = new StringBuilder(String.valueOf(message));
                // Example: format "%d" with argument "x" throws, so the line becomes "%d x".
                for (Object arg : args) sb.append(' ').append(arg);
                text = sb.toString();
            }
        }
        if (config.getMethodCount() > 0) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            StringBuilder sb = new StringBuilder(String.valueOf(text));
            // Frame 0 is log itself and frame 1 the public method, so 2 is its caller; with offset
            // 0 and count 3, frames 2 to 4 are appended, fewer if the trace is shorter.
            int start = Math.min(trace.length, 2 + config.getMethodOffset());
            int end = Math.min(trace.length, start + config.getMethodCount());
            for (int i = start; i < end; i++) {
                sb.append("\n    at ").append(trace[i]);
            }
            text = sb.toString();
        }
        config.getPrinter().print(level, tag, String.valueOf(text));
    }
}
