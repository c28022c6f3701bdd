package lib.logger;

/**
 * Decides which messages the Logger prints; carries the configuration (tag, printer) they are
 * printed with. Subclasses override isLoggable to filter differently.
 */
public class LogFilter {

    private final LoggerConfig config;

    public LogFilter() {
        this(LoggerConfig.builder().build());
    }

    public LogFilter(LoggerConfig config) {
        this.config = config;
    }

    /**
     * Level and tag are ignored: while the enabled flag is on, every message passes.
     */
    public boolean isLoggable(int level, String tag) {
        return config.isEnabled();
    }

    /**
     * Package-private so only Logger reads it.
     */
    LoggerConfig getConfig() {
        return config;
    }
}
