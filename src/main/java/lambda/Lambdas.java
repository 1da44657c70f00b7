/*
 * Exposes the service's latest location as a ValueSupplier, reading the field anew on each get.
 */
package lambda;

import com.velvinix.gpsserver.GpsServerService;

import function.ValueSupplier;

public final class Lambdas {
    public static final ValueSupplier LOCATION_SOURCE = () -> GpsServerService.latestLocation;
}
