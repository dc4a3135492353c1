/*
 * Stand-in for the phone's geocoding service, which is not here under Robolectric: Geocoder
 * answers from the place list stubs/places.csv, a line a place:
 * feature name;thoroughfare;locality;country;latitude;longitude
 */
package com.renvenix.fakelocation.host;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderShadow {

    /** A point is answered with the nearest place at most this far away. */
    private static final float NEAR_METRES = 50_000;

    @Implementation
    protected static boolean isPresent() {
        // This stub always reports a geocoder as present, while Android's isPresent reports
        // whether a geocoding backend is really available.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        for (Address place : places()) {
            if (found.size() < maxResults && (locationName.equalsIgnoreCase(place.getFeatureName())
                    || locationName.equalsIgnoreCase(place.getThoroughfare())
                    || locationName.equalsIgnoreCase(place.getLocality()))) {
                found.add(place);
            }
        }
        return found;
    }

    /**
     * Latitude and longitude are not range-checked in this stub, unlike Android, which throws
     * IllegalArgumentException for a latitude outside -90 to 90 or a longitude outside -180 to
     * 180.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        List<Address> near = new ArrayList<>();
        for (Address place : places()) {
            if (metres(latitude, longitude, place) <= NEAR_METRES) {
                near.add(place);
            }
        }
        near.sort(Comparator.comparingDouble(place -> metres(latitude, longitude, place)));
        return near.subList(0, Math.min(maxResults, near.size()));
    }

    private static float metres(double latitude, double longitude, Address place) {
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), results);
        return results[0];
    }

    private static List<Address> places() throws IOException {
        List<Address> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/places.csv"))) {
            String[] fields = line.split(";");
            Address place = new Address(Locale.getDefault());
            place.setFeatureName(fields[0]);
            place.setThoroughfare(fields[1].isEmpty() ? null : fields[1]);
            place.setLocality(fields[2]);
            place.setCountryName(fields[3]);
            place.setLatitude(Double.parseDouble(fields[4]));
            place.setLongitude(Double.parseDouble(fields[5]));
            places.add(place);
        }
        return places;
    }
}
