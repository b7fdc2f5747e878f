// Stand-in for the Google Maps SDK's OnMapReadyCallback (the SDK can't be had here); only what the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
