/*
 * Shows a map where the user picks a point in one of three ways: by tapping it, by searching an
 * address, or by typing latitude and longitude. Each way geocodes through Geocoder, fills the
 * shared static lat/lng and loc1..loc4, and redraws a titled marker. Start hands lat/lng to a new
 * MockLocationProvider for the GPS provider and registers a listener that posts notification 0 on
 * GPS updates. Stop calls shutdown on that provider, cancels the notification and may show an
 * interstitial ad. onCreate opens the tutorial overlay while the stored "fb" value is 0, then
 * checks GPS and connectivity, and wires search and buttons only when connected. Below Android 6.0
 * the buttons are wired directly; from 6.0 up they are wired in onRequestPermissionsResult once
 * fine location is granted.
 */
package com.renvenix.fakelocation;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class MapsActivity extends FragmentActivity implements GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener, OnMapReadyCallback {

    /**
     * Assigned only where listeners are attached, so they stay null if the activity starts offline
     * or location permission is denied.
     */
    Button btnStart, btnStop, btnTutorial;
    private GoogleMap mMap;
    /**
     * Result of the last isProviderEnabled check in CHECKGPSANDSETTINGS; false opens the "Turn GPS
     * on" dialog.
     */
    boolean GpsStatus;
    /**
     * Set by CHECKGPSANDSETTINGS and used by onDestroy to remove the listener, while
     * CHANGELOCATION fetches its own local manager.
     */
    LocationManager locationManager;
    /**
     * Replaced by a new instance on each Start press; Stop and onDestroy call shutdown on
     * whichever instance is current.
     */
    MockLocationProvider mock;

    /**
     * Last Geocoder result. It is set to null before each lookup, so an IOException leaves it null
     * and the lookup's result is skipped.
     */
    public static List<Address> addresslist;
    /**
     * The search field, assigned in SEARCHLOCATION.
     */
    public static EditText et;
    /**
     * Assigned in SEARCHLOCATION; the map click handler writes the tapped coordinates here, and
     * LATLNGSEARCH parses them back.
     */
    public static EditText etLat;
    public static EditText etLng;

    /**
     * Thoroughfare, feature name, locality and country of the last address, each turned into "" or
     * given a ", " suffix (country without one) and joined into the marker title; loc3 + loc4 also
     * become the notification text.
     */
    public static String loc1, loc2, loc3, loc4;
    /**
     * The chosen point, shared by all three selection paths and read by CHANGELOCATION. Both start
     * at 0, and LATLNGSEARCH treats 0 as "not entered".
     */
    public static double lat, lng = 0;

    /**
     * Copy of the "fb" preference: 0 until the tutorial has been paged through to its end once,
     * then 1.
     */
    public static int fb;
    /**
     * Tutorial overlay containers: the whole overlay, the usage panel and the attention panel.
     */
    public static RelativeLayout RLfirstboot, RLfbUsage, RLfbAttention;
    public static VideoView simpleVideoView;
    /**
     * Tutorial page index stepped by the Next button. Being static, it keeps its value across
     * FIRSTBOOT calls; the last page sets it back so the next run starts at 0.
     */
    public static int i;

    /**
     * Request code that onRequestPermissionsResult matches before wiring the buttons.
     */
    private static final int INITIAL_REQUEST = 1337;
    private static final String[] INITIAL_PERMS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Written by CHECKCONNECTION just before each place that reads it.
     */
    public static boolean connected;
    final String TAG = getClass().getName();
    public static int m;
    /**
     * True for three seconds after a back press; a second press in that window leaves the app.
     */
    boolean twice;
    private AdView mAdView1, mAdView2, mAdView3;
    private InterstitialAd mInterstitialAd;
    public static CustomScrollView SVmap;
    public static NotificationManager mNotificationManager;
    /**
     * The one listener registered by CHANGELOCATION, kept so the next Start press or onDestroy can
     * remove it.
     */
    LocationListener locationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, since the map fragment, SVmap and
        // the tutorial views all come from activity_maps.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map); //Init Map.
        // Asynchronous: mMap stays null until onMapReady runs, so map drawing in the search
        // handlers relies on the map having loaded first.
        mapFragment.getMapAsync(this);
        SVmap = findViewById(R.id.SVmap);
        // Scrolling starts enabled; the camera callbacks turn it off only while the map camera
        // moves.
        SVmap.setEnableScrolling(true);

        SharedPreferences preferences = getSharedPreferences("firstboot", MODE_PRIVATE); //First time you open the app, the Tutorial will open and stick open until you tap through it with the Next Button.
        // Defaults to 0 when the key is absent, so a fresh install always starts with the
        // tutorial.
        fb = preferences.getInt("fb", 0);
        if (fb == 0) {
            FIRSTBOOT();
        }

        CHECKGPSANDSETTINGS(); //Check if GPS is turned on.
        CHECKCONNECTION(); //Check if Phone is connected to the internet.

        // Relies on the connected flag just set by CHECKCONNECTION; offline, only the error dialog
        // appears and no button gets a listener.
        BUTTONSWITHOUTPERMISSIONS(); //If Buttons don't have permissions.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only fine location decides; if it is denied, Start and Stop keep no listeners and
        // pressing them does nothing.
        if (requestCode == INITIAL_REQUEST) {
            if (canAccessLocation()) {
                btnStart = findViewById(R.id.btnStart);
                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stop becomes usable only after Start has created a mock provider and
                        // listener.
                        CHANGELOCATION();
                        btnStop.setEnabled(true);
                        btnStop.setTextColor(Color.parseColor("#00cc6a"));
                    }
                });
                btnStop = findViewById(R.id.btnStop);
                // Stop starts disabled. "#5500cc6a" is the same green as "#00cc6a" with a partial
                // alpha byte, so the disabled state looks faded.
                btnStop.setEnabled(false);
                btnStop.setTextColor(Color.parseColor("#5500cc6a"));
                btnStop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mock.shutdown();
                        btnStop.setTextColor(Color.parseColor("#5500cc6a"));
                        btnStop.setEnabled(false);

                        // From Android 8.0 a notification needs a channel; "notify_001" matches
                        // the channel id used by the builder in CHANGELOCATION.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel("notify_001", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                            mNotificationManager.createNotificationChannel(notificationChannel);
                        }
                        // Id 0 is the id the location listener posts with, so this removes the
                        // "Fake Your Location" notification.
                        mNotificationManager.cancel(0);
                        // The interstitial is built and loaded by ADS, which runs on every
                        // successful connection check.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }


                });
            }
        }
    }

    /**
     * Below Android 6.0 the && short-circuits and this returns false, so canAccessLocation is
     * false there too; the pre-6.0 branch in BUTTONSWITHOUTPERMISSIONS does not consult it.
     */
    private boolean hasPermission(String perm) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PackageManager.PERMISSION_GRANTED == checkSelfPermission(perm)); //Runtime permissions are only checked on Android 6.0 and above.
    }

    private boolean canAccessLocation() {
        // Only fine location counts; a grant of coarse location alone returns false.
        return (hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)); //if yes you can get access to location.
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // This activity handles all four camera callbacks, which turn SVmap scrolling off while
        // the map is panned.
        mMap.setOnCameraIdleListener(this);
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraMoveCanceledListener(this);

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() { //Click on the Map, and Adress of clicked place will be shown.
            @Override
            public void onMapClick(LatLng latLng) {
                // Removes the previous markers so only the newly tapped point is marked.
                mMap.clear();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                lat = latLng.latitude;
                lng = latLng.longitude;
                // Mirrors the tapped point into the text fields, so a later Done in either field
                // re-runs LATLNGSEARCH on the same values.
                etLat.setText(lat + "");
                etLng.setText(lng + "");
                addresslist = null;
                Geocoder geocoder = new Geocoder(MapsActivity.this);

                try {
                    // Reverse-geocodes to at most one address. If none is found, the map stays
                    // cleared with no marker, but lat/lng still hold the tapped point for Start.
                    addresslist = geocoder.getFromLocation(lat, lng, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (addresslist != null && !addresslist.isEmpty()) {
                    Address address = addresslist.get(0);

                    loc1 = address.getThoroughfare();
                    loc2 = address.getFeatureName();
                    loc3 = address.getLocality();
                    loc4 = address.getCountryName();

                    // Missing parts become empty strings and present ones get a ", " separator, so
                    // the title never shows "null".
                    if (loc1 == null) {
                        loc1 = "";
                    } else {
                        loc1 = loc1 + ", ";
                    }

                    if (loc2 == null) {
                        loc2 = "";
                    } else {
                        loc2 = loc2 + ", ";
                    }

                    if (loc3 == null) {
                        loc3 = "";
                    } else {
                        loc3 = loc3 + ", ";
                    }
                    if (loc4 == null) {
                        loc4 = "";
                    } else {
                        // The country is the last part of the title, so it gets no separator.
                        loc4 = loc4 + "";
                    }
                    // Drops adjacent duplicates: thoroughfare "Main St" and feature "Main St" both
                    // become "Main St, ", so loc1 is cleared and the title reads "Main St,
                    // Springfield, Country". Only the pairs 1-2 and 2-3 are compared.
                    if (loc1.equals(loc2)) {
                        loc1 = "";
                    }
                    if (loc2.equals(loc3)) {
                        loc2 = "";
                    }

                    // Same coordinates as the tapped latLng; the titled marker opens its info
                    // window, and the untitled marker added below sits at the same spot.
                    LatLng latLng1 = new LatLng(lat, lng);
                    mMap.addMarker(new MarkerOptions().position(latLng1).title(loc1 + loc2 + loc3 + loc4)).showInfoWindow();
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng1));
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                    mMap.addMarker(markerOptions);
                }
            }
        });
    }

    public void SEARCHLOCATION() { //Search through EditText: First searches city and puts in the latitude and longitude, then searches latitude and longitude and puts in the city.
        // Assigned before the listener is attached, because the listener reads the query from this
        // field.
        et = findViewById(R.id.editText);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Other actions return false, so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Connectivity is checked again on each search, because Geocoder lookups need
                    // the network.
                    CHECKCONNECTION();
                    if (connected) {
                        String location = et.getText().toString();
                        addresslist = null;
                        // These locals refer to the same views as the static etLat/etLng assigned
                        // below.
                        EditText etLat = findViewById(R.id.editText_lat);
                        EditText etLng = findViewById(R.id.editText_lng);


                        // An empty query shows "Add City!" instead of geocoding.
                        if (!location.equals("")) {
                            Geocoder geocoder = new Geocoder(MapsActivity.this);

                            try {
                                // Forward-geocodes the typed text to at most one address, whose
                                // coordinates become the shared lat/lng.
                                addresslist = geocoder.getFromLocationName(location, 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (addresslist != null && !addresslist.isEmpty()) {
                                Address address = addresslist.get(0);
                                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());

                                loc1 = address.getThoroughfare();
                                loc2 = address.getFeatureName();
                                loc3 = address.getLocality();
                                loc4 = address.getCountryName();
                                lat = address.getLatitude();
                                lng = address.getLongitude();

                                etLat.setText(lat + "");
                                etLng.setText(lng + "");

                                mMap.clear();

                                if (loc1 == null) {
                                    loc1 = "";
                                } else {
                                    loc1 = loc1 + ", ";
                                }

                                if (loc2 == null) {
                                    loc2 = "";
                                } else {
                                    loc2 = loc2 + ", ";
                                }

                                if (loc3 == null) {
                                    loc3 = "";
                                } else {
                                    loc3 = loc3 + ", ";
                                }
                                if (loc4 == null) {
                                    loc4 = "";
                                } else {
                                    loc4 = loc4 + "";
                                }
                                if (loc1.equals(loc2)) {
                                    loc1 = "";
                                }
                                if (loc2.equals(loc3)) {
                                    loc2 = "";
                                }

                                mMap.addMarker(new MarkerOptions().position(latLng).title(loc1 + loc2 + loc3 + loc4)).showInfoWindow();
                                // Zoom 16 brings the found address close, unlike the map tap,
                                // which only recentres.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                            } else {
                                Toast.makeText(MapsActivity.this, "Can't find this Address!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MapsActivity.this, "Add City!", Toast.LENGTH_SHORT).show();
                        }
                        // Returns true to consume the search action only when online; offline it
                        // shows the dialog and falls through to false.
                        return true;
                    } else {
                        INTERNETCONNECTIONERROR();
                    }
                }
                return false;
            }
        });

        // Static fields are assigned here so LATLNGSEARCH and the map click handler can reach
        // them.
        etLat = findViewById(R.id.editText_lat);
        etLng = findViewById(R.id.editText_lng);

        etLat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done in either field runs LATLNGSEARCH, which always reads both fields, so the
                // order of entry does not matter.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CHECKCONNECTION();
                    if (connected) {
                    LATLNGSEARCH();
                    }else {
                        INTERNETCONNECTIONERROR();
                    }
                }
                // Returning false lets the default Done handling, such as closing the keyboard,
                // still happen.
                return false;
            }
        });
        etLng.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CHECKCONNECTION();
                    if (connected) {
                        LATLNGSEARCH();
                    }else {
                        INTERNETCONNECTIONERROR();
                    }
                }
                return false;
            }
        });
    }

    /**
     * A new provider is created on every Start press. The previous instance is replaced without
     * being shut down here, and the previous listener is removed.
     */
    public void CHANGELOCATION() {
        // Built with the GPS_PROVIDER name, the same provider the listener subscribes to below.
        mock = new MockLocationProvider(LocationManager.GPS_PROVIDER, this);
        // Pushes the current lat/lng; these are 0/0 if no point has been picked yet.
        mock.pushLocation(lat, lng); //now your custom lat, lng will become your current location

        // A local manager, separate from the locationManager field.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Removing the old listener keeps a single listener registered, so repeated Start presses
        // do not post the notification several times.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) { //Notification gets triggered when Location changes.
                // Shown on each GPS update this listener receives, whether it comes from the mock
                // or from the device.
                Snackbar.make(findViewById(android.R.id.content), "Location changed!", Snackbar.LENGTH_LONG).show();

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MapsActivity.this, "notify_001");
                mBuilder.setSmallIcon(R.drawable.icon);
                mBuilder.setContentTitle("Fake Your Location");
                // Locality plus country from the last lookup, e.g. "Springfield, Country".
                mBuilder.setContentText(loc3 + loc4);
                mNotificationManager = (NotificationManager) MapsActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("notify_001", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                // Id 0 replaces the earlier notification instead of stacking; Stop and
                // onProviderDisabled cancel the same id.
                mNotificationManager.notify(0, mBuilder.build());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                // Turning GPS off removes the notification.
                mNotificationManager.cancel(0);
            }
        };
        // If neither location permission is granted, the listener is not registered, but the
        // location has already been pushed above.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates arrive at most once per 1000 ms and only after at least 1 m of movement.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
    }

    public void LATLNGSEARCH() {

            // Resetting first keeps values from an earlier search from leaking in; an empty field
            // leaves 0, which the range check rejects.
            addresslist = null;
            lat = 0;
            lng = 0;

            String latString = etLat.getText().toString();
            String lngString = etLng.getText().toString();

            // A lone ".", "-" or "-." passes the empty checks but cannot be parsed as a double. It
            // is rejected here before parseDouble is reached.
            if (!latString.matches("-|-?\\.") && !lngString.matches("-|-?\\.")) {

                if (!latString.equals("")) {
                    lat = Double.parseDouble(etLat.getText().toString());
                }
                if (!lngString.equals("")) {
                    lng = Double.parseDouble(etLng.getText().toString());
                }

                // Both values must be nonzero and strictly inside the ranges: 48.2 / 16.37 passes,
                // while latitude 90 or longitude 0 fails.
                if (lat != 0 && lng != 0 && lat > -90 && lat < 90 && lng > -180 && lng < 180) {

                    LatLng latLng = new LatLng(lat, lng);

                    Geocoder geocoder = new Geocoder(this);

                    try {
                        addresslist = geocoder.getFromLocation(lat, lng, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // If no address comes back, nothing is drawn and no message is shown, but
                    // lat/lng keep the parsed values for Start.
                    if (addresslist != null && !addresslist.isEmpty()) {
                        Address address = addresslist.get(0);

                        loc1 = address.getThoroughfare();
                        loc2 = address.getFeatureName();
                        loc3 = address.getLocality();
                        loc4 = address.getCountryName();

                        if (loc1 == null) {
                            loc1 = "";
                        } else {
                            loc1 = loc1 + ", ";
                        }

                        if (loc2 == null) {
                            loc2 = "";
                        } else {
                            loc2 = loc2 + ", ";
                        }

                        if (loc3 == null) {
                            loc3 = "";
                        } else {
                            loc3 = loc3 + ", ";
                        }
                        if (loc4 == null) {
                            loc4 = "";
                        } else {
                            loc4 = loc4 + "";
                        }
                        if (loc1.equals(loc2)) {
                            loc1 = "";
                        }
                        if (loc2.equals(loc3)) {
                            loc2 = "";
                        }

                        mMap.clear();
                        mMap.addMarker(new MarkerOptions().position(latLng).title(loc1 + loc2 + loc3 + loc4)).showInfoWindow();
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    }
                }
                // This is the exact negation of the check above, so the toast appears exactly when
                // the coordinates were rejected.
                if (lat == 0 || lng == 0 || lat <= -90 || lat >= 90 || lng <= -180 || lng >= 180) {
                    Toast.makeText(MapsActivity.this, "Add correct Latitude and correct Longitude!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MapsActivity.this, "Add correct Latitude and correct Longitude!", Toast.LENGTH_SHORT).show();
            }
    }


    public void BUTTONSWITHOUTPERMISSIONS() {
        // Everything here needs a connection. Offline, the user gets only the restart-or-exit
        // dialog.
        if (connected) {

            // Search listeners are attached on every Android version, before the permission
            // handling.
            SEARCHLOCATION();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer arrives asynchronously in onRequestPermissionsResult, which wires
                // Start and Stop once it is granted.
                requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
                // Read right after the asynchronous request, before the user can answer, so unless
                // already granted a second request with the same code follows.
                if (!canAccessLocation()) {
                    requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
                }
            } else {

                // Below Android 6.0 there are no runtime permissions, so the buttons are wired
                // directly here; Start also rechecks GPS first.
                btnStart = findViewById(R.id.btnStart);
                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CHECKGPSANDSETTINGS();
                        CHANGELOCATION();
                        btnStop.setEnabled(true);
                        btnStop.setTextColor(Color.parseColor("#00cc6a"));
                    }
                });
                btnStop = findViewById(R.id.btnStop);
                btnStop.setEnabled(false);
                btnStop.setTextColor(Color.parseColor("#5500cc6a"));
                btnStop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mock.shutdown();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel("notify_001", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                            mNotificationManager.createNotificationChannel(notificationChannel);
                        }
                        mNotificationManager.cancel(0);
                        btnStop.setTextColor(Color.parseColor("#5500cc6a"));
                        btnStop.setEnabled(false);


                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });
            }
            // Reopens the tutorial overlay; the page index continues from its static value, which
            // the last page resets to 0.
            btnTutorial = findViewById(R.id.btnTutorial);
            btnTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FIRSTBOOT();
                }
            });
        } else {
            INTERNETCONNECTIONERROR();
        }
    }

    public void CHECKCONNECTION() {
        // Reset first, so any path that doesn't find a connected network leaves it false.
        connected = false;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi are checked. Other network types count as offline, and a device
        // without one of the two radios gets no info for it.
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            connected = true;
            // Runs on every successful check, so each search or Done press rebuilds the
            // interstitial and reloads the banner.
            ADS();
        } else {
            connected = false;
        }
    }

    public void CHECKGPSANDSETTINGS() {
        // Stores the manager in the field that onDestroy later uses.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // If GPS is on, nothing is shown; otherwise a dialog with a single button leads to the
        // location settings.
        if (GpsStatus == false) {
            AlertDialog.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //On Lollipop and above the Alert Dialog uses the Material theme.
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle("Turn GPS on to use this app!")
                    .setPositiveButton("Turn it on!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location settings screen.
                            Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            MapsActivity.this.startActivity(i);
                            // Runs again right after the settings screen is launched, so the
                            // dialog comes back if GPS is still off at that moment.
                            CHECKGPSANDSETTINGS();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    public void INTERNETCONNECTIONERROR(){
        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //On Lollipop and above the Alert Dialog uses the Material theme.
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Couldn't connect to the Internet")
                .setMessage("Do you want to restart the App and try again or do you want to exit?")
                .setPositiveButton("Restart!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts a fresh MapsActivity on top of this one, which rechecks the
                        // connection in its own onCreate; this instance is not finished.
                        Intent intent = new Intent(MapsActivity.this, MapsActivity.class);
                        MapsActivity.this.startActivity(intent);
                    }
                })
                .setNegativeButton("Exit!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish alone would leave the process alive; System.exit(0) then ends it.
                        MapsActivity.this.finish();
                        System.exit(0);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void FIRSTBOOT(){
        RLfirstboot = findViewById(R.id.RLfirstboot);
        RLfbUsage = findViewById(R.id.RLfbUsage);
        RLfbAttention = findViewById(R.id.RLfbAttention);
        final TextView tvUsage = findViewById(R.id.tvUsage);
        final TextView tvTutorial = findViewById(R.id.tvTutorial);
        Button btn = findViewById(R.id.btnNext);
        final ImageView ivUsage = findViewById(R.id.ivUsage);

        simpleVideoView = findViewById(R.id.videoView);
        // Points the video at the raw resource "fake" through an android.resource URI built from
        // the package name.
        simpleVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.fake));

        // Hides the scroll view holding the map and shows the overlay, so the map is unreachable
        // until the last page.
        SVmap.setVisibility(View.GONE);
        RLfirstboot.setVisibility(View.VISIBLE);

        simpleVideoView = findViewById(R.id.videoView);
        simpleVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.fake));

        MediaController mediaController = new MediaController(this);
        simpleVideoView.setMediaController(mediaController);

        // Replaces the controller set just above; while it has focus, releasing Back finishes the
        // activity.
        simpleVideoView.setMediaController(new MediaController(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_UP) {

                    ((Activity) this.getContext()).finish();
                }
                return super.dispatchKeyEvent(event);
            }
        });

        // Each Next press acts on the current page index: 0 changes the tutorial text, 1 swaps the
        // attention panel for the usage panel, 2-4 change the usage text and image, 5 hides the
        // panel and plays the video, and 6 restores the map.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (i == 0) {
                    tvTutorial.setText("The \"Location changed\" Message at the bottom always appears, also if you stop \"Fake Your Location\", because it change the Location back to your real Location.");
                }
                if (i == 1) {
                    RLfbAttention.setVisibility(View.GONE);
                    RLfbUsage.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    tvUsage.setText("Use \"Fake Your Location\" to use location tags of other citys.");
                    ivUsage.setImageResource(R.drawable.instagram);
                }
                if (i == 3) {
                    tvUsage.setText("Use \"Fake Your Location\" to prank your friends, and send them fake locations.");
                    ivUsage.setImageResource(R.drawable.whatsapp);
                }
                if (i == 4) {
                    tvUsage.setText("If the Snapchat filters do not work, tap on some streets in the near and use their location.");
                    ivUsage.setImageResource(R.drawable.screen_map);
                }
                if (i == 5) {
                    simpleVideoView.setVisibility(View.VISIBLE);
                    RLfbUsage.setVisibility(View.GONE);
                    simpleVideoView.start();
                }
                if (i == 6) {
                    SVmap.setVisibility(View.VISIBLE);
                    RLfirstboot.setVisibility(View.GONE);
                    // Set to -1 so the i++ at the end of this press makes the next tutorial run
                    // start at page 0.
                    i = -1;

                    // Puts the first page's text, image and panels back so a run from the Tutorial
                    // button starts the same way.
                    tvUsage.setText("Use \"Fake Your Location\" to use filters of other citys.");
                    ivUsage.setImageResource(R.drawable.snapchat);
                    RLfbAttention.setVisibility(View.VISIBLE);
                    simpleVideoView.stopPlayback();
                    simpleVideoView.setVisibility(View.GONE);
                    tvTutorial.setText("The app will not work if you do not follow the tutorial. And do not forget to turn GPS on!");


                    // mInterstitialAd is null until ADS has run, which needs a connection.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }

                    // Only the first completion is stored; commit writes synchronously, so later
                    // launches skip the automatic tutorial.
                    if (fb == 0) {
                        fb = fb + 1;
                        SharedPreferences preferences = getSharedPreferences("firstboot", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("fb", fb);
                        editor.commit();
                    }
                }
                // Runs after every branch, including the reset on the last page.
                i++;
            }
        });
    }

    public void ADS(){
        // Initializes the ads SDK with the app id before any ad request is built.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // A new interstitial replaces the earlier reference on each successful connection check.
        mInterstitialAd = new InterstitialAd(this); //Advertisement gets loaded.
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // After the ad is dismissed, the next one is requested, so a later Stop press or
            // tutorial end has one ready.
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });

        // Only the first banner view is loaded here.
        mAdView1 = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest); //Advertisment gets loaded via adRequest.
    }

    @Override
    public void onCameraMove() {
        // While the map camera moves, the enclosing SVmap stops scrolling, so a drag pans the map
        // instead of the page.
        SVmap.setEnableScrolling(false);

    }

    @Override
    public void onCameraMoveCanceled() {
        // Scrolling comes back when a camera move is cancelled.
        SVmap.setEnableScrolling(true);

    }

    @Override
    public void onCameraMoveStarted(int reason) {


    }

    @Override
    public void onCameraIdle() {
        // Scrolling comes back when the camera settles.
        SVmap.setEnableScrolling(true);

    }

    @Override
    public void onBackPressed() { //If you press twice on back button, the app goes back to Home screen.
        Log.d(TAG, "click");
        // A second press within the three-second window sends the home intent and ends the
        // process.
        if(twice) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            System.exit(0);
        }
        // The first press only arms the flag and shows the hint.
        this.twice = true;
        Log.d(TAG, "twice: " + twice);
        Toast.makeText(this, "press again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the flag is reset on the UI thread 3000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                twice = false;
                Log.d(TAG, "twice: " + twice);
            }
        }, 3 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mock is set only once Start has been pressed, which also registered locationListener, so
        // both are cleaned up together.
        if (mock != null) {
            mock.shutdown();
            locationManager.removeUpdates(locationListener);
        }
    }
    }
