/*
 * Immutable once built: build copies the Builder's five fields, so changing the builder later
 * affects no config already made; Logger and LogFilter read them through the package-private
 * getters.
 */
package lib.logger;

import android.util.Log;

/**
 * Logger settings: on/off, how many caller stack frames to add (and how many to skip), the
 * printer and the tag.
 */
public final class LoggerConfig {

    private final boolean enabled;
    private final int methodCount;
    private final int methodOffset;
    private final LogPrinter printer;
    private final String tag;

    private LoggerConfig(Builder b) {
        enabled = b.enabled;
        methodCount = b.methodCount;
        methodOffset = b.methodOffset;
        printer = b.printer;
        tag = b.tag;
    }

    public static Builder builder() {
        return new Builder();
    }

    boolean isEnabled() {
        return enabled;
    }

    int getMethodCount() {
        return methodCount;
    }

    int getMethodOffset() {
        return methodOffset;
    }

    LogPrinter getPrinter() {
        return printer;
    }

    String getTag() {
        return tag;
    }

    public static final class Builder {
        /**
         * Defaults: enabled, no stack frames (methodCount 0 skips the trace in Logger.log
         * entirely), offset 0.
         */
        private boolean enabled = true;
        private int methodCount;
        private int methodOffset;
        /**
         * The default printer writes to logcat through Log.println at the message's own level.
         */
        private LogPrinter printer = new LogPrinter() {
            @Override
            public void print(int level, String tag, String msg) {
                Log.println(level, tag, msg);
            }
        };
        /**
         * Tag used for every message unless setTag replaces it.
         */
        private String tag = "P2PSDK";

        /**
         * Setters return void, so they cannot be chained; call each, then build.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setMethodCount(int methodCount) {
            this.methodCount = methodCount;
        }

        public void setMethodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
        }

        public void setPrinter(LogPrinter printer) {
            this.printer = printer;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public LoggerConfig build() {
            return new LoggerConfig(this);
        }
    }
}
