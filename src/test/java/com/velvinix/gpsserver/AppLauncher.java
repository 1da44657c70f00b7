/*
 * A Robolectric test used as a launcher rather than a check. Robolectric records service and
 * activity starts instead of performing them, so the method reads each recorded intent and builds
 * that component itself. The order is MainActivity first, then GpsServerService from the intent
 * the activity issued, then WebViewActivity from the page intent. Location arrives only through
 * the shadow LocationManager.
 */
package com.velvinix.gpsserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app in Robolectric, doing only the host's part: puts the exports of -Dexports into the
 * app's files folder, grants location, launches MainActivity, runs the service and page it asks for,
 * feeds -Dlat/-Dlon and keeps 127.0.0.1:54387 serving for -Dseconds. -Dhtmlfile picks one export.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir(null);
        dir.mkdirs();
        // Only top-level files are copied; the filter skips subfolders. The default source is the
        // working directory.
        for (File file : new File(System.getProperty("exports", ".")).listFiles(File::isFile)) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Granted before launch, because without permission MainActivity leaves its export list
        // empty until a permission result arrives.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // When -Dhtmlfile is unset the extra is null; as MainActivityTest shows, a lone export
        // then starts by itself.
        Intent start = new Intent(app, MainActivity.class).putExtra("htmlfile", System.getProperty("htmlfile"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The delay lets the activity's posted start of the chosen export run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        System.out.println(activity.statusText.getText());
        Intent serverIntent = shadowOf(app).getNextStartedService();
        if (serverIntent == null) {
            throw new IllegalStateException("No export started; pass -Dhtmlfile=NAME when there are several.");
        }
        ServiceController<GpsServerService> service =
                Robolectric.buildService(GpsServerService.class, serverIntent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // The activity issues the page intent only after a further idle, so it is read here and
        // not earlier.
        Intent page = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(WebViewActivity.class, page).setup();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(System.getProperty("lat", "0")));
        location.setLongitude(Double.parseDouble(System.getProperty("lon", "0")));
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // Runs the main looper so the simulated fix reaches onLocationChanged and updates
        // latestLocation.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Serving " + page.getStringExtra("url"));
        // With the default of 60 seconds, end is 60,000 ms after now.
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("seconds", "60"));
        while (System.currentTimeMillis() < end) {
            Thread.sleep(200);
            // Idling every 200 ms keeps main-looper work, such as new fixes, running while the
            // server answers requests.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Destroying the service stops the server and frees the port.
        service.destroy();
    }
}
