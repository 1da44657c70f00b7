/*
 * One click listener class serves three buttons of the main activity. It picks its behaviour from
 * the action code given at construction: import a file, open the selected export, or reload the
 * export list.
 */
package gps.server;

import android.view.View;

import com.velvinix.gpsserver.MainActivity;

import java.util.ArrayList;

public final class ActivityClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public ActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        MainActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                // Action 0 opens the document picker, limited to HTML and the two usual ZIP MIME
                // types.
                String[] mimeTypes = {"text/html", "application/zip", "application/x-zip-compressed"};
                activity.importFileLauncher.launch(mimeTypes);
                return;
            }
            case 1: {
                ArrayList<ExportItem> list = activity.exportItems;
                int size = list.size();
                int index = activity.selectedIndex;
                // The export opens only when the selection is inside the list, so a negative or
                // stale index after the list shrinks does nothing.
                if (index >= 0 && index < size) {
                    String name = list.get(index).file.getName();
                    activity.openExportInBrowser(name);
                }
                return;
            }
            default: {
                // Any other action code clears the exportsLoaded flag before asking the activity
                // to reload its export list.
                activity.exportsLoaded = false;
                activity.loadExportList(false);
                return;
            }
        }
    }
}
