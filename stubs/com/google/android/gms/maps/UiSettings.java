// Stand-in for the Google Maps SDK's UiSettings (the SDK can't be had here); only what the app calls.
package com.google.android.gms.maps;

public class UiSettings {
    boolean gesturesEnabled = true;

    UiSettings() {
    }

    /**
     * The stand-in map draws no my-location button, so there is nothing to switch.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    /**
     * The stand-in map draws no compass, so there is nothing to switch.
     */
    public void setCompassEnabled(boolean enabled) {
    }

    /**
     * Turns the finger drag on the MapView on or off.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
