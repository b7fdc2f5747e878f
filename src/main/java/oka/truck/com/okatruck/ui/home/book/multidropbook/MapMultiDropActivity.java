/*
 * Shows every point of a multi drop trip as a pin on a styled Google map and zooms to fit them.
 * The points come from the static BookingData arrays, which MultiDropsActivity fills just before
 * starting this screen. lats, lngs and titles are read by the same index, so lngs and titles must
 * be at least as long as lats. The map view is created in onCreate; once getMapAsync calls back,
 * onMapReady styles the map, adds the pins and moves the camera.
 */
package oka.truck.com.okatruck.ui.home.book.multidropbook;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;
import oka.truck.com.okatruck.ui.home.book.BookingData;

public class MapMultiDropActivity extends AppCompatActivity
        implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set only in onMapReady, so it is null until the map is ready.
     */
    private GoogleMap mMap;
    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_multi_drop);

        mapView = findViewById(R.id.mapView);
        mapInti();
    }

    /**
     * The MapView is started by hand with null state and then resumed. Of the other lifecycle
     * calls, only onDestroy is forwarded to it.
     */
    void mapInti() {
        // getMapAsync is what leads to onMapReady; if the view is missing from the layout, no pins
        // are drawn.
        if (mapView != null) {
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mapView != null)
            mapView.onDestroy();
        super.onDestroy();
    }

    public void done(View view) {
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // A style that fails to load or parse is only logged; the pins and the camera move still
        // follow on the default map.
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));

            if (!success) {
                Log.e("", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("", "Can't find style. Error: ", e);
        }
        // Pin i takes its title from titles[i], so the pickup, stored first, is the first marker.
        for (int i = 0; i < BookingData.lats.length; i++) {
            LatLng pointLatLng = new LatLng(BookingData.lats[i], BookingData.lngs[i]);
            mMap.addMarker(new MarkerOptions().position(pointLatLng).
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.mpin)).title(BookingData.titles[i]));

        }
        // The bounds hold every point, so middle points stay in view. An empty lats array throws
        // here.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < BookingData.lats.length; i++)
            builder.include(new LatLng(BookingData.lats[i], BookingData.lngs[i]));
        // MapApi.zoom builds the camera update from the bounds builder and the window manager.
        mMap.animateCamera(MapApi.zoom(builder, getWindowManager()));
    }

    /**
     * The three GoogleApiClient callbacks are empty, and no client is created in this class.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
