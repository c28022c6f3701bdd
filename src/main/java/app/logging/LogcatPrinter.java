/*
 * Writes log messages to Android logcat, dropping those below the configured minimum level or
 * below INFO.
 */
package app.logging;

import android.util.Log;

import lib.logger.LogPrinter;

public class LogcatPrinter implements LogPrinter {

    private int minLevel;

    public LogcatPrinter(int level) {
        minLevel = level;
    }

    @Override
    public void print(int level, String tag, String msg) {
        // A null message throws NullPointerException, as throwing null does; a null tag falls back
        // to the fixed tag.
        if (msg == null) throw null;
        if (tag == null) tag = "P2PSDK";
        if (level < minLevel) return;
        // only INFO and above reach logcat
        if(level < 4) return;
        Log.println(level, tag, msg);
    }
}
