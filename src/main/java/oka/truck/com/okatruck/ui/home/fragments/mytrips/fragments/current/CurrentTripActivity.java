/*
 * Shows one current trip. Its details come only from the intent extras written by the list row,
 * the map draws the route between the two trip points, and loadStatue fetches a truck marker and
 * the status label. All map work depends on gMap, which is set only in onMapReady after
 * getMapAsync; so onMapReady does the first loadStatue, and onResume and refresh skip it until
 * then. The MapView needs the activity's lifecycle calls forwarded to it, which the overridden
 * resume, pause, low-memory and destroy methods do. Status 9 closes the screen, and so does a
 * confirmed cancel once the server reports success.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.current;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.generalcomponents.ChatActivity;
import oka.truck.com.okatruck.ui.generalcomponents.CustomDialog;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okatruck.ui.generalcomponents.customView.TripStatueView;
import oka.truck.com.okatruck.ui.home.HomeActivity;

public class CurrentTripActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Draws the step indicator; loadStatue passes it the step number chosen for each status code.
     */
    TripStatueView tripStatueView;
    TextView trip_statue, car_trip, driver_na;
    CircularImageView driver_image, car_image;
    MapView mapView;
    /**
     * This screen's map, once it is ready.
     */
    GoogleMap gMap;
    TextView trip_date, trip_money, trip_upload_city, trip_upload_address, trip_download_city, trip_download_address, trip_distance, trip_time, trip_good;
    /**
     * The trip end points from the extras: x is passed as latitude and y as longitude when LatLng
     * objects are built, and each is 0 when its extra is missing.
     */
    double start_point_x, start_point_y, end_point_x, end_point_y;
    /**
     * The one truck marker on the map: loadStatue removes it before adding a new one, and the
     * address callback compares against it to tell whether its marker is still current.
     */
    Marker singleMarker;
    String trip_id, date, driver_name, driver_pic, car_id, car_title, good_title, time, dis, cost, car_icon, driver_number;

    double lati = 0, longi = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_trip);
        new CustomAppBar(this, R.string.trip_details);
        tripStatueView = new TripStatueView(this);

        trip_statue = findViewById(R.id.trip_statue);

        driver_image = findViewById(R.id.driver_image);

        trip_date = findViewById(R.id.trip_date);
        trip_money = findViewById(R.id.trip_money);
        trip_upload_city = findViewById(R.id.trip_upload_city);
        trip_upload_address = findViewById(R.id.trip_upload_address);
        trip_download_city = findViewById(R.id.trip_download_city);
        trip_download_address = findViewById(R.id.trip_download_address);
        trip_distance = findViewById(R.id.trip_distance);
        car_trip = findViewById(R.id.car_trip);
        trip_good = findViewById(R.id.trip_good);
        car_image = findViewById(R.id.car_image);
        trip_time = findViewById(R.id.trip_time);
        driver_na = findViewById(R.id.driver_name);


        Intent intent = getIntent();

        car_icon = intent.getStringExtra("car_icon");

        trip_id = intent.getStringExtra("trip_id");
        time = intent.getStringExtra("time");
        dis = intent.getStringExtra("dis");
        cost = intent.getStringExtra("cost");
        car_title = intent.getStringExtra("car_title");
        start_point_x = intent.getDoubleExtra("upload_point_x", 0);
        start_point_y = intent.getDoubleExtra("upload_point_y", 0);
        end_point_x = intent.getDoubleExtra("download_point_x", 0);
        end_point_y = intent.getDoubleExtra("download_point_y", 0);
        date = intent.getStringExtra("date");
        driver_name = intent.getStringExtra("driver_name");
        driver_pic = intent.getStringExtra("driver_image");
        driver_number = intent.getStringExtra("driver_number");
        good_title = intent.getStringExtra("good_title");
        car_id = intent.getStringExtra("car_id");
        String carNum = intent.getStringExtra("car_num");


        trip_date.setText(FormatDate.format(date));

        trip_good.setText(good_title);
        trip_money.setText(cost);
        driver_na.setText(driver_name);
        TextView car_num = findViewById(R.id.car_num);
        // An empty regex matches at every position, so a space goes before, between and after each
        // character; for example, "AB" becomes " A B ".
        car_num.setText(carNum.replaceAll("", " "));
        Glide.with(this).load(driver_pic).into(driver_image);
        final Button button_deiler = findViewById(R.id.button_deiler);
        button_deiler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent.setData(Uri.parse("tel:" + driver_number));
                startActivity(intent);
            }
        });
        // Uses the same "null" text convention as the list row; with no icon, the image keeps
        // whatever the layout gives it.
        if (!car_icon.equals("null")) {
            Glide.with(this).load(car_icon).into(car_image);
        }
        car_trip.setText(car_title);

        // Reverse-geocode both trip points off the UI thread
        new Thread() {
            @Override
            public void run() {
                // The four lookups run one after another on this single thread, and the UI is
                // updated once with all of them.
                final String startCity = MapApi.getCompleteAddressString(start_point_x, start_point_y, "city", CurrentTripActivity.this);
                final String startState = MapApi.getCompleteAddressString(start_point_x, start_point_y, "state", CurrentTripActivity.this);
                final String endCity = MapApi.getCompleteAddressString(end_point_x, end_point_y, "city", CurrentTripActivity.this);
                final String endState = MapApi.getCompleteAddressString(end_point_x, end_point_y, "state", CurrentTripActivity.this);
                CurrentTripActivity.this.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                trip_upload_city.setText(startCity);
                                trip_upload_address.setText(startState);
                                trip_download_city.setText(endCity);
                                trip_download_address.setText(endState);
                            }
                        });
            }
        }.start();

        trip_distance.setText(dis);
        // The R.string.m text is appended directly after the time, with no separator.
        trip_time.setText(time + getResources().getString(R.string.m));
        mapView = findViewById(R.id.mapView_details);
        // The MapView must receive onCreate with the saved state before it can deliver a map;
        // getMapAsync later calls onMapReady on this activity.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);


        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        // Not hideable, so dragging the sheet down stops at the collapsed state instead of
        // removing it.
        bottomSheetBehavior.setHideable(false);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                System.out.println("newState = " + newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        Button openDetials = findViewById(R.id.openDetials);
        openDetials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only expands the sheet; collapsing is left to dragging it.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Until the map is ready, onMapReady does the first load, as the truck needs the map.
        if (gMap != null) loadStatue();
    }

    /**
     * This override and the ones around it pass the same lifecycle event on to the MapView, which
     * does not get these events by itself.
     */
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

    public void openSupport(View view) {
        startActivity(new Intent(this, ChatActivity.class));
    }

    public void cancelTrip(View view) {
        CustomDialog.showDialog(this,
                getResources().getString(R.string.cancel_trip),
                getResources().getString(R.string.are_you_sure_cancel_trip),
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no),
                new CustomDialog.DialogListeners() {
                    @Override
                    public void onYes() {
                        // The request is sent only when Progress.show returns true; otherwise the
                        // tap does nothing.
                        if (!Progress.show(CurrentTripActivity.this)) return;
                        // Every outcome hides the progress shown above, but only onSuccess closes
                        // the screen, and it adds the trip_fees text to the server's message.
                        WebServices.cancelTrip(trip_id, CurrentTripActivity.this, new WebServices.OnUpdateUserInfo() {
                            @Override
                            public void onError(String message) {
                                Progress.hide();

                                Toast.makeText(CurrentTripActivity.this, message, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(String message) {
                                Progress.hide();
                                Toast.makeText(CurrentTripActivity.this,
                                        message + " " + getResources().getString(R.string.trip_fees), Toast.LENGTH_LONG).show();
                                // Closing returns to the list, whose onResume reloads the current
                                // trips.
                                finish();
                            }

                            @Override
                            public void onFail() {
                                Progress.hide();
                            }
                        });

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Makes two independent requests, the car's location and the trip status, whose answers can
     * arrive in either order; when offline it returns before showing the progress view.
     */
    void loadStatue() {
        if (!Progress.checkInternet(this)) return;
        // Hidden again only in the location request's onSuccess.
        findViewById(R.id.progress_refrich).setVisibility(View.VISIBLE);

        WebServices.getLocationCar(car_id, this, new WebServices.OnGetLocationCar() {
            @Override
            public void onSuccess(final double longitude, final double latitude) {

                findViewById(R.id.progress_refrich).setVisibility(View.GONE);
                // Removing the previous truck marker keeps a single one on the map across repeated
                // loads.
                if (singleMarker != null) {
                    singleMarker.remove();
                    singleMarker = null;

                }
                singleMarker = gMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.truck)));
                // Captured so the lookup thread can tell whether a later load has replaced this
                // marker in the meantime.
                final Marker marker = singleMarker;
                new Thread() {
                    @Override
                    public void run() {
                        final String city = MapApi.getCompleteAddressString(latitude, longitude, "city", CurrentTripActivity.this);
                        CurrentTripActivity.this.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // A newer marker waits for its own lookup.
                                        if (marker != singleMarker) return;
                                        singleMarker.setTitle(city);
                                        singleMarker.showInfoWindow();

                                    }
                                });
                    }
                }.start();
            }
        });

        WebServices.getTripStatue(trip_id, this, new WebServices.OnGetStateTrip() {
            @Override
            public void onSuccess(int statue, int remaining) {
                // Codes below 5, up to arrived (code 4), still show the cancel button; from
                // uploading (code 5) on, it is hidden.
                if (statue < 5) {
                    findViewById(R.id.buttoncancel).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.buttoncancel).setVisibility(View.GONE);
                }
                // Codes 3 to 8 map to indicator steps 1 to 6, that is, the code minus 2; for
                // example, 6 gives on_trip and step 4. Code 9 passes 9 itself, shows a toast, sets
                // HomeActivity.chrat and finishes; any other code changes only the cancel button.
                switch (statue) {
                    case 3: {
                        trip_statue.setText(R.string.on_the_way);
                        tripStatueView.setStatue(1, CurrentTripActivity.this);
                        break;
                    }
                    case 4: {
                        trip_statue.setText(R.string.arrived);
                        tripStatueView.setStatue(2, CurrentTripActivity.this);
                        break;
                    }
                    case 5: {
                        trip_statue.setText(R.string.uploading);
                        tripStatueView.setStatue(3, CurrentTripActivity.this);
                        break;
                    }
                    case 6: {
                        trip_statue.setText(R.string.on_trip);
                        tripStatueView.setStatue(4, CurrentTripActivity.this);
                        break;
                    }

                    case 7: {
                        trip_statue.setText(R.string.downloading);
                        tripStatueView.setStatue(5, CurrentTripActivity.this);
                        break;
                    }
                    case 8: {
                        trip_statue.setText(R.string.trip_end);
                        tripStatueView.setStatue(6, CurrentTripActivity.this);
                        break;
                    }
                    case 9: {
                        trip_statue.setText(R.string.trip_end);
                        tripStatueView.setStatue(9, CurrentTripActivity.this);
                        Toast.makeText(CurrentTripActivity.this, R.string.trip_end, Toast.LENGTH_SHORT).show();
                        HomeActivity.chrat = true;
                        finish();
                        break;
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Set before anything else here, because loadStatue, mapMove and the route callback all
        // draw on gMap, and onResume and refresh check it for null.
        gMap = googleMap;
        try {
            // setMapStyle returns false when the style cannot be parsed, and loading a missing raw
            // resource throws NotFoundException; in either case the map keeps its default style.
            boolean success = gMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));

            if (!success) {
                Log.e("", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("", "Can't find style. Error: ", e);
        }
        String serverKey = "YOUR_DIRECTIONS_SERVER_KEY";
        final LatLng start = new LatLng(start_point_x, start_point_y);
        final LatLng end = new LatLng(end_point_x, end_point_y);
        // The camera update comes from MapApi.zoom, built from both end points and the window
        // manager.
        mapMove(start, end);
        // The first status and truck load happen here, since gMap is now set.
        loadStatue();

        GoogleDirection.withServerKey(serverKey)
                .from(start)
                .to(end)
                .execute(new DirectionCallback() {
                    @Override
                    public void onDirectionSuccess(Direction direction, String rawBody) {
                        if (direction.isOK()) {
                            // Only the first route and its first leg are drawn.
                            Route route = direction.getRouteList().get(0);
                            Leg leg = route.getLegList().get(0);
                            ArrayList<LatLng> directionPositionList = leg.getDirectionPoint();
                            // Width 3 and colour #b40e3b51, which parseColor reads as alpha b4
                            // over RGB 0e3b51, so the line is partly see-through.
                            PolylineOptions polylineOptions = DirectionConverter.createPolyline(CurrentTripActivity.this, directionPositionList, 3, Color.parseColor("#b40e3b51"));
                            // The two end-point pins are added only when the directions answer is
                            // OK, so after a failed request the map shows at most the truck
                            // marker.
                            gMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.minipin)));
                            gMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.minipin)));
                            gMap.addPolyline(polylineOptions);
                        } else {

                            System.out.println("---------- error " + direction.getErrorMessage());

                        }
                    }

                    @Override
                    public void onDirectionFailure(Throwable t) {
                        System.out.println("----------  " + t.getLocalizedMessage());
                    }
                });

    }

    public void refresh(View view) {
        // Until the map is ready there is nothing to move, and onMapReady does the first load.
        if (gMap == null) return;
        // Recentres on the trip end points and fetches the truck location and status again.
        mapMove(new LatLng(start_point_x, start_point_y), new LatLng(end_point_x, end_point_y));
        loadStatue();
    }

    void mapMove(LatLng start, LatLng end) {
        gMap.animateCamera(MapApi.zoom(start, end, getWindowManager()));

    }
}
