/*
 * Stand-in for the Google Maps SDK's GoogleMap: the listeners and markers of the area that
 * SupportMapFragment shows in place of the map that Google Play services draws on a phone.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** The markers on the map, oldest first. */
    public final List<Marker> markers = new ArrayList<>();
    View area;
    OnCameraMoveStartedListener moveStartedListener;
    OnCameraMoveListener moveListener;
    OnCameraMoveCanceledListener moveCanceledListener;
    OnCameraIdleListener idleListener;
    OnMapClickListener clickListener;

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        moveCanceledListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void clear() {
        markers.clear();
        area.invalidate();
    }

    /**
     * Also adds the marker to markers, a list the real GoogleMap does not expose; tests read it.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, area);
        markers.add(marker);
        area.invalidate();
        return marker;
    }

    /** The area always shows the whole world, so the camera has nowhere to go. */
    public void animateCamera(CameraUpdate update) {
    }
}
