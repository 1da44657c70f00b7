/*
 * Robolectric tests of how MainActivity lists, selects, opens and imports exports and how it
 * handles the location permission. Each test writes files into the app's external files folder,
 * launches the activity, and then checks its public fields and the intents it recorded. idle()
 * moves the main looper ahead so delayed work runs, such as an automatic start or the switch to
 * WebViewActivity. The export helper builds the smallest page that carries a region and a cache
 * count in meta tags.
 */
package com.velvinix.gpsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = app.getExternalFilesDir(null);
        dir.mkdirs();
    }

    /**
     * The region is inserted raw, so callers pass HTML-escaped text; for example, "Tatry &amp;
     * Fatra" is read back as "Tatry & Fatra".
     */
    static String export(String region) {
        return "<html><head><meta name=\"velvinix-region\" content=\"" + region + "\">"
                + "<meta name=\"velvinix-count\" content=\"5\"></head></html>";
    }

    File write(String name, String text, long modified) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // Fixed modification times set the list order, because the list is sorted newest first.
        file.setLastModified(modified);
        return file;
    }

    /**
     * With granted false the permission stays ungranted, so the list stays empty until
     * onRequestPermissionsResult is called.
     */
    MainActivity launch(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void idle() {
        // 900 ms covers the activity's posted steps in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    @Test
    public void listsExportsNewestFirstWithTheirMeta() throws Exception {
        write("old.html", export("Tatry &amp; Fatra"), 1_000_000L);
        write("new.html", export("Orava"), 2_000_000L);
        // notes.txt is the newest file, but it is not .html, so only two items appear; new.html
        // (2,000,000) comes before old.html (1,000,000).
        write("notes.txt", "x", 3_000_000L);
        MainActivity activity = launch(true);
        assertEquals(2, activity.exportItems.size());
        assertEquals("new.html", activity.exportItems.get(0).file.getName());
        assertEquals("Tatry & Fatra", activity.exportItems.get(1).region);
        assertEquals("5", activity.exportItems.get(1).cacheCount);
        // The newest item is preselected.
        assertEquals(0, activity.selectedIndex);
        assertTrue(activity.statusText.getText().toString().startsWith("Nájdených HTML exportov: 2"));
        idle();
        // With two exports and no htmlfile extra, nothing starts by itself.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void clickingAnItemSelectsIt() throws Exception {
        write("a.html", export("A"), 2_000_000L);
        write("b.html", export("B"), 1_000_000L);
        MainActivity activity = launch(true);
        // Position 1 is b.html, the older file.
        activity.listView.performItemClick(null, 1, 1);
        assertEquals(1, activity.selectedIndex);
        assertTrue(activity.openButton.isEnabled());
    }

    @Test
    public void openButtonStartsTheServerThenShowsTheExport() throws Exception {
        write("a.html", export("A"), 2_000_000L);
        // The space in the name checks the URL encoding, which becomes %20 below.
        write("my b.html", export("B"), 1_000_000L);
        MainActivity activity = launch(true);
        activity.listView.performItemClick(null, 1, 1);
        activity.openButton.performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GpsServerService.class.getName(), service.getComponent().getClassName());
        assertEquals("my b.html", service.getStringExtra("htmlfile"));
        // The service starts at once, but the page opens only after the looper runs, which gives
        // the server time to start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:54387/export?file=my%20b.html", web.getStringExtra("url"));
        // the opened export is preselected next time
        assertEquals(1, launch(true).selectedIndex);
    }

    @Test
    public void aSingleExportOrTheRequestedOneStartsByItself() throws Exception {
        // A lone export starts after idling without any click.
        write("only.html", export("A"), 1_000_000L);
        launch(true);
        idle();
        assertEquals("only.html", shadowOf(app).getNextStartedService().getStringExtra("htmlfile"));

        // At 500,000 it is older than only.html, so it sits at index 1; the htmlfile extra still
        // selects and starts it, even with two exports.
        write("second.html", export("B"), 500_000L);
        Intent start = new Intent(app, MainActivity.class).putExtra("htmlfile", "second.html");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertEquals(1, activity.selectedIndex);
        idle();
        assertEquals("second.html", shadowOf(app).getNextStartedService().getStringExtra("htmlfile"));
    }

    @Test
    public void deniedLocationLeavesTheServerOff() throws Exception {
        write("a.html", export("A"), 1_000_000L);
        MainActivity activity = launch(false);
        assertTrue(activity.exportItems.isEmpty());
        // Request code 0 is the one the stub ComponentActivity gives the first registered
        // contract; two denials leave the server off and the button disabled.
        activity.onRequestPermissionsResult(0,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.statusText.getText().toString().startsWith("Prístup k polohe nebol povolený."));
        assertFalse(activity.openButton.isEnabled());
    }

    @Test
    public void grantedLocationLoadsTheList() throws Exception {
        write("a.html", export("A"), 1_000_000L);
        MainActivity activity = launch(false);
        // One granted entry is enough: coarse alone loads the list.
        activity.onRequestPermissionsResult(0,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, activity.exportItems.size());
    }

    void pick(MainActivity activity, File picked) {
        // The click launches an ACTION_OPEN_DOCUMENT request; receiveResult then replays a file
        // Uri as the picker's answer, which the stub delivers to the import callback.
        activity.importButton.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void importsAnHtmlExportAndRejectsOtherHtml() throws Exception {
        MainActivity activity = launch(true);
        // The temp file only serves to locate a writable temp folder.
        File source = File.createTempFile("pick", "");
        File good = new File(source.getParentFile(), "trip.html");
        // The accepted page carries the velvinix-export meta; the rejected page below lacks it.
        Files.write(good.toPath(), "<meta name=\"velvinix-export\" content=\"gpsserver\">".getBytes(StandardCharsets.UTF_8));
        pick(activity, good);
        assertTrue(new File(dir, "trip.html").isFile());
        assertEquals(1, activity.exportItems.size());

        File bad = new File(source.getParentFile(), "page.html");
        Files.write(bad.toPath(), "<html>hello</html>".getBytes(StandardCharsets.UTF_8));
        pick(activity, bad);
        assertFalse(new File(dir, "page.html").exists());
        // After a rejected import, no temporary copy is left behind.
        assertFalse(new File(dir, "__acme_import.tmp").exists());
    }

    @Test
    public void importsAZipAndRefusesEntriesOutsideTheFolder() throws Exception {
        MainActivity activity = launch(true);
        File zip = new File(File.createTempFile("pick", "").getParentFile(), "bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("trip.html"));
            out.write(export("Orava").getBytes(StandardCharsets.UTF_8));
            // An entry in a folder is extracted together with its subfolder path.
            out.putNextEntry(new ZipEntry("GC123/photo.jpg"));
            out.write(new byte[]{1, 2, 3});
        }
        pick(activity, zip);
        assertTrue(new File(dir, "GC123/photo.jpg").isFile());
        // The imported page is the only export here, so it is item 0, and its region is read from
        // its meta tag.
        assertEquals("Orava", activity.exportItems.get(0).region);

        File evil = new File(zip.getParentFile(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
            // This entry would resolve to the parent of the files folder; the check below confirms
            // nothing was written there.
            out.putNextEntry(new ZipEntry("../escaped.html"));
            out.write(1);
        }
        pick(activity, evil);
        assertFalse(new File(dir.getParentFile(), "escaped.html").exists());
    }
}
