/*
 * Stand-in for the Google Maps SDK's SupportMapFragment, whose map Google Play services draws on a
 * phone. Here the map is a plain area that holds the whole world: longitude -180 to 180 from left
 * to right, latitude 90 to -90 from top to bottom. A tap is a map click at the point under the
 * finger, a drag moves the camera, and the area draws the markers and the title of the marker
 * whose info window is shown.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private OnMapReadyCallback callback;

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map);
        } else {
            // Only the last callback given before the view exists is kept; the real fragment calls
            // every one.
            this.callback = callback;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.area = new Area(inflater.getContext());
        return map.area;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (callback != null) {
            callback.onMapReady(map);
            callback = null;
        }
    }

    private class Area extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float dp = getResources().getDisplayMetrics().density;
        private float downX, downY;
        private boolean dragging;

        Area(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(170, 211, 223));
            paint.setTextSize(14 * dp);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getX() == downX && event.getY() == downY) {
                        break;
                    }
                    if (!dragging && map.moveStartedListener != null) {
                        map.moveStartedListener.onCameraMoveStarted(1); // 1: a gesture of the user
                    }
                    dragging = true;
                    if (map.moveListener != null) {
                        map.moveListener.onCameraMove();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        if (map.idleListener != null) {
                            map.idleListener.onCameraIdle();
                        }
                    } else if (map.clickListener != null) {
                        // A linear whole-world projection, unlike the real map's Mercator: a tap
                        // at a quarter of the height gives latitude 45.
                        map.clickListener.onMapClick(new LatLng(90 - 180 * event.getY() / getHeight(), 360 * event.getX() / getWidth() - 180));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && map.moveCanceledListener != null) {
                        map.moveCanceledListener.onCameraMoveCanceled();
                    }
                    break;
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Marker marker : map.markers) {
                paint.setColor(Color.RED);
                float x = (float) (marker.getPosition().longitude + 180) / 360 * getWidth();
                float y = (float) (90 - marker.getPosition().latitude) / 180 * getHeight();
                canvas.drawCircle(x, y, 5 * dp, paint);
                if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), 8 * dp, 20 * dp, paint);
                }
            }
        }
    }
}
