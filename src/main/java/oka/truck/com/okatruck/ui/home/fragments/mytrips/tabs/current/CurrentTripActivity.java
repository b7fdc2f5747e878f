/*
 * Shows one ongoing trip: its details, its drop points as a list and as a route on a map, and the
 * truck's live position and stage fetched from the server. onCreate fills the views from the
 * static trip and asks for the map. onMapReady styles the map, draws the route, frames the camera
 * and runs the first loadStatue. After that, onResume and the refresh button rerun loadStatue, but
 * only once the map exists. loadStatue sends two requests: one replaces the single truck marker
 * and looks up its address off the main thread, and the other sets the status label, the stage
 * view and the cancel button, and closes the screen at the last stage. The trip is carried across
 * recreation through the saved instance state.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.current;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.ui.generalcomponents.CustomDialog;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okatruck.ui.generalcomponents.customView.TripStatueView;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.points.PointAdapter;

public class CurrentTripActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * onCreate reads this without a null check when there is no saved state, so it must hold the
     * trip before the screen starts; onSaveInstanceState writes it back into the bundle.
     */
    public static Trip trip;
    TripStatueView tripStatueView;
    /**
     * The trip's drop points, taken in onCreate.
     */
    List<DropPoint> points;
    CircularImageView driver_image, car_image;
    TextView trip_statue, trip_date, trip_money, trip_distance, trip_good, trip_time, driver_na, car_trip;
    GoogleMap gMap;
    MapView mapView;
    PointAdapter adapter;
    /**
     * The truck marker now on the map, or null before the first location arrives; loadStatue
     * removes the old one before adding the next, so at most one is kept.
     */
    Marker singleMarker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the system has ended the app, the static trip is gone, so the screen takes back
        // its own.
        if (savedInstanceState != null) trip = (Trip) savedInstanceState.getSerializable("trip");
        points = trip.getDropPoints();
        setContentView(R.layout.activity_current_trip);
        new CustomAppBar(this, R.string.trip_details);
        tripStatueView = new TripStatueView(this);
        trip_statue = findViewById(R.id.trip_statue);
        driver_image = findViewById(R.id.driver_image);
        trip_date = findViewById(R.id.trip_date);
        trip_money = findViewById(R.id.trip_money);
        trip_distance = findViewById(R.id.trip_distance);
        car_trip = findViewById(R.id.car_trip);
        trip_good = findViewById(R.id.trip_good);
        car_image = findViewById(R.id.car_image);
        trip_time = findViewById(R.id.trip_time);
        driver_na = findViewById(R.id.driver_name);
        RecyclerView list_points = findViewById(R.id.list_points);
        // A grid with a span of 1 lays the drop points out as a single column.
        list_points.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new PointAdapter(points, this);
        list_points.setAdapter(adapter);

        trip_date.setText(FormatDate.format(trip.getDate()));
        trip_good.setText(trip.getGood());
        trip_money.setText(trip.getManoy());
        driver_na.setText(trip.getDriver());
        ((TextView) findViewById(R.id.car_num)).setText(trip.getNum_car().replaceAll("", " "));
        Glide.with(this).load(trip.getDriver_pic()).into(driver_image);
        Button button_deiler = findViewById(R.id.button_deiler);
        button_deiler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                dialIntent.setData(Uri.parse("tel:" + trip.getDriver_number()));
                startActivity(dialIntent);
            }
        });
        // The icon is loaded only when the field is not the literal text "null"; otherwise the
        // image view keeps its layout default.
        if (!trip.getCar_icon().equals("null"))
            Glide.with(this).load(trip.getCar_icon()).into(car_image);
        car_trip.setText(trip.getCar());
        trip_distance.setText(trip.getDistance());
        // The string resource m is appended straight after the time value, with no space between
        // them.
        trip_time.setText(trip.getTime() + getResources().getString(R.string.m));


        mapView = findViewById(R.id.mapView_details);
        // MapView needs the activity's lifecycle calls passed on to it; onResume, onPause,
        // onLowMemory and onDestroy below do the same for the rest.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);

        LinearLayout linearLayout = findViewById(R.id.bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(linearLayout);
        // Not hideable, so dragging can collapse the sheet but never remove it; openDetials
        // expands it again.
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                System.out.println("newState = " + newState);
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
        Button openDetials = findViewById(R.id.openDetials);
        openDetials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of onCreate, under the same "trip" key.
        outState.putSerializable("trip", trip);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Until the map is ready, onMapReady does the first load, as the truck needs the map.
        if (gMap != null) loadStatue();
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

    public void openSupport(View view) {
        // Opens the Freshchat conversation list for support chat.
        Freshchat.showConversations(this);
    }

    public void cancelTrip(View view) {
        // Nothing is sent until the user picks yes in the dialog; picking no does nothing.
        CustomDialog.showDialog(this, getResources().getString(R.string.cancel_trip), getResources().getString(R.string.are_you_sure_cancel_trip), getResources().getString(R.string.yes), getResources().getString(R.string.no), new CustomDialog.DialogListeners() {
            @Override
            public void onYes() {
                // When Progress.show returns false, no cancel request is sent.
                if (!Progress.show(CurrentTripActivity.this)) return;
                WebServices.cancelTrip(trip.getId(), CurrentTripActivity.this, new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String error) {
                        Progress.hide();
                        Toast.makeText(CurrentTripActivity.this, error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String message) {
                        Progress.hide();
                        // On success the server's message is shown with the trip_fees text
                        // appended, and the screen closes.
                        Toast.makeText(CurrentTripActivity.this, message + " " + getResources().getString(R.string.trip_fees), Toast.LENGTH_LONG).show();
                        finish();
                    }


                    @Override
                    public void onFail() {
                        // onFail only hides the progress, with no message to the user.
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
     * Callers reach this only after gMap is set, either from onMapReady or through the null checks
     * in onResume and refresh; the location callback relies on that when it adds a marker.
     */
    void loadStatue() {
        if (!Progress.checkInternet(this)) return;
        // This spinner is hidden only in the location success callback; the state request does not
        // change it.
        findViewById(R.id.progress_refrich).setVisibility(View.VISIBLE);
        WebServices.getLocationCar(trip.getCar_id(), this, new WebServices.OnGetLocationCar() {
            @Override
            public void onSuccess(final double lng, final double lat) {
                findViewById(R.id.progress_refrich).setVisibility(View.GONE);
                if (singleMarker != null) {
                    singleMarker.remove();
                    singleMarker = null;
                }
                singleMarker = gMap.addMarker(new MarkerOptions()
                        .position(new LatLng(lat, lng))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.truck)));
                // Captures this request's marker, so the background lookup can tell whether a
                // later refresh has replaced it.
                final Marker marker = singleMarker;
                // The address lookup runs on a new thread to keep it off the main thread; the
                // marker is changed only back on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        final String address = MapApi.getCompleteAddressString(lat, lng, "city", CurrentTripActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A newer marker waits for its own lookup.
                                if (marker != singleMarker) return;
                                singleMarker.setTitle(address);
                                singleMarker.showInfoWindow();
                            }
                        });
                    }
                }.start();
            }
        });
        WebServices.getTripStatue(trip.getId(), this, new WebServices.OnGetStateTrip() {
            @Override
            public void onSuccess(int state, int remaining) {
                // Cancelling is offered only for stages below 5, so it is visible for 3 and 4 and
                // hidden from 5 on.
                if (state < 5)
                    findViewById(R.id.buttoncancel).setVisibility(View.VISIBLE);
                else findViewById(R.id.buttoncancel).setVisibility(View.GONE);
                // Each server stage from 3 to 7 maps to a stage view step two lower; for example,
                // 6 shows on_trip at step 4. Any other value changes neither the label nor the
                // view.
                switch (state) {
                    case 3:
                        trip_statue.setText(R.string.on_the_way);
                        tripStatueView.setStatue(1, CurrentTripActivity.this);
                        break;
                    case 4:
                        trip_statue.setText(R.string.arrived);
                        tripStatueView.setStatue(2, CurrentTripActivity.this);
                        break;
                    case 5:
                        trip_statue.setText(R.string.uploading);
                        tripStatueView.setStatue(3, CurrentTripActivity.this);
                        break;
                    case 6:
                        trip_statue.setText(R.string.on_trip);
                        tripStatueView.setStatue(4, CurrentTripActivity.this);
                        break;
                    case 7:
                        trip_statue.setText(R.string.downloading);
                        tripStatueView.setStatue(5, CurrentTripActivity.this);
                        break;
                    case 8:
                        // Stage 8 with no drop points left counts as the end of the trip, at step
                        // 6.
                        if (remaining == 0) {
                            trip_statue.setText(R.string.trip_end);
                            tripStatueView.setStatue(6, CurrentTripActivity.this);
                        } else {
                            // The label counts the drop points already done. With 4 drop points
                            // and 1 remaining, it ends in "(3)".
                            int unloaded = trip.getDropPoints().size() - remaining;
                            trip_statue.setText(getResources().getString(R.string.downloading)+" ("+unloaded+")");
                            tripStatueView.setStatue(5, CurrentTripActivity.this);
                        }
                        break;
                    case 9:
                        trip_statue.setText(R.string.trip_end);
                        // Stage 9 sets step 9, shows a toast, sets the HomeActivity.chrat flag and
                        // closes the screen.
                        tripStatueView.setStatue(9, CurrentTripActivity.this);
                        Toast.makeText(CurrentTripActivity.this, R.string.trip_end, Toast.LENGTH_SHORT).show();
                        HomeActivity.chrat = true;
                        finish();
                        break;
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        // If the style resource is missing or does not parse, the error is only logged and the map
        // keeps its default look.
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
        // Clears the map before the route is drawn, so each call starts from an empty map.
        googleMap.clear();
        // i is advanced inside the call, so each step draws the segment from point i to point i + 1
        for (int i = 0; i < points.size() - 1; )
            MapApi.setDirection(googleMap, new LatLng(points.get(i).getPoint().getLat(), points.get(i).getPoint().getLng()), new LatLng(points.get(++i).getPoint().getLat(), points.get(i).getPoint().getLng()), this, true);
        // Frames the camera on every drop point, so the list must hold at least one point. With a
        // single point the loop above draws no segment.
        googleMap.moveCamera(MapApi.zoom(points, getWindowManager()));
        // The first status load happens here rather than in onResume, because the truck marker
        // needs gMap.
        loadStatue();
    }

    public void refresh(View view) {
        // Re-frames the camera around the route, then reloads the truck position and trip state.
        // Until the map is ready there is nothing to move, and onMapReady does the first load.
        if (gMap == null) return;
        gMap.animateCamera(MapApi.zoom(points, getWindowManager()));
        loadStatue();
    }
}
