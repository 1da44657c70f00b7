/*
 * One callback class serves two activity-result launchers of the main activity, chosen by the mode
 * given at construction. Mode 0 receives a picked document Uri. It resolves the display name, has
 * the activity copy the file as HTML or extract it as ZIP, and then reloads the export list. Any
 * other mode receives the permission grant map. It either reports that location access was denied
 * and disables the open button, or loads the export list.
 */
package gps.server;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.velvinix.gpsserver.MainActivity;

import java.util.Map;
import java.util.Objects;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

public final class MainActivityResultCallback implements ActivityResultCallback {
    public final int mode;
    public final MainActivity activity;

    public MainActivityResultCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        MainActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                Uri uri = (Uri) obj;
                // A null Uri means the picker was dismissed, so nothing happens.
                if (uri != null) {
                    // Asks the provider only for the display-name column. A null cursor is handled
                    // like a row without a name.
                    Cursor cursor = activity.getContentResolver()
                            .query(uri, new String[]{"_display_name"}, null, null, null);
                    String displayName = null;
                    boolean nameFound = false;
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex("_display_name");
                                if (columnIndex >= 0) {
                                    displayName = cursor.getString(columnIndex);
                                    nameFound = true;
                                }
                            }
                        } catch (Throwable e) {
                            // On failure the cursor is closed with the error attached and the
                            // error is rethrown. On success it is closed below with no cause.
                            CloseableKt.closeFinally(cursor, e);
                            throw e;
                        }
                        CloseableKt.closeFinally(cursor, null);
                    }
                    // Fall back to the last path segment when the provider gives no display name
                    if (!nameFound) {
                        displayName = uri.getLastPathSegment();
                    }
                    String message;
                    // A missing or blank name cannot be classified, so only an error toast is
                    // shown and nothing is imported.
                    if (displayName == null || StringsKt.isBlank(displayName)) {
                        message = "Nepodarilo sa zistiť názov súboru.";
                    } else {
                        try {
                            String result;
                            // The type is decided by the name ending alone, with matching case:
                            // 'map.html' is copied, 'pack.zip' is extracted and 'MAP.HTML' is
                            // rejected.
                            if (StringsKt.endsWith(displayName, ".html", false)) {
                                activity.copyHtmlImport(uri, displayName);
                                result = "HTML bol importovaný.";
                            } else {
                                if (!StringsKt.endsWith(displayName, ".zip", false)) {
                                    // Other endings show a hint and return before the export list
                                    // is reloaded.
                                    Toast.makeText(activity, "Vyber HTML alebo ZIP súbor.", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                activity.extractZipImport(uri);
                                result = "ZIP bol rozbalený.";
                            }
                            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                            // Clears exportsLoaded and reloads with false, the same sequence the
                            // refresh button uses in ActivityClickListener.
                            activity.exportsLoaded = false;
                            activity.loadExportList(false);
                            return;
                        } catch (Exception e) {
                            String error = e.getMessage();
                            // An exception from copying or extracting is shown with its message,
                            // or with its class name when the message is null, for example 'Import
                            // zlyhal:\nIOException'.
                            message = "Import zlyhal:\n".concat(error == null ? e.getClass().getSimpleName() : error);
                        }
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                return;
            }
            default: {
                Map map = (Map) obj;
                // A permission counts as granted only when its entry is exactly Boolean.TRUE. A
                // missing entry counts as denied.
                boolean fineGranted = Objects.equals(map.get("android.permission.ACCESS_FINE_LOCATION"), Boolean.TRUE);
                boolean coarseGranted = Objects.equals(map.get("android.permission.ACCESS_COARSE_LOCATION"), Boolean.TRUE);
                // Either fine or coarse access is enough; the denial branch runs only when both
                // are refused.
                if (!fineGranted && !coarseGranted) {
                    TextView statusText = activity.statusText;
                    statusText.setText("Prístup k polohe nebol povolený.\nGPS server nie je možné spustiť.");
                    View openButton = activity.openButton;
                    openButton.setEnabled(false);
                } else {
                    // After a grant the list is loaded with true, unlike the false used after
                    // imports and refreshes.
                    activity.loadExportList(true);
                }
                return;
            }
        }
    }
}
