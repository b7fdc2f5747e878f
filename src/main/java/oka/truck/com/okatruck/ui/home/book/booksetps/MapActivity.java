/*
 * Lets the user pick an upload point and a download point on a Google map, then shows the route
 * and its cost and passes the trip on to NextBookActivity. Two radio buttons choose which point is
 * being set. Each time the camera comes to rest, its centre is reverse-geocoded on a background
 * thread into that side's text and into `from` or `to`. Place search, saved places and the device
 * location move the camera and leave the stored coordinates to that idle step. `done` draws the
 * route and asks CostView for a price, and `confirm` copies everything into BookingData's static
 * fields. The back button first closes the details panel, then leaves the route view, and only
 * then leaves the screen.
 */
package oka.truck.com.okatruck.ui.home.book.booksetps;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.freshchat.consumer.sdk.Freshchat;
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
import java.util.Objects;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.generalcomponents.Language;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;
import oka.truck.com.okatruck.ui.generalcomponents.MyLocation;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextName;
import oka.truck.com.okatruck.ui.home.book.BookingData;
import oka.truck.com.okatruck.ui.home.book.CostView;
import oka.truck.com.okatruck.ui.home.book.carslist.CarsList;
import oka.truck.com.okatruck.ui.home.book.multidropbook.MultiDropsActivity;
import oka.truck.com.okatruck.ui.home.book.myplaces.MyPlaces;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces.AddNewPlaceActivity;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback
        , GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks
         {
    /**
     * Route coordinates as strings, filled by done from `from` and `to`. They are static, so they
     * outlive this instance and are what confirm and addPromo pass on.
     */
    static String start_point_x;
    static String start_point_y;
    static String end_point_x;
    static String end_point_y;
    /**
     * Address parts of the upload (U) and download (D) points. They are static, so values from an
     * earlier visit remain until overwritten. A saved-place pick or confirmPlace fills them, and a
     * camera stop clears the checked side unless a saved place was just picked.
     */
    static String goverU = "";
    static String cityU = "";
    static String streetU = "";
    static String addressU = "";
    static String goverD = "";
    static String cityD = "";
    static String streetD = "";
    static String addressD = "";
    private GoogleMap mMap;
    /**
     * Set only from the camera centre when the camera goes idle. done refuses to go on while
     * either of them is null.
     */
    LatLng from, to;
    CustomEditTextName editTextGover, editTextCity, editTextStreet, editTextAddress;
    private static final float DEFAULT_ZOOM = 16f;
    GoogleApiClient mGoogleApiClient;
    MapView mapView;
    /**
     * chdone is true while the route view is shown, and it stops the idle listener from reopening
     * panels or replacing points. chBack is true while the details panel is open, so back closes
     * the panel first.
     */
    boolean chdone = false, chBack = false;
    /**
     * Side the details panel edits: 1 for upload, 2 for download, 0 until either panel is opened.
     * At 0, confirmPlace stores nothing.
     */
    int uOrd = 0;
    EditText editUpload, editDownload;
    RadioButton radioUpload, radioDownload;
    TextView titleplace;
    /**
     * Set by a saved-place pick so that the next camera stop keeps that place's address parts
     * instead of blanking them.
     */
    boolean chMyPlace = false;
    MyPlaces myPlaces;
    CostView costView;
    MyLocation myLocation;
    public static CarsList carsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Language.setLanguage(this);

        carsList = new CarsList(this, false);
        costView = new CostView(this);
        myLocation = new MyLocation(this);
        titleplace = findViewById(R.id.titleplace);
        editUpload = findViewById(R.id.editUpload);
        editDownload = findViewById(R.id.editDownload);
        radioUpload = findViewById(R.id.radioButton);
        radioDownload = findViewById(R.id.radioButton2);
        // Upload starts checked, so the first camera stop fills the upload point.
        radioUpload.setChecked(true);
        radioDownload.setChecked(false);

        // Each CustomEditTextName gets the content root and the ids of its field, its error text
        // and its underline.
        View v = getWindow().getDecorView().findViewById(android.R.id.content);
        editTextGover = new CustomEditTextName(v, R.id.gover, R.id.error_gover, R.id.line_gover, "", this);
        editTextCity = new CustomEditTextName(v, R.id.city, R.id.error_city, R.id.line_city, "", this);
        editTextStreet = new CustomEditTextName(v, R.id.street, R.id.error_street, R.id.line_street, "", this);
        editTextAddress = new CustomEditTextName(v, R.id.address, R.id.error_address, R.id.line_address, "", this);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Create an instance of GoogleAPIClient.
        if (mGoogleApiClient == null) {
            // Built once per instance. It is connected in onStart and disconnected in onStop.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // Places is set up only once per process; later instances of this screen reuse it.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");
            Places.createClient(this);
        }
        //auto complete
        autocompleteUpload = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        // Only the ID, name and location are requested, which is all the listeners below read.
        autocompleteUpload.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
        autocompleteDownload = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment2);
        autocompleteDownload.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
        // Each listener sets the other radio to the opposite value, so exactly one stays checked.
        // Setting a radio to the value it already has fires no change, so the pair does not loop.
        radioUpload.setOnCheckedChangeListener((buttonView, isChecked) -> radioDownload.setChecked(!isChecked));
        radioDownload.setOnCheckedChangeListener((buttonView, isChecked) -> radioUpload.setChecked(!isChecked));
        // A search pick shows the place name, switches to upload and moves the camera there.
        // `from` is set afterwards by the idle listener from the camera centre, not from the place
        // itself.
        autocompleteUpload.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                editUpload.setText(place.getName());
                autocompleteUpload.setText(place.getName());
                LatLng latlng = place.getLatLng();
                radioUpload.setChecked(true);
                radioDownload.setChecked(false);

                moveCamera(new LatLng(latlng.latitude, latlng.longitude));
            }

            @Override
            public void onError(Status status) {
                Log.i("", "An error occurred: " + status);
            }
        });
        // Limits suggestions to the given country code; the download search is set the same way
        // below.
        autocompleteUpload.setCountry("EG");
        autocompleteDownload.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                editDownload.setText(place.getName());
                autocompleteDownload.setText(place.getName());
                LatLng latlng = place.getLatLng();
                // Only the download radio is set here; its listener unchecks upload.
                radioDownload.setChecked(true);

                moveCamera(new LatLng(latlng.latitude, latlng.longitude));

            }

            @Override
            public void onError(Status status) {
                Log.i("", "An error occurred: " + status);
            }
        });
        autocompleteDownload.setCountry("EG");

        // A saved-place pick flags chMyPlace, starts the camera move and copies the place's parts
        // to whichever side is checked. The idle step that follows sees the flag, keeps these
        // parts and clears the flag.
        myPlaces = new MyPlaces(findViewById(R.id.list_of_myplaces), myPlace -> {
            chMyPlace = true;
            moveCamera(new LatLng(myPlace.getLatitude(), myPlace.getLongitude()));

            if (radioUpload.isChecked()) {
                goverU = myPlace.getGover();
                cityU = myPlace.getCity();
                streetU = myPlace.getStreet();
                addressU = myPlace.getAddressd();
            } else if (radioDownload.isChecked()) {
                goverD = myPlace.getGover();
                cityD = myPlace.getCity();
                streetD = myPlace.getStreet();
                addressD = myPlace.getAddressd();
            }
        });


        // Every panel starts hidden; the camera idle listener shows the selection panels once the
        // map has settled.
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        findViewById(R.id.map_option).setVisibility(View.GONE);
        findViewById(R.id.card_chose_car).setVisibility(View.GONE);
        findViewById(R.id.layout_points).setVisibility(View.GONE);
        findViewById(R.id.layout_select).setVisibility(View.GONE);
        findViewById(R.id.base_layout).setVisibility(View.GONE);
        findViewById(R.id.details_layout).setVisibility(View.GONE);
        // Without internet the method ends here. mapView stays null, so mapInti, onResume and the
        // lifecycle forwards do nothing, and mMap stays null.
        if (!Progress.checkInternet(this))
            return;
        mapView = findViewById(R.id.mapView);
        mapInti();
    }

    /**
     * Forwards create and resume to the MapView and requests the map, so onMapReady runs once it
     * is ready. It runs again after location permission is granted.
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
        mMap = googleMap;

        // A style that fails to parse or load is only logged, and the map keeps its default look.
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));

            if (!success) {
                Log.e("", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("", "Can't find style. Error: ", e);
        }

        // Starts at a fixed point at zoom 8, so the map shows something before the device location
        // or a pick moves it.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(30.2452266, 30.7113809), 8f));

        // The built-in location button is off; the screen's own button calls
        // moveToMyLocation(View) instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);

        // Any camera movement hides the panels, so they only show again once the camera stops.
        mMap.setOnCameraMoveStartedListener(i ->
        {
            findViewById(R.id.map_option).setVisibility(View.GONE);
            findViewById(R.id.card_chose_car).setVisibility(View.GONE);
            findViewById(R.id.layout_points).setVisibility(View.GONE);

        });

        mMap.setOnCameraIdleListener(() ->
        {

            // While the route view is shown, camera stops caused by the route zoom must not reopen
            // selection or overwrite the points.
            if (chdone)
                return;
            findViewById(R.id.map_option).setVisibility(View.VISIBLE);
            findViewById(R.id.card_chose_car).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_points).setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(MapActivity.this, R.anim.fid_in_dialog);
            findViewById(R.id.card_chose_car).setAnimation(animation);
            findViewById(R.id.layout_points).setAnimation(animation);

            // The centre and the side are captured on the UI thread; the background lookup only
            // uses these copies.
            final LatLng centerMap = mMap.getCameraPosition().target;
            final boolean upload = radioUpload.isChecked(), download = radioDownload.isChecked();
            if (upload) {
                editUpload.setText(getResources().getString(R.string.loading));

            } else if (download) {
                editDownload.setText(getResources().getString(R.string.loading));
            }
            // Each camera stop starts a new thread for the lookup and applies the result on the UI
            // thread. If the lookup throws, the loading text stays and from/to are unchanged.
            // Lookups from quick successive stops can overlap, and the last one to finish sets the
            // text.
            new Thread() {
                @Override
                public void run() {
                    try {
                        final String address = MapApi.getCompleteAddressString(centerMap.latitude, centerMap.longitude, "address", MapActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The address and the point go to the side that was checked
                                    // when the camera stopped, even if the radio changed since.
                                    if (upload) {
                                        editUpload.setText(address);
                                        autocompleteUpload.setText(address);
                                        from = centerMap;
                                        // chMyPlace is set when a saved place is picked, so its
                                        // details stay with its point. It is cleared below, so a
                                        // later pan blanks them.
                                        if (!chMyPlace) {
                                            goverU = "";
                                            cityU = "";
                                            streetU = "";
                                            addressU = "";
                                        }
                                    } else if (download) {
                                        editDownload.setText(address);
                                        autocompleteDownload.setText(address);
                                        to = centerMap;
                                        if (!chMyPlace) {
                                            goverD = "";
                                            cityD = "";
                                            streetD = "";
                                            addressD = "";
                                        }
                                    }
                                    // Cleared whichever side was filled, so only the first stop
                                    // after a saved-place pick keeps its parts.
                                    chMyPlace = false;
                                } catch (Exception ignored) {
                                }

                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            }.start();

        });

        // Only with location permission does the map show the device dot and recentre on the
        // device; otherwise it stays at the start point until a pick.
        if (myLocation.checkLocationPermission()) {
            mMap.setMyLocationEnabled(true);
            moveToMyLocation();
        }

    }

    /**
     * MyLocation hands back the device location through its callback. moveCamera then animates
     * there, and the idle listener turns the centre into the current point.
     */
    private void moveToMyLocation() {
        myLocation.getDeviceLocation(new MyLocation.OnGetLocation() {
            @Override
            public void getLocation(Location location) {
                moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 with the first permission granted re-runs mapInti, so the map is set
        // up again and onMapReady can enable the location layer.
        if (requestCode == 1)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                mapInti();
    }

    public void moveToMyLocation(View v) {
        moveToMyLocation();
    }

    /**
     * Checks run in order: upload point, download point, car, internet. The first check that fails
     * shows a message or returns.
     */
    public void done(View v) {
        // Read before the checks. This text is what the route view shows, even if it still holds
        // the loading text.
        String uploadAddress = editUpload.getText().toString();
        if (from == null) {

            Toast.makeText(this, getResources().getString(R.string.select_upload_point),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String downloadAddress = editDownload.getText().toString();
        if (to == null) {
            Toast.makeText(this, getResources().getString(R.string.select_download_point),
                    Toast.LENGTH_SHORT).show();

            // When the download point is missing, the screen switches to download so the next pan
            // sets it.
            radioDownload.setChecked(true);
            radioUpload.setChecked(false);
            return;
        }

        // A true result from isSelectCar blocks with the place_select_car message.
        if (carsList.isSelectCar()) {
            Toast.makeText(this, R.string.place_select_car, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Progress.checkInternet(this))
            return;

        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        // Set before clearing and zooming, so the camera stop caused by animateCamera does not
        // reopen panels or replace the points.
        chdone = true;
        findViewById(R.id.pin).setVisibility(View.GONE);
        findViewById(R.id.map_option).setVisibility(View.GONE);
        findViewById(R.id.card_chose_car).setVisibility(View.GONE);
        findViewById(R.id.layout_points).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.trip_upload_address)).setText(uploadAddress);
        ((TextView) findViewById(R.id.trip_download_address)).setText(downloadAddress);
        mMap.setMapType(
                GoogleMap.MAP_TYPE_NORMAL);
        findViewById(R.id.button2).setVisibility(View.VISIBLE);
        // Clears earlier markers and lines before the route is drawn.
        mMap.clear();

        MapApi.setDirection(mMap, from, to, this, true);

        mMap.animateCamera(MapApi.zoom(from, to, getWindowManager()));

        // Converted by string concatenation; for example, latitude 30.5 becomes "30.5".
        start_point_x = from.latitude + "";
        start_point_y = from.longitude + "";

        end_point_x = to.latitude + "";
        end_point_y = to.longitude + "";

        // Asks for the price of this route with the chosen car. confirm later reads the outcome
        // back through CostView's getters.
        costView.getDCost(start_point_x, start_point_y, end_point_x, end_point_y, carsList.getCarId(), carsList.getCarIcon(), carsList.getCarTitle(), this);

    }

    /**
     * Relies on done having run. Otherwise the start and end strings hold an earlier run's values
     * or null, and the cost getters return whatever CostView holds.
     */
    public void confirm(View v) {
        BookingData.start_point_x = start_point_x;
        BookingData.start_point_y = start_point_y;
        BookingData.end_point_x = end_point_x;
        BookingData.end_point_y = end_point_y;
        BookingData.goverD = goverD;
        BookingData.goverU = goverU;
        BookingData.cityD = cityD;
        BookingData.cityU = cityU;
        BookingData.streetD = streetD;
        BookingData.streetU = streetU;
        BookingData.addressD = addressD;
        BookingData.addressU = addressU;

        BookingData.costHelper = costView.getCostHelper();
        BookingData.car_id = carsList.getCarId();
        BookingData.estimated_distance = costView.getDis();
        BookingData.estimated_time = costView.getTime();
        BookingData.cost = costView.getCost();
        BookingData.promo_code = costView.getPromo_code();
        // Marks the booking as a single trip, as opposed to the multi-drop flow opened by
        // openMultiDrop.
        BookingData.type = "single";
        startActivity(new Intent(this, NextBookActivity.class));
    }

    public void back(View v) {
        onBackPressed();
    }

    /**
     * Looked up in onCreate and used by the search listeners, the idle listener and onStart.
     */
    AutocompleteSupportFragment autocompleteUpload, autocompleteDownload;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 re-runs mapInti on return only if location permission is now granted.
        if (requestCode == 11)
            if (myLocation.checkLocationPermission())
                mapInti();
    }

    /**
     * Every jump to a point goes through here at zoom 16. Exceptions are swallowed, so before the
     * map is ready, when mMap is null, the call does nothing.
     */
    private void moveCamera(LatLng target) {
        try {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    target, DEFAULT_ZOOM));
        } catch (Exception ignored) {
        }
    }

    /**
     * The client connection's outcomes, here and in onConnected and onConnectionSuspended, are not
     * acted on.
     */
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    protected void onStart() {
        // Connected in onStart and disconnected in onStop, so it is live only while the screen is
        // visible.
        mGoogleApiClient.connect();
        super.onStart();
        // The search fragments are made fully transparent but still take taps. The EditTexts drawn
        // under them show the chosen text. This runs once the fragments have started, because
        // starting them puts back the alpha their views had when created. requireNonNull throws
        // if a fragment has no view.
        Objects.requireNonNull(autocompleteUpload.getView()).setAlpha(0);
        Objects.requireNonNull(autocompleteDownload.getView()).setAlpha(0);
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    public void onConnected(Bundle bundle) {
    }

    public void onConnectionSuspended(int i) {
    }

    //my places
    public void openMyPlace(View v) {
        // Passes the current map centre and the details fields' present texts. If the panel was
        // never opened, these hold whatever was last put in the fields.
        final LatLng centerMap = mMap.getCameraPosition().target;
        Intent intent = new Intent(this, AddNewPlaceActivity.class);
        intent.putExtra("latitude", centerMap.latitude);
        intent.putExtra("longitude", centerMap.longitude);
        intent.putExtra("addressd", editTextAddress.getText());
        intent.putExtra("city", editTextCity.getText());
        intent.putExtra("gover", editTextGover.getText());
        intent.putExtra("street", editTextStreet.getText());
        // The address is looked up off the UI thread, and the screen opens once it is known.
        new Thread(() -> {
            intent.putExtra("address", MapApi.getCompleteAddressString(centerMap.latitude, centerMap.longitude, "address", this));
            runOnUiThread(() -> startActivity(intent));
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because mapView is null when there was no internet at create.
        if (mapView != null)
            mapView.onResume();
        // Saved places are reloaded on every resume, so a place added in AddNewPlaceActivity shows
        // on return.
        myPlaces.loadPlaces(this);

    }

    @Override
    public final void onDestroy() {

        // MapView needs its host's lifecycle forwarded; each forward is guarded for the
        // no-internet case.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();

    }

    @Override
    public final void onLowMemory() {

        if (mapView != null) {
            mapView.onLowMemory();
        }
        super.onLowMemory();

    }

    @Override
    public final void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();

    }

    /**
     * Opens the car chooser. done reads its selection through getCarId, getCarIcon and
     * getCarTitle.
     */
    public void openCars(View v) {
        carsList.openCars();
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one level at a time: details panel, then route view, then the screen
        // itself.
        if (chBack) {
            setVisibilityDetails(View.GONE, View.VISIBLE);
            chBack = false;
        } else if (chdone) {
            // Clearing chdone lets the next camera stop reopen panels and geocode again. The
            // existing points are kept.
            chdone = false;
            mMap.clear();
            findViewById(R.id.pin).setVisibility(View.VISIBLE);
            findViewById(R.id.map_option).setVisibility(View.VISIBLE);
            findViewById(R.id.card_chose_car).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_points).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_done2).setVisibility(View.GONE);
            findViewById(R.id.layout_points2).setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * Shows satellite imagery and hides the tapped view. an_satelitte switches back to the normal
     * map and shows button2, which done also shows.
     */
    public void satelitte(View v) {
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        v.setVisibility(View.GONE);
    }

    public void an_satelitte(View v) {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        findViewById(R.id.button2).setVisibility(View.VISIBLE);
    }

    /**
     * Sends the route strings set by done, so it only gives a route-based result after done has
     * run.
     */
    public void addPromo(View v) {
        costView.addPromo(start_point_x, start_point_y, end_point_x, end_point_y, carsList.getCarId(), this);
    }

    /**
     * Governorate, city and street are required, checked in that order, and the first empty one
     * stops the method; the address is optional. Values go to the side chosen by uOrd, then the
     * panel closes.
     */
    public void confirmPlace(View v) {
        if (!editTextGover.checkInputText())
            return;

        if (!editTextCity.checkInputText())
            return;

        if (!editTextStreet.checkInputText())
            return;
        if (uOrd == 1) {
            goverU = editTextGover.getText();
            cityU = editTextCity.getText();
            streetU = editTextStreet.getText();
            addressU = "" + editTextAddress.getText();
        } else if (uOrd == 2) {
            goverD = editTextGover.getText();
            cityD = editTextCity.getText();
            streetD = editTextStreet.getText();
            addressD = "" + editTextAddress.getText();
        }
        setVisibilityDetails(View.GONE, View.VISIBLE);
        chBack = false;
    }

    public void showDetailsUp(View v) {
        showUp();
    }

    public void showDetailsDown(View v) {
        showDown();
    }

    /**
     * Opens the details panel for the download point. Fields are prefilled from the stored D
     * parts, then filled from lookups of `to` where nothing was stored.
     */
    void showDown() {
        radioDownload.setChecked(true);
        radioUpload.setChecked(false);
        chBack = true;
        titleplace.setText(R.string.download_point);
        uOrd = 2;
        setVisibilityDetails(View.VISIBLE, View.GONE);
        editTextAddress.getEditor().setText(addressD);
        editTextStreet.getEditor().setText(streetD);
        editTextGover.getEditor().setText(goverD);
        editTextCity.getEditor().setText(cityD);

        // Each part is fetched on its own thread. A result only fills its field if the stored part
        // is still empty when it arrives, so saved values win. If `to` is null, the lookup throws
        // inside the thread and is caught, and the fields stay as prefilled.
        setDetails("gover", to, new onSetDetails() {
            @Override
            public void action(String str) {
                if (goverD.isEmpty())
                    editTextGover.getEditor().setText(str);
            }
        });
        setDetails("cCity", to, new onSetDetails() {
            @Override
            public void action(String str) {
                if (cityD.isEmpty())
                    editTextCity.getEditor().setText(str);
            }
        });
        setDetails("street", to, new onSetDetails() {
            @Override
            public void action(String str) {
                if (streetD.isEmpty())
                    editTextStreet.getEditor().setText(str);
            }
        });
    }

    /**
     * Mirror of showDown for the upload side, using `from` and the U parts and setting uOrd to 1.
     */
    void showUp() {
        radioUpload.setChecked(true);
        radioDownload.setChecked(false);
        chBack = true;
        titleplace.setText(R.string.upload_point);
        uOrd = 1;
        setVisibilityDetails(View.VISIBLE, View.GONE);
        editTextAddress.getEditor().setText(addressU);
        editTextStreet.getEditor().setText(streetU);
        editTextGover.getEditor().setText(goverU);
        editTextCity.getEditor().setText(cityU);

        setDetails("gover", from, new onSetDetails() {
            @Override
            public void action(String str) {
                if (goverU.isEmpty())
                    editTextGover.getEditor().setText(str);
            }
        });
        setDetails("cCity", from, new onSetDetails() {
            @Override
            public void action(String str) {
                if (cityU.isEmpty())
                    editTextCity.getEditor().setText(str);
            }
        });
        setDetails("street", from, new onSetDetails() {
            @Override
            public void action(String str) {
                if (streetU.isEmpty())
                    editTextStreet.getEditor().setText(str);
            }
        });

    }

    /**
     * Closes the panel without storing edits; the stored parts keep their earlier values.
     */
    public void closeDetails(View view) {
        setVisibilityDetails(View.GONE, View.VISIBLE);
        chBack = false;
    }

    /**
     * First value applies to the details panel and second to the three selection panels; callers
     * pass opposite values so only one group shows.
     */
    void setVisibilityDetails(int details, int ohter) {
        findViewById(R.id.details_layout).setVisibility(details);
        findViewById(R.id.card_chose_car).setVisibility(ohter);
        findViewById(R.id.layout_points).setVisibility(ohter);
        findViewById(R.id.map_option).setVisibility(ohter);
    }

    /**
     * Opens the Freshchat conversation screen for help.
     */
    public void openHelp(View view) {
        Freshchat.showConversations(this);
    }

    public void openMultiDrop(View v) {
        startActivity(new Intent(this, MultiDropsActivity.class));
    }

    /**
     * Callback that receives a looked-up address part on the UI thread.
     */
    interface onSetDetails {
        void action(String str);
    }

    /**
     * Looks up the part named by key for the given point on a new thread and hands it to action on
     * the UI thread. If the lookup throws, including when latLng is null, action never runs.
     */
    void setDetails(String key, LatLng latLng, onSetDetails action) {
        new Thread() {
            @Override
            public void run() {
                try {
                    final String str = MapApi.getCompleteAddressString(latLng.latitude, latLng.longitude, key, MapActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            action.action(str);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }.start();
    }
}
