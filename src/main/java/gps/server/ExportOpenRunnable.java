/*
 * A deferred UI action for MainActivity that either starts a prepared intent or opens a named
 * export in the browser, depending on mode.
 */
package gps.server;

import android.content.Intent;

import com.velvinix.gpsserver.MainActivity;

public final class ExportOpenRunnable implements Runnable {
    public final MainActivity activity;
    public final int mode;
    public final Object argument;

    public ExportOpenRunnable(MainActivity activity, int mode, Object argument) {
        this.activity = activity;
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Mode 2 shows the export page, mode 3 opens the export that a start chose.
        if (this.mode == 2) {
            // In mode 2 the argument must be an Intent, or the cast throws.
            this.activity.startActivity((Intent) this.argument);
        } else {
            // Every mode other than 2 lands here and needs a String argument.
            this.activity.openExportInBrowser((String) this.argument);
        }
    }
}
