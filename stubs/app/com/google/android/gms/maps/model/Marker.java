/* Stand-in for the Google Maps SDK's Marker, drawn by the area that stands in for the map. */
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final View area;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, View area) {
        position = options.position;
        title = options.title;
        this.area = area;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        area.invalidate();
    }
}
