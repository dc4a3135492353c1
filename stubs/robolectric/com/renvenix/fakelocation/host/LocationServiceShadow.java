/*
 * Stand-in for the phone's location service, which is not here under Robolectric: the
 * LocationManager's test-provider calls reach Robolectric's own location state, so that a pushed
 * location becomes the provider's last known location and reaches its listeners.
 */
package com.renvenix.fakelocation.host;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class LocationServiceShadow extends ShadowLocationManager {

    @Implementation
    protected void setTestProviderEnabled(String provider, boolean enabled) {
        setProviderEnabled(provider, enabled);
    }

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        simulateLocation(provider, location);
    }

    @Implementation
    protected void removeTestProvider(String provider) {
        removeProvider(provider);
    }
}
