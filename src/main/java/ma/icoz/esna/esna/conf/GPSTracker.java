package ma.icoz.esna.esna.conf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position as LocationManager last knew it: the GPS fix, else the network one.
 * Callers hold a location permission. Without any fix both coordinates are 0.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
