/*
 * Installs the logger's global filter from the two constructor values when configure runs. When
 * enabled, it builds a config that prints through a LogcatPrinter with the stored minimum level
 * and a fixed tag. When disabled, it installs a filter whose isLoggable rejects every level and
 * tag.
 */
package app.logging;

import android.content.Context;

import lib.logger.LogFilter;
import lib.logger.Logger;
import lib.logger.LoggerConfig;

public class LogSetup {
    private boolean enabled;
    private int level;

    public LogSetup(boolean enable, int minLevel) {
        this.enabled = enable;
        this.level = minLevel;
    }

    public void configure(Context context) {
        if (enabled) {
            LoggerConfig.Builder builder = LoggerConfig.builder();
            builder.setEnabled(true);
            builder.setMethodCount(5);
            builder.setMethodOffset(5);
            builder.setPrinter(new LogcatPrinter(level));
            builder.setTag("P2PSDK");
            LoggerConfig config = builder.build();
            Logger.install(new LogFilter(config));
        } else {
            Logger.install(new LogFilter() {
                @Override
                public boolean isLoggable(int level, String tag) {
                    return false;
                }
            });
        }
    }
}
