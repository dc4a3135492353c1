/*
 * Robolectric tests drive MapsActivity through its views and callbacks and check what a user would
 * see: the first-run tutorial, the start and stop of the faked GPS point behind the fine-location
 * permission, address and coordinate searches, map taps, the GPS-off and offline dialogs, the back
 * hint and the page scroll lock during camera moves. Most tests first store "fb" = 1 in the
 * "firstboot" preferences through onMap, so the activity opens on the map. The helpers stand for
 * user actions: search and type fire keyboard actions on the text fields, and tap and dragScrolls
 * send raw touches. map, markerTitle, dialogTitle and pressPositive read back the stub map, the
 * latest dialog and the started activities.
 */
package com.renvenix.fakelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadowed by Robolectric, so the tests can read the GPS provider's last known location, the
     * list of providers and the registered update listeners.
     */
    private final LocationManager locationManager = app.getSystemService(LocationManager.class);

    @Test
    public void firstRunTutorialWalksItsStepsBackToTheMapAndTheNextLaunchOpensOnTheMap() {
        // The static MapsActivity.i keeps its value between tests run in one JVM, so it is set to
        // 0 before a first launch, as the offline first-start test also does.
        MapsActivity.i = 0;
        // No "fb" preference is stored yet, so this launch counts as the first run: the tutorial
        // overlay RLfirstboot shows and the map page SVmap is gone.
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        TextView tvTutorial = activity.findViewById(R.id.tvTutorial);
        TextView tvUsage = activity.findViewById(R.id.tvUsage);
        // The opening texts are kept so the test can check that finishing the tutorial puts both
        // views back on their first step.
        String attention = tvTutorial.getText().toString(), usage = tvUsage.getText().toString();
        assertEquals(View.GONE, activity.findViewById(R.id.SVmap).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RLfirstboot).getVisibility());

        Button next = activity.findViewById(R.id.btnNext);
        // Seven Next clicks finish the tutorial: two on the attention panel, three on the usage
        // panel, one to show videoView and one to go back to the map. The loops further down use
        // the same count.
        next.performClick();
        assertTrue(tvTutorial.getText().toString().startsWith("The \"Location changed\" Message"));
        next.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.RLfbAttention).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RLfbUsage).getVisibility());
        next.performClick();
        next.performClick();
        next.performClick();
        assertTrue(tvUsage.getText().toString().startsWith("If the Snapchat filters do not work"));
        next.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoView).getVisibility());
        next.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SVmap).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.RLfirstboot).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.videoView).getVisibility());
        assertEquals(attention, tvTutorial.getText().toString());
        assertEquals(usage, tvUsage.getText().toString());
        assertEquals("Use \"Fake Your Location\" to use filters of other citys.", usage);

        // The first walk-through stored "fb" = 1, which is checked at the end, so a second launch
        // opens straight on the map, and btnTutorial reopens the same seven steps.
        MapsActivity again = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.SVmap).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.RLfirstboot).getVisibility());
        again.findViewById(R.id.btnTutorial).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.RLfirstboot).getVisibility());
        for (int step = 0; step < 7; step++) {
            again.findViewById(R.id.btnNext).performClick();
        }
        assertEquals(View.VISIBLE, again.findViewById(R.id.SVmap).getVisibility());
        assertEquals(1, app.getSharedPreferences("firstboot", Context.MODE_PRIVATE).getInt("fb", 0));
    }

    @Test
    public void startPushesTheChosenPointOnlyOnceFineLocationIsGrantedAndStopWorksRightAfter() {
        MapsActivity.mNotificationManager = null; // as in a new process, where no location update came yet
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class);
        MapsActivity activity = onMap(controller);
        Button start = activity.findViewById(R.id.btnStart), stop = activity.findViewById(R.id.btnStop);
        // Denying the request that the activity made during setup must leave btnStart without a
        // click listener.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertFalse(start.hasOnClickListeners());

        // Marks the permission as held in the shadow application and answers the same request
        // again, this time with PERMISSION_GRANTED.
        grant(activity);
        type(activity, "-22.9519", "-43.2105");
        start.performClick();
        // The typed point must come back unchanged (delta 0) as the GPS provider's last known
        // location.
        Location pushed = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        assertEquals(-22.9519, pushed.getLatitude(), 0);
        assertEquals(-43.2105, pushed.getLongitude(), 0);
        assertTrue(stop.isEnabled());

        // Stop disables itself and removes the GPS provider from the location manager's list.
        stop.performClick();
        assertFalse(stop.isEnabled());
        assertFalse(locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER));

        // Destroying the activity right after another start must also leave no GPS provider
        // behind.
        start.performClick();
        controller.destroy();
        assertFalse(locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void aLaterPushWhileListeningShowsSnackbarAndNotificationThatStopCancels() {
        MapsActivity activity = onMap(Robolectric.buildActivity(MapsActivity.class));
        grant(activity);
        search(activity, "Eiffel Tower");
        activity.findViewById(R.id.btnStart).performClick();
        // Lets main-looper tasks that fall due within two seconds run before the second search and
        // start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        search(activity, "Louvre");
        activity.findViewById(R.id.btnStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        // A second start while listening gives the "Location changed!" snackbar and notification
        // 0.
        assertEquals("Location changed!", snackbar.getText().toString());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Fake Your Location", notification.extras.getString(Notification.EXTRA_TITLE));
        // Two starts still leave exactly one location update listener registered.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        assertEquals("notify_001", notification.getChannelId());
        assertEquals("Paris, France", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Stop cancels notification 0, so the shadow no longer holds it.
        activity.findViewById(R.id.btnStop).performClick();
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void addressSearchFillsTheCoordinatesAndTitlesTheMarkerAlsoOnAWifiOnlyTablet() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A null mobile entry with Wi-Fi connected imitates a Wi-Fi-only tablet, and the search
        // must still count as online.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MapsActivity activity = onMap(Robolectric.buildActivity(MapsActivity.class));
        search(activity, "eiffel tower");
        // A found address fills both coordinate fields and becomes the marker's title.
        assertEquals("48.8584", ((EditText) activity.findViewById(R.id.editText_lat)).getText().toString());
        assertEquals("2.2945", ((EditText) activity.findViewById(R.id.editText_lng)).getText().toString());
        assertEquals("Avenue Gustave Eiffel, Eiffel Tower, Paris, France", markerTitle(activity));
    }

    @Test
    public void markerTitleLeavesOutMissingAndRepeatedParts() {
        MapsActivity activity = onMap(Robolectric.buildActivity(MapsActivity.class));
        search(activity, "Big Ben");
        // markerTitle reads markers.get(0), which is the oldest marker in the stub, so these three
        // checks pass only if each search leaves just its own marker on the map.
        assertEquals("Big Ben, London, United Kingdom", markerTitle(activity));
        search(activity, "Abbey Road");
        assertEquals("Abbey Road, London, United Kingdom", markerTitle(activity));
        search(activity, "Paris");
        assertEquals("Paris, France", markerTitle(activity));
    }

    @Test
    public void addressSearchToastsAnEmptyFieldAndAnUnknownNameAndOfflineShowsTheConnectionDialog() {
        MapsActivity activity = onMap(Robolectric.buildActivity(MapsActivity.class));
        search(activity, "");
        // An empty field and an unknown name each give a toast. With both networks down, the
        // search shows the connection dialog instead.
        assertEquals("Add City!", ShadowToast.getTextOfLatestToast());
        search(activity, "Atlantis");
        assertEquals("Can't find this Address!", ShadowToast.getTextOfLatestToast());
        offline();
        search(activity, "Paris");
        assertEquals("Couldn't connect to the Internet", dialogTitle());
    }

    @Test
    public void coordinateSearchTitlesTheMarkerOfTheTypedPoint() {
        MapsActivity activity = onMap(Robolectric.buildActivity(MapsActivity.class));
        type(activity, "-33.8568", "151.2153");
        // Typing a point and pressing Done titles the marker with the place found at that point.
        assertEquals("Bennelong Point, Sydney Opera House, Sydney, Australia", markerTitle(activity));
    }

    @Test
    public void coordinateSearchToastsZeroOutOfRangeEmptyDotAndMinusInputButNotAnUnknownPoint() {
        MapsActivity activity = onMap(Robolectric.buildActivity(MapsActivity.class));
        // Each pair must be refused: latitude 0, latitude 91 (above 90), longitude -181 (below
        // -180), an empty field, and a lone dot or minus sign, which is not a number.
        String[][] bad = {{"0", "2.35"}, {"91", "2.35"}, {"48.85", "-181"}, {"", "2.35"}, {".", "2.35"}, {"-", "2.35"}};
        for (String[] point : bad) {
            // The toast record is cleared on each round, so a toast from an earlier pair cannot
            // pass the check.
            ShadowToast.reset();
            type(activity, point[0], point[1]);
            assertEquals("Add correct Latitude and correct Longitude!", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // The point 10, -30 is in range but names no place: it gives no toast, and no marker is
        // added.
        type(activity, "10", "-30");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(map(activity).markers.isEmpty());
    }

    @Test
    public void mapTapFillsTheCoordinatesAndTitlesTheMarkerOfANearPlace() {
        MapsActivity activity = onMap(Robolectric.buildActivity(MapsActivity.class));
        View area = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        // The tap point inverts the stub's mapping: x is (139.7454 + 180) / 360 ≈ 0.888 of the
        // width and y is (90 - 35.6586) / 180 ≈ 0.302 of the height, which the stub turns back
        // into the point. Float rounding is why the fields are checked only to 1e-3.
        tap(area, (139.7454 + 180) / 360 * area.getWidth(), (90 - 35.6586) / 180 * area.getHeight());
        assertEquals(35.6586, Double.parseDouble(((EditText) activity.findViewById(R.id.editText_lat)).getText().toString()), 1e-3);
        assertEquals(139.7454, Double.parseDouble(((EditText) activity.findViewById(R.id.editText_lng)).getText().toString()), 1e-3);
        assertEquals("Tokyo Tower, Tokyo, Japan", markerTitle(activity));

        // The centre maps to latitude 90 - 180 * 0.5 = 0 and longitude 360 * 0.5 - 180 = 0, and
        // that point must add no marker.
        tap(area, area.getWidth() / 2f, area.getHeight() / 2f);
        assertTrue(map(activity).markers.isEmpty());
    }

    @Test
    public void gpsOffAsksToTurnItOnAndOpensTheLocationSettings() {
        onMap(Robolectric.buildActivity(MapsActivity.class));
        // Before GPS is turned off, setup must show no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // With GPS off, the positive button of the new activity's dialog must start the location
        // source settings screen.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapsActivity activity = onMap(Robolectric.buildActivity(MapsActivity.class));
        assertEquals("Turn GPS on to use this app!", dialogTitle());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, pressPositive(activity).getAction());
    }

    @Test
    public void offlineFirstStartShowsTheConnectionDialogWhoseRestartStartsTheAppAgainAndWiresOnlyTheTutorial() {
        offline();
        MapsActivity.i = 0;
        // Offline on the first run, setup shows the connection dialog and leaves Start, Stop and
        // Tutorial without listeners, and a search fills nothing.
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertEquals("Couldn't connect to the Internet", dialogTitle());
        assertFalse(activity.findViewById(R.id.btnStart).hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.btnStop).hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.btnTutorial).hasOnClickListeners());
        search(activity, "Paris");
        assertEquals("", ((EditText) activity.findViewById(R.id.editText_lat)).getText().toString());

        // The dialog's negative button reads "Exit!", and its positive button starts MapsActivity
        // again.
        assertEquals("Exit!", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(MapsActivity.class.getName(), pressPositive(activity).getComponent().getClassName());
        // btnNext still works, so the seven tutorial steps reach the map page.
        for (int step = 0; step < 7; step++) {
            activity.findViewById(R.id.btnNext).performClick();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SVmap).getVisibility());
    }

    @Test
    public void backShowsTheExitHintAndShowsItAgainOnceThreeSecondsHavePassed() {
        MapsActivity activity = onMap(Robolectric.buildActivity(MapsActivity.class));
        // One back press shows the hint as a toast. After three seconds of main-looper time, a
        // second back press shows the hint again instead of leaving, so two toasts are counted.
        activity.onBackPressed();
        assertEquals("press again to exit", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void cameraMoveLocksPageScrollingUntilTheCameraIsIdleOrTheMoveCanceled() {
        MapsActivity activity = onMap(Robolectric.buildActivity(MapsActivity.class));
        View page = activity.findViewById(R.id.SVmap);
        // A drag scrolls the page until onCameraMove is called. After a move, either
        // onCameraMoveCanceled or onCameraIdle lets the page scroll again.
        assertTrue(dragScrolls(page));
        activity.onCameraMove();
        assertFalse(dragScrolls(page));
        activity.onCameraMoveCanceled();
        assertTrue(dragScrolls(page));
        activity.onCameraMove();
        activity.onCameraIdle();
        assertTrue(dragScrolls(page));
    }

    /** Launches the app past its first-run tutorial. */
    private MapsActivity onMap(ActivityController<MapsActivity> controller) {
        // commit writes synchronously, unlike apply, so the flag is stored before setup runs
        // onCreate.
        app.getSharedPreferences("firstboot", Context.MODE_PRIVATE).edit().putInt("fb", 1).commit();
        return controller.setup().get();
    }

    private void grant(MapsActivity activity) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
    }

    private static void answerPermissions(MapsActivity activity, int result) {
        // Answers the activity's latest permission request, giving the same result in both entries
        // of the array.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result, result});
    }

    private void offline() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Both mobile and Wi-Fi are set to DISCONNECTED.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    private static void search(MapsActivity activity, String address) {
        EditText field = activity.findViewById(R.id.editText);
        field.setText(address);
        // Fires the search action, as pressing search on the soft keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void type(MapsActivity activity, String lat, String lng) {
        ((EditText) activity.findViewById(R.id.editText_lat)).setText(lat);
        EditText field = activity.findViewById(R.id.editText_lng);
        field.setText(lng);
        // Only the longitude field gets the Done action, so the latitude has to be set first.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static GoogleMap map(MapsActivity activity) {
        // A one-slot array carries the map out of the lambda. It holds the map only because the
        // stub's getMapAsync calls back at once when the fragment's view exists; otherwise this
        // returns null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    private static String markerTitle(MapsActivity activity) {
        // Throws IndexOutOfBoundsException when the map has no marker.
        return map(activity).markers.get(0).getTitle();
    }

    private static String dialogTitle() {
        // The AppCompat AlertDialog puts its title in the alertTitle view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static Intent pressPositive(MapsActivity activity) {
        // Clearing first makes getNextStartedActivity return the activity that the button starts,
        // not one started during setup, or null if the button starts none.
        shadowOf(activity).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work on the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void tap(View view, double x, double y) {
        // A down and an up at the same point with no move in between: the stub map takes this as a
        // click at (x, y), not a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) x, (float) y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (float) x, (float) y, 0));
    }

    private static boolean dragScrolls(View page) {
        // Starting from scroll 0 means that any scroll afterwards comes from this drag.
        page.scrollTo(0, 0);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        // Six moves, from y 350 down to 100 in steps of 50, take the finger 300 pixels up. On a
        // scrollable page this scrolls the content down, so getScrollY rises above 0.
        for (int y = 350; y >= 100; y -= 50) {
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
        return page.getScrollY() > 0;
    }
}
