/*
 * Draws export items as two-line list rows. The first line shows the region or, if the region is
 * blank, the file name without its extension. The second line joins the cache count, the creation
 * text and the file name. The row at the activity's selectedIndex gets a highlight background, so
 * the adapter must be notified whenever the selection changes.
 */
package gps.server;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvinix.gpsserver.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

public final class ExportItemAdapter extends ArrayAdapter<ExportItem> {
    public final MainActivity activity;

    public ExportItemAdapter(MainActivity mainActivity, List<ExportItem> items) {
        super(mainActivity, android.R.layout.simple_list_item_2, android.R.id.text1, items);
        this.activity = mainActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts from the stock simple_list_item_2 row that ArrayAdapter builds, then overwrites
        // both text views.
        View view = super.getView(position, convertView, parent);
        ExportItem exportItem = getItem(position);
        TextView textView = view.findViewById(android.R.id.text1);
        String details = null;
        String title;
        if (exportItem != null) {
            title = exportItem.region;
            // Without a region, fall back to the file name without its extension
            if (StringsKt.isBlank(title)) {
                File file = exportItem.file;
                title = file.getName();
                // lastIndexOf strips only the final extension, so 'GC12.trail.html' becomes
                // 'GC12.trail', and a name without a dot stays whole.
                int dotIndex = title.lastIndexOf(".");
                if (dotIndex != -1) {
                    title = title.substring(0, dotIndex);
                }
            }
        } else {
            title = null;
        }
        textView.setText(title == null ? "" : title);
        textView.setTextSize(18.0f);
        TextView textView2 = view.findViewById(android.R.id.text2);
        if (exportItem != null) {
            // Blank parts are skipped so no empty separators appear, and the file name is always
            // appended. For example, count '12', a blank created value and file 'a.html' give '12
            // kešiek  •  a.html'.
            ArrayList<String> parts = new ArrayList<>();
            String cacheCount = exportItem.cacheCount;
            if (!StringsKt.isBlank(cacheCount)) {
                parts.add(cacheCount + " kešiek");
            }
            String created = exportItem.created;
            if (!StringsKt.isBlank(created)) {
                parts.add(created);
            }
            parts.add(exportItem.file.getName());
            details = String.join("  •  ", parts);
        }
        textView2.setText(details != null ? details : "");
        textView2.setTextSize(13.0f);
        // Views are recycled, so unselected rows are reset to colour 0 explicitly. Otherwise a
        // reused view could still carry the highlight.
        if (position == this.activity.selectedIndex) {
            view.setBackgroundColor(-2559012);
        } else {
            view.setBackgroundColor(0);
        }
        return view;
    }
}
