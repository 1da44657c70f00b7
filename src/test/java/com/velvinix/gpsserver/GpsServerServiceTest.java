package com.velvinix.gpsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class GpsServerServiceTest {
    private Application app;
    private File dir;
    private ServiceController<GpsServerService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = app.getExternalFilesDir(null);
        dir.mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GpsServerService.latestLocation = null;
        Intent intent = new Intent(app, GpsServerService.class).putExtra("htmlfile", "trip.html");
        service = Robolectric.buildService(GpsServerService.class, intent).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    static String[] get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:54387" + path).openConnection();
        int code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String[]{String.valueOf(code), connection.getContentType(), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    @Test
    public void rootListsTheEndpoints() throws Exception {
        String[] response = get("/");
        assertEquals("200", response[0]);
        assertTrue(response[2].contains("/location\n/export\n/files/"));
        assertEquals("404", get("/nothing")[0]);
    }

    @Test
    public void locationIsInvalidUntilAFixArrives() throws Exception {
        assertTrue(get("/location")[2].contains("\"valid\": false"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1486);
        fix.setLongitude(17.1077);
        fix.setAccuracy(4.5f);
        fix.setTime(1234L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        String body = get("/location")[2];
        assertTrue(body, body.contains("\"latitude\": 48.14860000,\n  \"longitude\": 17.10770000,\n  \"accuracy\": 4.5"));
        assertTrue(body.contains("\"timestamp\": 1234"));
    }

    @Test
    public void exportServesTheChosenFileWithALocalLocationUrl() throws Exception {
        Files.write(new File(dir, "trip.html").toPath(),
                "<script>fetch('http://127.0.0.1:54387/location')</script>".getBytes(StandardCharsets.UTF_8));
        String[] response = get("/export");
        assertEquals("200", response[0]);
        assertEquals("<script>fetch('/location')</script>", response[2]);

        response = get("/export?file=missing.html");
        assertEquals("404", response[0]);
        assertTrue(response[2].contains("Súbor missing.html neexistuje."));
    }

    @Test
    public void filesServesImagesAndRefusesPathsOutsideTheFolder() throws Exception {
        new File(dir, "GC1").mkdirs();
        Files.write(new File(dir, "GC1/a.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(dir.getParentFile(), "secret.png").toPath(), new byte[]{9});
        String[] response = get("/files/GC1/a.png");
        assertEquals("200", response[0]);
        assertEquals("image/png", response[1]);
        assertEquals("\u0001\u0002\u0003", response[2]);
        assertEquals("403", get("/files/../secret.png")[0]);
        assertEquals("404", get("/files/GC1/b.png")[0]);
    }
}
