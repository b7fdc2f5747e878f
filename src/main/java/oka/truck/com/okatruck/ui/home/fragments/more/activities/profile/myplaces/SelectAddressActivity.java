/*
 * Lets the user pick a point on a map and returns its coordinates and a looked-up address to the
 * caller. The map can be centred from the Intent's latitude and longitude, the device location, an
 * autocomplete search result or a tap on a saved place. Whenever the camera stops, the centre is
 * reverse-geocoded on a background thread and the result is shown in the search box. done reads
 * the camera target and returns it with RESULT_OK. mMap is set only in onMapReady, so every method
 * that uses it depends on the map having loaded.
 */
package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.MyPlace;
import oka.truck.com.okatruck.ui.generalcomponents.Language;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;
import oka.truck.com.okatruck.ui.generalcomponents.MyLocation;
import oka.truck.com.okatruck.ui.home.book.myplaces.MyPlaces;
import oka.truck.com.okatruck.ui.home.book.myplaces.MyPlacesBookAdapter;

public class SelectAddressActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Zoom used by moveCamera and for a point passed in the Intent; the first overview uses 8
     * instead.
     */
    private static final float DEFAULT_ZOOM = 16f;
    private GoogleMap mMap;
    GoogleApiClient mGoogleApiClient;
    MapView mapView;
    MyLocation myLocation;
    AutocompleteSupportFragment autocompleteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        Language.setLanguage(this);

        mapView = findViewById(R.id.mapView);
        myLocation = new MyLocation(this);
        // The field is always null in a fresh instance, so the client is built on every onCreate;
        // onStart connects it and onStop disconnects it.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // Starts the map before the Places setup; onMapReady runs later through its own callback.
        mapInti();

        // Places state is global, so it is initialized only once and later screens reuse it.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");
            Places.createClient(this);
        }
        // Initialize the AutocompleteSupportFragment.
        autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        // Specify the types of place data to return.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
        // Autocomplete predictions are limited to the country code "EG".
        autocompleteFragment.setCountry("EG");

        // Set up a PlaceSelectionListener to handle the response.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // Only ID, NAME and LAT_LNG were requested above, so these are the only fields the
                // selected place is sure to carry.
                autocompleteFragment.setText(place.getName());
                LatLng latLng = place.getLatLng();
                moveCamera(new LatLng(latLng.latitude, latLng.longitude));

            }


            @Override
            public void onError(Status status) {
                // Search errors are only printed, and the camera does not move.
                System.out.println(status.toString());
            }
        });


        // Tapping a saved place animates the map to its stored coordinates.
        new MyPlaces(findViewById(R.id.list_of_myplaces), new MyPlacesBookAdapter.OnClick() {
            @Override
            public void onAction(MyPlace myPlace) {
                moveCamera(new LatLng(myPlace.getLatitude(), myPlace.getLongitude()));
            }
        }).loadPlaces(this);
    }

    /**
     * Runs again when permission is granted or when request 11 returns. It passes a null state
     * bundle and resumes the MapView at once, before asking for the map asynchronously.
     */
    void mapInti() {
        if (mapView != null) {
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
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

        // A fixed overview at zoom 8 gives the map a position even without location permission.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2452266, 30.7113809), 8));
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Each time the camera stops, a loading text is shown, then the address lookup runs on a
        // new thread so it stays off the UI thread; the text is set back on the UI thread through
        // runOnUiThread.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                autocompleteFragment.setText(getResources().getString(R.string.loading));
                // The target is read on the UI thread before the thread starts, so the lookup
                // works on a fixed snapshot of the centre.
                final LatLng centerMap = mMap.getCameraPosition().target;
                new Thread() {
                    @Override
                    public void run() {
                        final String address = MapApi.getCompleteAddressString(centerMap.latitude, centerMap.longitude, "address", SelectAddressActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception while setting the text is swallowed, and the box
                                // keeps its previous text.
                                try {
                                    autocompleteFragment.setText(address);

                                } catch (Exception e) {

                                }
                            }
                        });

                    }
                }.start();

            }
        });
        // Initial centring and the my-location layer happen only with location permission; without
        // it the map stays on the overview.
        if (myLocation.checkLocationPermission()) {
            mMap.setMyLocationEnabled(true);

            try {
                double latitude = getIntent().getDoubleExtra("latitude", 0);
                double longitude = getIntent().getDoubleExtra("longitude", 0);
                // Because getDoubleExtra defaults to 0, a pair of zeros is taken to mean that no
                // point was passed, and the map goes to the device location.
                if (latitude == 0 && longitude == 0) {
                    moveToMyLocation();
                } else {
                    LatLng latLng = new LatLng(latitude, longitude);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
                }


            } catch (Exception e) {
                moveToMyLocation();
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strings, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, strings, grantResults);
        // Acts only for request code 1 with a non-empty result, and only a granted first
        // permission restarts the map.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mapInti();
            }
        }
    }

    public void moveToMyLocation(View view) {
        moveToMyLocation();

    }

    /**
     * Centres the map on the device location once MyLocation delivers it through the callback.
     */
    private void moveToMyLocation() {
        myLocation.getDeviceLocation(new MyLocation.OnGetLocation() {
            @Override
            public void getLocation(Location location) {
                moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));

            }
        });

    }

    /**
     * The address is looked up again here on the calling thread rather than taken from the search
     * box, so it matches the exact camera target. The keys latitude, longitude and address are the
     * ones AddNewPlaceActivity reads.
     */
    public void done(View view) {
        LatLng latLng = mMap.getCameraPosition().target;

        Intent intent = new Intent();
        intent.putExtra("latitude", latLng.latitude);
        intent.putExtra("longitude", latLng.longitude);
        intent.putExtra("address", MapApi.getCompleteAddressString(latLng.latitude, latLng.longitude, "address", this));
        setResult(RESULT_OK, intent);
        finish();

    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 re-checks permission and restarts the map if permission is now granted.
        if (requestCode == 11) {
            if (myLocation.checkLocationPermission()) {
                mapInti();
            }
        }
    }

    /**
     * Animates the move, unlike the jumps in onMapReady, which call moveCamera directly.
     */
    private void moveCamera(LatLng latLng) {
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
    }

    @Override
    public void onConnected(Bundle bundle) {

    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onStart() {
        // Connects before the superclass start; onStop disconnects first, so each connect is
        // paired with a disconnect.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the activity lifecycle forwarded by hand; onPause, onDestroy and
        // onLowMemory below do the same.
        mapView.onResume();
    }

    @Override
    public final void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public final void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Switches the map to satellite imagery and hides the pressed view; an_satelitte switches back
     * to the normal map and shows button2 again.
     */
    public void satelitte(View view) {
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        view.setVisibility(View.GONE);
    }

    public void an_satelitte(View view) {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        findViewById(R.id.button2).setVisibility(View.VISIBLE);
    }
}
