/*
 * Stand-in for the Google Maps SDK's CameraUpdate. The stand-in's map always shows the whole
 * world, so an update has nothing to carry.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
}
