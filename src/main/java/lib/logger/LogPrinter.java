package lib.logger;

/**
 * Where the Logger's formatted messages go.
 */
public interface LogPrinter {
    /**
     * Receives the android.util.Log level, the config tag and the finished message text.
     */
    void print(int level, String tag, String msg);
}
