/*
 * Long-pressing an export row shows that item's absolute file path in a long toast. Returning true
 * consumes the event.
 */
package gps.server;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velvinix.gpsserver.MainActivity;

public final class ExportListLongClickListener implements AdapterView.OnItemLongClickListener {
    public final MainActivity activity;

    public ExportListLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        MainActivity activity = this.activity;
        // This indexes exportItems directly, so that list must match the adapter's positions.
        Toast.makeText(activity, activity.exportItems.get(position).file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        return true;
    }
}
