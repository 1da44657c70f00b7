/*
 * Handles a tap on an export row. It records the position as the activity's selection, enables the
 * open button and asks the list adapter to redraw so the highlight moves.
 */
package gps.server;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvinix.gpsserver.MainActivity;

public final class ExportListClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public ExportListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        MainActivity activity = this.activity;
        activity.selectedIndex = position;
        View openButton = activity.openButton;
        ArrayAdapter adapter = null;
        openButton.setEnabled(true);
        ListView listView = activity.listView;
        ListAdapter listAdapter = listView.getAdapter();
        // A refresh is requested only when the adapter is an ArrayAdapter. For any other adapter
        // type nothing is redrawn here.
        if (listAdapter instanceof ArrayAdapter) {
            adapter = (ArrayAdapter) listAdapter;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
