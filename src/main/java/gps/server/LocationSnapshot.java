/*
 * Immutable record of one location fix: latitude, longitude, accuracy, whether the fix is marked
 * as mock, and a timestamp. Equality and hashing cover all five fields.
 */
package gps.server;

public final class LocationSnapshot {
    public final float accuracy;
    public final boolean isMock;
    public final double latitude;
    public final double longitude;
    public final long timestamp;

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof LocationSnapshot)) {
                return false;
            }
            LocationSnapshot locationSnapshot = (LocationSnapshot) other;
            // Double.compare and Float.compare are used instead of ==, so NaN equals NaN and 0.0
            // differs from -0.0. This keeps equals consistent with the boxed hash codes below.
            if (Double.compare(this.latitude, locationSnapshot.latitude) != 0 || Double.compare(this.longitude, locationSnapshot.longitude) != 0 || Float.compare(this.accuracy, locationSnapshot.accuracy) != 0 || this.isMock != locationSnapshot.isMock || this.timestamp != locationSnapshot.timestamp) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the order latitude, longitude, accuracy, isMock as 1 or 0, then
        // timestamp, with multiplier 31.
        return Long.hashCode(this.timestamp) + ((((Float.hashCode(this.accuracy) + ((Double.hashCode(this.longitude) + (Double.hashCode(this.latitude) * 31)) * 31)) * 31) + (this.isMock ? 1 : 0)) * 31);
    }

    @Override
    public final String toString() {
        return "LocationSnapshot(latitude=" + this.latitude + ", longitude=" + this.longitude + ", accuracy=" + this.accuracy + ", isMock=" + this.isMock + ", timestamp=" + this.timestamp + ")";
    }

    public LocationSnapshot(double latitude, double longitude, float accuracy, boolean isMock, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.isMock = isMock;
        this.timestamp = timestamp;
    }
}
