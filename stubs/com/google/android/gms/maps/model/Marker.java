// Stand-in for the Google Maps SDK's Marker (the SDK can't be had here); only what the app calls.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private String title;
    private boolean infoWindowShown;
    private final List<Marker> owner;
    private final View view;

    /**
     * Made by the map, which keeps its markers in owner and draws them in view.
     */
    public Marker(MarkerOptions options, List<Marker> owner, View view) {
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        this.owner = owner;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        view.invalidate();
    }

    /**
     * Shows the title above the marker.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
        view.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
