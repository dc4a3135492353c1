package com.renvenix.fakelocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

/**
 * A test provider of the LocationManager under the given name, whose location is the one pushed.
 */
public class MockLocationProvider {

    String providerName;
    LocationManager locationManager;

    /**
     * The given name replaces a real provider of that name, such as GPS, with one this class
     * feeds.
     */
    public MockLocationProvider(String providerName, Context context) {
        this.providerName = providerName;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Power usage and accuracy must be 1 to 3 and 1 to 2 (low power, fine accuracy).
        locationManager.addTestProvider(providerName, false, false, false, false, false, true, true, 1, 1);
        // Pushed locations reach listeners only while the test provider is enabled.
        locationManager.setTestProviderEnabled(providerName, true);
    }

    public void pushLocation(double lat, double lng) {
        // The location service takes only a complete location: time, elapsed real time and accuracy.
        Location location = new Location(providerName);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(1);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locationManager.setTestProviderLocation(providerName, location);
    }

    /**
     * After removal, pushLocation on this instance fails for want of the provider, so push again
     * only through a new instance.
     */
    public void shutdown() {
        locationManager.removeTestProvider(providerName);
    }
}
