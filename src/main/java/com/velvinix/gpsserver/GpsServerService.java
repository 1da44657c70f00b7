/*
 * A foreground location service that keeps a local HTTP server (GpsRequestHandler) running and
 * gives it the newest position fix. The first start command creates and starts the server, then
 * subscribes to every enabled location provider. Later start commands only change which export
 * file the running server hands out. Each fix replaces the static latestLocation snapshot, which
 * other code reads through Lambdas.LOCATION_SOURCE. onDestroy unsubscribes from location updates
 * and then stops the server.
 */
package com.velvinix.gpsserver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

import gps.server.GpsRequestHandler;
import gps.server.LocationSnapshot;

public final class GpsServerService extends Service implements LocationListener {
    /**
     * Stays null until the first fix arrives; the tests show /location reporting "valid": false in
     * that state. Volatile so a reader on another thread sees the latest whole snapshot.
     */
    public static volatile LocationSnapshot latestLocation;

    public GpsRequestHandler server;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String fileName = intent == null ? null : intent.getStringExtra("htmlfile");
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("gps_server", "GPS server", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, "gps_server")
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("Acme GPS Server")
                .setContentText("GPS server beží na 127.0.0.1:54387")
                .setOngoing(true)
                .build();
        // Runs on every start command, including the early return below, so each start is followed
        // by a startForeground call.
        startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        // A repeated start while the server runs only swaps the sanitised export name, so the
        // location subscription is never registered twice.
        if (server != null) {
            server.exportFileName = GpsRequestHandler.sanitizeFileName(fileName == null ? "" : fileName);
            return START_STICKY;
        }
        server = new GpsRequestHandler(this, fileName == null ? "" : fileName);
        try {
            server.start();
        } catch (Exception e) {
            // Clearing the field lets a later start try again, and START_NOT_STICKY asks the
            // system not to recreate the failed service.
            server = null;
            stopSelf();
            return START_NOT_STICKY;
        }
        LocationManager locationManager = getSystemService(LocationManager.class);
        // getProviders(true) returns only enabled providers; each sends a fix about every 1000 ms
        // with no minimum distance, delivered on the main looper.
        for (String provider : locationManager.getProviders(true)) {
            try {
                locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
            } catch (SecurityException ignored) {
                // a provider that the granted permission does not cover is skipped
            }
        }
        return START_STICKY;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Copies the fix into a new snapshot, so readers see one complete position from a single
        // reference write.
        latestLocation = new LocationSnapshot(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.isMock(), location.getTime());
    }

    @Override
    public final void onDestroy() {
        // Location updates are removed before the server stops, so no fix arrives for a server
        // that is shutting down.
        getSystemService(LocationManager.class).removeUpdates(this);
        if (server != null) {
            server.stop();
            server = null;
        }
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
