/*
 * Lists HTML exports from the app's external files directory in a single-choice list, and opens a
 * chosen one through the GPS server service and a WebView screen. onCreate builds the whole layout
 * in code, keeps an optional file name from the launch intent, and calls loadExportList when a
 * location permission is already held. loadExportList reads meta tags from the head of each file
 * through extractMetaContent, then selects the item named by the intent, the name saved in shared
 * preferences, or the first entry. openExportInBrowser starts GpsServerService and posts a delayed
 * runnable that opens WebViewActivity; onDestroy clears every pending runnable on mainHandler. New
 * exports arrive through copyHtmlImport, which keeps only files that pass the export check, or
 * through extractZipImport, which unpacks a ZIP into the same directory.
 */
package com.velvinix.gpsserver;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import gps.server.ActivityClickListener;
import gps.server.ExportItem;
import gps.server.ExportItemAdapter;
import gps.server.ExportListClickListener;
import gps.server.ExportListLongClickListener;
import gps.server.ExportOpenRunnable;
import gps.server.HtmlFileFilter;
import gps.server.MainActivityResultCallback;
import gps.server.NewestFileComparator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class MainActivity extends ComponentActivity {
    /**
     * Bound to the main looper, so the delayed runnables posted by startServerForExport and
     * openExportInBrowser run on the UI thread; onDestroy drops them all through this handler.
     */
    public final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * The same list instance is handed to the adapter, so loadExportList clears and refills it in
     * place instead of replacing it.
     */
    public final ArrayList<ExportItem> exportItems =
            new ArrayList<ExportItem>();

    public ListView listView;
    public TextView statusText;
    public Button refreshButton;
    public Button openButton;
    public Button importButton;

    /**
     * Index of the checked row in exportItems, or -1 when nothing is selected; only
     * selectExportItem sets it to a valid index.
     */
    public int selectedIndex = -1;
    /**
     * File name taken from the launch intent; loadExportList consumes it once and resets it to
     * null, so a later refresh does not act on it again.
     */
    public String pendingHtmlFile;
    /**
     * Set by startServerForExport and never reset here, so the single-export auto start in
     * loadExportList happens at most once for this activity instance.
     */
    public boolean autoStarted;
    public boolean exportsLoaded;

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches the started state; both launchers share one callback class told apart by
     * its integer argument.
     */
    public final ActivityResultLauncher permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new MainActivityResultCallback(this, 1)
            );

    public final ActivityResultLauncher importFileLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.OpenDocument(),
                    new MainActivityResultCallback(this, 0)
            );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sizes below are given in dp and multiplied by this factor; at density 2.0 the 16 dp root
        // padding becomes 32 pixels.
        float density =
                getResources()
                        .getDisplayMetrics()
                        .density;

        LinearLayout root =
                new LinearLayout(this);

        root.setOrientation(
                LinearLayout.VERTICAL
        );

        int padding =
                (int) (16 * density);

        root.setPadding(
                padding,
                padding,
                padding,
                padding
        );

        TextView title =
                new TextView(this);

        title.setText(
                "Acme GPS Server"
        );

        title.setTextSize(22f);
        title.setGravity(
                Gravity.CENTER_HORIZONTAL
        );

        title.setPadding(
                0,
                0,
                0,
                (int) (12 * density)
        );

        statusText =
                new TextView(this);

        statusText.setText(
                "Načítavam exporty..."
        );

        statusText.setTextSize(15f);

        statusText.setPadding(
                0,
                0,
                0,
                (int) (10 * density)
        );

        // Single choice mode makes setItemChecked in selectExportItem uncheck any row checked
        // before.
        listView =
                new ListView(this);

        listView.setChoiceMode(
                ListView.CHOICE_MODE_SINGLE
        );

        listView.setDividerHeight(
                (int) (1 * density)
        );

        importButton =
                new Button(this);

        importButton.setText(
                "Importovať HTML / ZIP"
        );

        openButton =
                new Button(this);

        openButton.setText(
                "Otvoriť vybraný export"
        );

        // Stays disabled until selectExportItem picks a valid row, so the open action cannot run
        // with selectedIndex at -1.
        openButton.setEnabled(false);

        refreshButton =
                new Button(this);

        refreshButton.setText(
                "Obnoviť zoznam"
        );

        LinearLayout buttonRow =
                new LinearLayout(this);

        buttonRow.setOrientation(
                LinearLayout.HORIZONTAL
        );

        buttonRow.setGravity(
                Gravity.CENTER
        );

        // Width 0 with weight 1 for both buttons splits the row into two equal halves whatever the
        // label lengths.
        buttonRow.addView(
                refreshButton,
                new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                )
        );

        buttonRow.addView(
                openButton,
                new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                )
        );

        root.addView(title);

        root.addView(statusText);

        // Height 0 with weight 1 lets the list take all vertical space left after the title,
        // status text and buttons.
        root.addView(
                listView,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        1f
                )
        );

        root.addView(
                importButton,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        root.addView(buttonRow);

        setContentView(root);

        // Each button gets its own instance of the same listener class with a different integer
        // argument.
        importButton.setOnClickListener(
                new ActivityClickListener(this, 0)
        );

        listView.setOnItemClickListener(
                new ExportListClickListener(this)
        );

        listView.setOnItemLongClickListener(
                new ExportListLongClickListener(this)
        );

        openButton.setOnClickListener(
                new ActivityClickListener(this, 1)
        );

        refreshButton.setOnClickListener(
                new ActivityClickListener(this, 2)
        );

        // Created up front so later listing and import code find the directory present;
        // getExternalFilesDir can return null when external storage is unavailable.
        File directory =
                getExternalFilesDir(null);

        if (directory != null) {
            directory.mkdirs();
        }

        Intent startIntent =
                getIntent();

        // Read before the permission branch so the name is waiting for whichever later
        // loadExportList call consumes it.
        pendingHtmlFile =
                startIntent == null
                        ? null
                        : startIntent.getStringExtra(
                        "htmlfile"
                );

        boolean fineLocationGranted =
                ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED;

        boolean coarseLocationGranted =
                ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED;

        // Either location permission is enough to load at once with auto start allowed; without
        // both, this method does not load the list and only launches the permission request.
        if (fineLocationGranted || coarseLocationGranted) {
            loadExportList(true);
        } else {
            permissionLauncher.launch(
                    new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    }
            );
        }
    }

    @Override
    public final void onDestroy() {
        // A null token removes every pending callback and message, so the delayed open runnables
        // never run against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(
                null
        );

        super.onDestroy();
    }

    /**
     * Rebuilds exportItems from the export files on disk and picks a selection; with
     * autoStartIfOne true and exactly one export found, it also starts the server for that export.
     */
    public final void loadExportList(
            boolean autoStartIfOne
    ) {
        File directory =
                getExternalFilesDir(null);

        // With no directory the list is emptied and the open button disabled, leaving nothing
        // selectable.
        if (directory == null) {
            statusText.setText(
                    "Externý adresár aplikácie nie je dostupný."
            );

            exportItems.clear();
            listView.setAdapter(null);

            openButton.setEnabled(false);

            return;
        }

        directory.mkdirs();

        // listFiles returns null when the directory cannot be read; that case falls through to
        // the empty list below.
        File[] files =
                directory.listFiles(
                        new HtmlFileFilter()
                );

        List<File> fileList;

        // Files are sorted with NewestFileComparator before display; a null listing becomes an
        // empty list so the loop below simply does not run.
        if (files != null) {
            fileList =
                    ArraysKt.sortedWith(
                            files,
                            new NewestFileComparator(3)
                    );
        } else {
            fileList = null;
        }

        if (fileList == null) {
            fileList = CollectionsKt.emptyList();
        }

        exportItems.clear();

        // collectionSizeOrDefault returns the list's size here, so the capacity matches the number
        // of files.
        ArrayList<ExportItem> loadedItems =
                new ArrayList<ExportItem>(
                        CollectionsKt.collectionSizeOrDefault(
                                fileList,
                                10
                        )
                );

        for (
                File file : fileList
        ) {

            // Only the head of the file is scanned for the meta tags
            String html = "";

            // Any read failure leaves html empty, so extractMetaContent returns empty strings and
            // the file is still listed.
            try {
                String text;

                try (
                        InputStream headInput =
                                new BufferedInputStream(
                                        new FileInputStream(
                                                file
                                        ),
                                        8192
                                )
                ) {
                    // One read call fills at most 128 KiB; it may return fewer bytes than the file
                    // holds, and only those bytes are decoded as UTF-8.
                    byte[] buffer =
                            new byte[128 * 1024];

                    int read =
                            headInput.read(
                                    buffer
                            );

                    text =
                            read > 0
                                    ? new String(
                                    buffer,
                                    0,
                                    read,
                                    Charsets.UTF_8
                            )
                                    : "";
                }

                html = text;
            } catch (Exception exception) {
                // unreadable files are listed without metadata
            }

            String region =
                    extractMetaContent(
                            html,
                            "velvinix-region"
                    );

            String count =
                    extractMetaContent(
                            html,
                            "velvinix-count"
                    );

            String created =
                    extractMetaContent(
                            html,
                            "velvinix-created"
                    );

            // When created is blank, the file's modification time in the device's
            // locale format takes its place.
            if (StringsKt.isBlank(created)) {
                // The pattern uses 24-hour time, so the time of day is unambiguous without an
                // AM/PM marker.
                SimpleDateFormat dateFormat =
                        new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss",
                                Locale.getDefault()
                        );

                Date date =
                        new Date(
                                file.lastModified()
                        );

                created =
                        dateFormat.format(
                                date
                        );
            }

            // Only these five HTML entities are decoded; for example a region read as
            // &quot;North&quot; becomes "North" with literal quotes, while other entities stay as
            // written.
            region =
                    StringsKt.replace(
                            region,
                            "&quot;",
                            "\"",
                            false
                    );

            region =
                    StringsKt.replace(
                            region,
                            "&#39;",
                            "'",
                            false
                    );

            region =
                    StringsKt.replace(
                            region,
                            "&lt;",
                            "<",
                            false
                    );

            region =
                    StringsKt.replace(
                            region,
                            "&gt;",
                            ">",
                            false
                    );

            // The &amp; step stays last. Run earlier, it would turn text like &amp;lt; into &lt;,
            // which the next step would then turn into a literal <. Only region goes through these
            // steps; count and created are used as read.
            region =
                    StringsKt.replace(
                            region,
                            "&amp;",
                            "&",
                            false
                    );

            // An item is added for every file, readable or not, so the list length always equals
            // the number of files listed.
            loadedItems.add(
                    new ExportItem(
                            file,
                            region,
                            count,
                            created
                    )
            );
        }

        // Appends the new items into the list cleared above, which the adapter created next then
        // displays.
        CollectionsKt.toCollection(
                loadedItems,
                exportItems
        );

        ExportItemAdapter adapter =
                new ExportItemAdapter(
                        this,
                        exportItems
                );

        listView.setAdapter(adapter);

        // An empty directory ends here, before the intent name is consumed, so pendingHtmlFile
        // survives for a later reload that finds files.
        if (exportItems.isEmpty()) {
            selectedIndex = -1;

            openButton.setEnabled(false);

            statusText.setText(
                    "V adresári nie je žiadny HTML export.\n\n"
                            + directory.getAbsolutePath()
            );

            return;
        }

        // Taken and cleared before matching, so a requested name that matches no file is discarded
        // rather than retried on the next refresh.
        String requestedFromIntent =
                pendingHtmlFile;

        pendingHtmlFile = null;

        if (
                requestedFromIntent != null
                        && !StringsKt.isBlank(
                        requestedFromIntent
                )
        ) {
            int directIndex = -1;

            for (
                    int index = 0;
                    index < exportItems.size();
                    index++
            ) {
                // Only the last path segment of the requested value is compared, so a value like
                // some/dir/track.html matches an export named track.html.
                if (
                        Objects.equals(
                                exportItems
                                        .get(index)
                                        .file
                                        .getName(),
                                new File(
                                        requestedFromIntent
                                ).getName()
                        )
                ) {
                    directIndex =
                            index;
                    break;
                }
            }

            // A matching intent request selects and starts that export at once and returns,
            // skipping the remembered file, the count message and the single-export auto start.
            if (directIndex >= 0) {
                selectExportItem(
                        directIndex
                );

                String directFileName =
                        exportItems
                                .get(directIndex)
                                .file
                                .getName();

                startServerForExport(
                        directFileName
                );

                return;
            }
        }

        // This is the name openExportInBrowser saves on each successful open; when it is absent or
        // no longer on disk, the first sorted entry is selected.
        String rememberedFile =
                getSharedPreferences(
                        "velvinix_gps_server",
                        MODE_PRIVATE
                ).getString(
                        "last_html_file",
                        null
                );

        int rememberedIndex = -1;

        for (
                int index = 0;
                index < exportItems.size();
                index++
        ) {
            if (
                    Objects.equals(
                            exportItems
                                    .get(index)
                                    .file
                                    .getName(),
                            rememberedFile
                    )
            ) {
                rememberedIndex =
                        index;
                break;
            }
        }

        if (rememberedIndex >= 0) {
            selectExportItem(
                    rememberedIndex
            );
        } else {
            selectExportItem(
                    0
            );
        }

        statusText.setText(
                "Nájdených HTML exportov: "
                        + exportItems.size()
                        + "\n"
                        + directory.getAbsolutePath()
        );

        // Auto start needs all three conditions; with two exports, or after any earlier start, the
        // user has to pick and open one.
        if (
                autoStartIfOne
                        && exportItems.size() == 1
                        && !autoStarted
        ) {
            String onlyFileName =
                    exportItems
                            .get(0)
                            .file
                            .getName();

            startServerForExport(
                    onlyFileName
            );
        }
    }

    public final void startServerForExport(
            String htmlFileName
    ) {
        // Set before posting, so a reload that runs before the runnable fires cannot trigger a
        // second auto start.
        autoStarted = true;

        statusText.setText(
                "Spúšťam GPS server...\n"
                        .concat(htmlFileName)
        );

        // The runnable is queued on mainHandler and runs 900 ms later on the main thread;
        // onDestroy cancels it if the activity goes away first.
        ExportOpenRunnable autoOpenRunnable =
                new ExportOpenRunnable(
                        this,
                        3,
                        htmlFileName
                );

        mainHandler.postDelayed(
                autoOpenRunnable,
                900L
        );
    }

    /**
     * Out-of-range indexes, including -1 on an empty list, return without changing selectedIndex
     * or the button state.
     */
    public final void selectExportItem(
            int index
    ) {
        if (
                index < 0
                        || index >= exportItems.size()
        ) {
            return;
        }

        selectedIndex = index;

        listView.setItemChecked(
                index,
                true
        );

        // Scrolls the list so the chosen row is visible; setItemChecked alone only marks it.
        listView.setSelection(
                index
        );

        openButton.setEnabled(
                true
        );
    }

    public final void openExportInBrowser(
            String htmlFileName
    ) {
        // Keeping only the last path segment drops any directory part; for example
        // ../other/track.html becomes track.html.
        String safeFileName =
                new File(
                        htmlFileName
                ).getName();

        // The suffix test is case-sensitive, so a name ending in .HTML is rejected with a toast
        // and nothing is saved or started.
        if (
                !StringsKt.endsWith(
                        safeFileName,
                        ".html",
                        false
                )
        ) {
            Toast.makeText(
                            this,
                            "Neplatný názov HTML súboru.",
                            Toast.LENGTH_LONG
                    )
                    .show();

            return;
        }

        // Saved before the service starts; loadExportList reads this key to restore the selection
        // on the next listing.
        getSharedPreferences(
                "velvinix_gps_server",
                MODE_PRIVATE
        )
                .edit()
                .putString(
                        "last_html_file",
                        safeFileName
                )
                .apply();

        Intent serverIntent =
                new Intent(
                        this,
                        GpsServerService.class
                );

        // The service receives the bare file name, not a path; the same cleaned name is encoded
        // into the WebView URL below.
        serverIntent.putExtra(
                "htmlfile",
                safeFileName
        );

        ContextCompat.startForegroundService(
                this,
                serverIntent
        );

        // Uri.encode escapes spaces and reserved characters, so a name like my track.html reaches
        // the query as my%20track.html.
        String exportUrl =
                "http://127.0.0.1:54387/export?file="
                        + Uri.encode(
                        safeFileName
                );

        Intent webIntent =
                new Intent(
                        this,
                        WebViewActivity.class
                );

        webIntent.putExtra(
                "url",
                exportUrl
        );

        ExportOpenRunnable openRunnable =
                new ExportOpenRunnable(
                        this,
                        2,
                        webIntent
                );

        // The WebView screen opens 900 ms after the service start request rather than immediately.
        mainHandler.postDelayed(
                openRunnable,
                900L
        );
    }

    /**
     * Streams the picked document into a temporary file, checks it as an export, then moves it to
     * a file named after sourceName in the app directory; failures surface as exceptions thrown to
     * the caller.
     */
    public final void copyHtmlImport(
            Uri uri,
            String sourceName
    ) {
        try {
            File directory =
                    getExternalFilesDir(null);

            if (directory == null) {
                throw new Exception(
                        "Adresár aplikácie nie je dostupný."
                );
            }

            directory.mkdirs();

            // Only the last segment of sourceName is used, so the import always lands directly in
            // the app directory.
            File target =
                    new File(
                            directory,
                            new File(
                                    sourceName
                            ).getName()
                    );

            File temp =
                    new File(
                            directory,
                            "__acme_import.tmp"
                    );

            try {
                // The temporary name is fixed, so any file left by an earlier import is removed
                // before reuse.
                if (temp.exists()) {
                    temp.delete();
                }

                InputStream input =
                        getContentResolver()
                                .openInputStream(
                                        uri
                                );

                if (input == null) {
                    throw new Exception(
                            "Súbor sa nepodarilo otvoriť."
                    );
                }

                // Both streams are closed before validation, so the check reads the fully written
                // temporary file.
                try (input) {
                    FileOutputStream output =
                            new FileOutputStream(
                                    temp
                            );

                    try (output) {
                        ByteStreamsKt.copyTo(
                                input,
                                output,
                                ConstantsKt.DEFAULT_BUFFER_SIZE
                        );
                    }
                }

                // Validation happens before the target is touched, so a rejected import leaves any
                // existing file of the same name unchanged.
                if (!isVelvinixExport(temp)) {
                    throw new Exception(
                            "Tento HTML súbor nie je export pre Acme GPS Server."
                    );
                }

                // An existing target is deleted first; if that delete fails the import stops and
                // the temporary file is removed by the finally block.
                if (
                        target.exists()
                                && !target.delete()
                ) {
                    throw new Exception(
                            "Existujúci súbor "
                                    + target.getName()
                                    + " sa nepodarilo prepísať."
                    );
                }

                // Fall back to copying when the rename is not possible
                if (!temp.renameTo(target)) {
                    // The fallback copies the temporary file into the target and then deletes it;
                    // if the copy throws, the finally block still removes it.
                    try (
                            FileInputStream tempInput =
                                    new FileInputStream(
                                            temp
                                    )
                    ) {
                        try (
                                FileOutputStream targetOutput =
                                        new FileOutputStream(
                                                target
                                        )
                        ) {
                            ByteStreamsKt.copyTo(
                                    tempInput,
                                    targetOutput,
                                    ConstantsKt.DEFAULT_BUFFER_SIZE
                            );
                        }
                    }

                    temp.delete();
                }
            } finally {
                // Runs on success and failure alike, so the temporary file never outlives this
                // call.
                if (temp.exists()) {
                    temp.delete();
                }
            }
        } catch (Throwable throwable) {
            // Checked and unchecked throwables alike leave this method unchanged in type, without
            // a throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * Unpacks every entry of the picked ZIP into the app directory, creating subdirectories as
     * needed and overwriting files with the same names.
     */
    public final void extractZipImport(
            Uri uri
    ) {
        try {
            File directory =
                    getExternalFilesDir(null);

            if (directory == null) {
                throw new Exception(
                        "Adresár aplikácie nie je dostupný."
                );
            }

            directory.mkdirs();

            // The trailing separator keeps a sibling such as files2 from passing a prefix test
            // meant for files.
            String root =
                    directory.getCanonicalPath()
                            + File.separator;

            InputStream rawInput =
                    getContentResolver()
                            .openInputStream(
                                    uri
                            );

            if (rawInput == null) {
                throw new Exception(
                        "ZIP sa nepodarilo otvoriť."
                );
            }

            try (rawInput) {
                try (
                        ZipInputStream zipInput =
                                new ZipInputStream(
                                        (rawInput instanceof BufferedInputStream)
                                                ? (BufferedInputStream) rawInput
                                                : new BufferedInputStream(rawInput, 8192)
                                )
                ) {
                    ZipEntry entry;

                    while (
                            (entry = zipInput.getNextEntry())
                                    != null
                    ) {
                        File output =
                                new File(
                                        directory,
                                        entry.getName()
                                );

                        String outputPath =
                                output.getCanonicalPath();

                        // Reject entries that would land outside the app directory
                        if (
                                !StringsKt.startsWith(
                                        outputPath,
                                        root,
                                        false
                                )
                        ) {
                            // Entries written before a rejected one stay on disk; extraction stops
                            // at the first bad path.
                            throw new Exception(
                                    "Neplatná cesta v ZIP: "
                                            + entry.getName()
                            );
                        }

                        if (entry.isDirectory()) {
                            if (!output.exists()) {
                                output.mkdirs();
                            }
                        } else {
                            File parent =
                                    output.getParentFile();

                            if (parent != null) {
                                parent.mkdirs();
                            }

                            FileOutputStream fileOutput =
                                    new FileOutputStream(
                                            output
                                    );

                            // ZipInputStream reports end of stream at the end of the current
                            // entry, so copyTo writes only this entry's bytes.
                            try (fileOutput) {
                                ByteStreamsKt.copyTo(
                                        zipInput,
                                        fileOutput,
                                        ConstantsKt.DEFAULT_BUFFER_SIZE
                                );
                            }
                        }

                        // Moves past any unread remainder of the entry before getNextEntry reads
                        // the next header.
                        zipInput.closeEntry();
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Accepts a file when its export meta tag equals the expected creator value, or else when both
     * the region and count tags are present and not blank; a file that cannot be opened or read
     * returns false.
     */
    public static boolean isVelvinixExport(
            File file
    ) {
        String text;

        try {
            FileInputStream fileInput =
                    new FileInputStream(
                            file
                    );

            InputStream scanInput =
                    new BufferedInputStream(fileInput, 8192);

            try (scanInput) {
                // Like the listing code, one read of at most 128 KiB decides, so tags beyond the
                // bytes returned by that read are not seen.
                byte[] buffer =
                        new byte[128 * 1024];

                int read =
                        scanInput.read(
                                buffer
                        );

                text =
                        read > 0
                                ? new String(
                                buffer,
                                0,
                                read,
                                Charsets.UTF_8
                        )
                                : "";
            }
        } catch (Exception exception) {
            return false;
        }

        String creator =
                extractMetaContent(
                        text,
                        "velvinix-export"
                );

        if (
                Objects.equals(
                        creator,
                        "gpsserver"
                )
        ) {
            return true;
        }

        String region =
                extractMetaContent(
                        text,
                        "velvinix-region"
                );

        String count =
                extractMetaContent(
                        text,
                        "velvinix-count"
                );

        // This second test accepts files that lack the creator tag but carry both listing fields;
        // a file with only a region tag is rejected.
        return !StringsKt.isBlank(region)
                && !StringsKt.isBlank(count);
    }

    /**
     * Returns the content attribute of the first meta tag whose name attribute equals nameValue,
     * ignoring case, or an empty string when no such tag exists.
     */
    public static String extractMetaContent(
            String html,
            String nameValue
    ) {
        if (StringsKt.isBlank(html)) {
            return "";
        }

        // DOTALL lets a meta tag span several lines, since [^>]* already crosses newlines and the
        // flag keeps the pattern uniform.
        Pattern metaPattern =
                Pattern.compile(
                        "<meta\\b[^>]*>",
                        Pattern.CASE_INSENSITIVE
                                | Pattern.DOTALL
                                | Pattern.UNICODE_CASE
                );

        Matcher matcher =
                metaPattern.matcher(
                        html
                );

        // Pattern.quote makes nameValue match literally, so a hyphen or dot in it has no regex
        // meaning; either quote character may open and close the value.
        Pattern namePattern =
                Pattern.compile(
                        "\\bname\\s*=\\s*[\\\"']"
                                + Pattern.quote(
                                nameValue
                        )
                                + "[\\\"']",
                        Pattern.CASE_INSENSITIVE
                                | Pattern.UNICODE_CASE
                );

        // The captured value cannot contain either quote character; content="it's" yields just it.
        Pattern contentPattern =
                Pattern.compile(
                        "\\bcontent\\s*=\\s*[\\\"']([^\\\"']*)[\\\"']",
                        Pattern.CASE_INSENSITIVE
                                | Pattern.UNICODE_CASE
                );

        // For <meta name="x-count" content="12">, the name check passes and group 1 returns 12;
        // tags with other names are skipped.
        while (matcher.find()) {
            String tag =
                    matcher.group();

            Matcher nameMatcher =
                    namePattern.matcher(
                            tag
                    );

            if (!nameMatcher.find()) {
                continue;
            }

            Matcher contentMatcher =
                    contentPattern.matcher(
                            tag
                    );

            if (contentMatcher.find()) {
                return contentMatcher.group(
                        1
                );
            }

            // The first tag with the right name decides: if it lacks a content attribute, the
            // result is empty even when a later tag of that name has one.
            return "";
        }

        return "";
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(
            Throwable thrown
    ) throws T {
        // The cast to the type parameter is erased and unchecked, so the original throwable
        // propagates; the method never returns, and its return type only lets callers write throw
        // rethrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }

}
