// Stand-in for the Google Maps SDK's CameraUpdateFactory (the SDK can't be had here); only what the app calls.
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /**
     * Centres on the bounds and takes the largest zoom at which they fit in width x height (px)
     * less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double west = GoogleMap.x(bounds.southwest.longitude);
        double east = GoogleMap.x(bounds.northeast.longitude);
        double north = GoogleMap.y(bounds.northeast.latitude);
        double south = GoogleMap.y(bounds.southwest.latitude);
        double density = Resources.getSystem().getDisplayMetrics().density;
        double scale = Math.min((width - 2 * padding) / density / (GoogleMap.TILE_DP * (east - west)),
                (height - 2 * padding) / density / (GoogleMap.TILE_DP * (south - north)));
        LatLng center = new LatLng(GoogleMap.latitude((north + south) / 2),
                GoogleMap.longitude((west + east) / 2));
        return new CameraUpdate(center, Math.log(scale) / Math.log(2));
    }
}
