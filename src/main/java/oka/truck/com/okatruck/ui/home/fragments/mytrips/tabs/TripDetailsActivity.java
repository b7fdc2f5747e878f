/*
 * Shows one trip's details, taken from the static trip field, in labels, a drop-point list and a
 * map that draws a route between each pair of consecutive points. The "type" intent extra picks
 * the layout. "upc" shows a cancel button and, while the trip date is still ahead, a countdown.
 * "past" shows a support button and the trip's rating. The activity passes its lifecycle callbacks
 * on to the map view, and onDestroy stops the countdown. Cancelling asks for confirmation, then
 * calls the web service behind a progress indicator and closes the screen on success.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Calendar;
import java.util.Date;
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
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomRatBar;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.SupportActivity;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.points.PointAdapter;

public class TripDetailsActivity extends AppCompatActivity {


    TextView driver_na;
    TextView trip_statue;
    /**
     * Must be set before this activity starts. onCreate reads its drop points straight away, so a
     * null trip throws. A screen that the system brings back takes its trip from the saved state.
     */
    public static Trip trip;
    CircularImageView driver_image;
    TextView trip_date;
    TextView trip_money;
    TextView trip_distance;
    TextView car_trip;
    TextView trip_good;
    CircularImageView car_image;
    TextView trip_time;
    PointAdapter adapter;
    MapView mapView;
    /**
     * Comes from the "type" intent extra. "upc" and "past" change the layout, while "cur" only
     * changes the toast text after a cancel.
     */
    String type = "";
    TextView counttime;
    /**
     * Milliseconds left until the trip starts. The countdown rewrites it on each tick, and
     * updateCountDownText reads it.
     */
    long mTimeLeftInMillis = 0;
    /**
     * Kept so that onDestroy can cancel it. It stays null for past trips and for trips whose date
     * has passed.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the system has ended the app, the static trip is gone, so the screen takes back
        // its own.
        if (savedInstanceState != null) trip = (Trip) savedInstanceState.getSerializable("trip");
        setContentView(R.layout.activity_trip_details);
        new CustomAppBar(this, R.string.trip_details);
        // The driver section is always hidden on this screen.
        findViewById(R.id.driver_layout).setVisibility(View.GONE);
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
        RecyclerView list = findViewById(R.id.list_points);
        list.setLayoutManager(new GridLayoutManager(TripDetailsActivity.this, 1));
        adapter = new PointAdapter(trip.getDropPoints(), this);
        list.setAdapter(adapter);

        // The intent must carry "type", because a switch on a null string throws a
        // NullPointerException. Any value other than "upc" or "past" keeps the layout's defaults.
        type = getIntent().getStringExtra("type");

        switch (type) {
            case "upc":
                findViewById(R.id.buttoncancel).setVisibility(View.VISIBLE);
                Date tripDate = FormatDate.getDate(trip.getDate());
                Date now = Calendar.getInstance().getTime();
                TextView title_time = findViewById(R.id.time_title);
                counttime = findViewById(R.id.counttime);
                // When the start time has already passed, the countdown label and the upcoming
                // card are hidden and the title changes. No timer is started in that case.
                if (tripDate.before(now)) {
                    counttime.setVisibility(View.GONE);
                    title_time.setText(R.string.trip_last_time);
                    findViewById(R.id.card_upc).setVisibility(View.GONE);
                } else {
                    // For example, a trip at 15:00 opened at 12:30 gives 9,000,000 ms. The timer's
                    // first tick replaces the label text.
                    mTimeLeftInMillis = tripDate.getTime() - now.getTime();
                    startTimer();
                    title_time.setText(R.string.remaining_to_start_the_trip);
                    findViewById(R.id.card_upc).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.buttonlive).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonsup3).setVisibility(View.GONE);
                break;
            case "past":
                findViewById(R.id.buttonlive).setVisibility(View.GONE);
                findViewById(R.id.buttonsup3).setVisibility(View.VISIBLE);
                // rate
                View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
                findViewById(R.id.layoutrat).setVisibility(View.VISIBLE);
                CustomRatBar ratBar = new CustomRatBar(rootView);
                ratBar.setRat(trip.getRat());
                break;
        }


        trip_date.setText(FormatDate.format(trip.getDate()));
        trip_good.setText(trip.getGood());

        trip_money.setText(trip.getManoy());

        // The text "null" marks a missing icon. When it is missing, nothing is loaded and the
        // image view keeps what the layout gives it.
        if (!trip.getCar_icon().equals("null"))
            Glide.with(TripDetailsActivity.this).load(trip.getCar_icon()).into(car_image);

        car_trip.setText(trip.getCar());

        trip_distance.setText(trip.getDistance());

        // The minutes suffix from resources is added to the raw time value.
        trip_time.setText(trip.getTime() + getResources().getString(R.string.m));


        mapView = findViewById(R.id.mapView_details);
        // MapView needs the activity's lifecycle calls passed on, starting with onCreate and the
        // saved state. It is resumed here so that the map appears without waiting for the first
        // onResume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        if (mapView != null) {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    try {
                        googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        TripDetailsActivity.this, R.raw.map_style));
                    } catch (Resources.NotFoundException e) {
                        Log.e("", "Can't find style. Error: ", e);
                    }

                    // The map is a fixed preview, so the user cannot pan or zoom it.
                    googleMap.getUiSettings().setAllGesturesEnabled(false);

                    List<DropPoint> points = trip.getDropPoints();
                    // Draws one route per pair of consecutive points, so n points give n-1 routes.
                    // A single point draws no route.
                    for (int i = 0; i < points.size() - 1; i++) {

                        MapApi.setDirection(googleMap,
                                new LatLng(points.get(i).getPoint().getLat(), points.get(i).getPoint().getLng()),
                                new LatLng(points.get(i + 1).getPoint().getLat(), points.get(i + 1).getPoint().getLng()), TripDetailsActivity.this, true);
                    }
                    // Frames every drop point. An empty point list throws here.
                    googleMap.moveCamera(MapApi.zoom(points, getWindowManager()));


                }
            });
        }

    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the trip in the saved state, so onCreate can bring it back after the system ends
        // the process.
        outState.putSerializable("trip", trip);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public final void onDestroy() {
        // Cancelling the timer stops further ticks from writing to the label after the screen is
        // gone.
        if (timer != null) timer.cancel();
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
        // Opens the support screen on top of this one, so this screen stays in the back stack.
        startActivity(new Intent(this, SupportActivity.class));
    }

    public void cancelTrip(View view) {
        CustomDialog.showDialog(this, getResources().getString(R.string.cancel_trip), getResources().getString(R.string.are_you_sure_cancel_trip)
                , getResources().getString(R.string.yes)
                , getResources().getString(R.string.no), new CustomDialog.DialogListeners() {
                    @Override
                    public void onYes() {
                        // When Progress.show returns false, no request is sent and the dialog just
                        // closes.
                        if (!Progress.show(TripDetailsActivity.this))
                            return;
                        WebServices.cancelTrip(trip.getId(), TripDetailsActivity.this, new WebServices.OnUpdateUserInfo() {
                            @Override
                            public void onSuccess(String msg) {
                                Progress.hide();
                                // "upc" adds a no-fees note and "cur" adds a trip-fees note. Other
                                // types show no toast, but the screen closes either way.
                                if (type.equals("upc"))
                                    Toast.makeText(TripDetailsActivity.this, msg + " " + getResources().getString(R.string.no_fees), Toast.LENGTH_LONG).show();
                                else if (type.equals("cur"))
                                    Toast.makeText(TripDetailsActivity.this, msg + " " + getResources().getString(R.string.trip_fees), Toast.LENGTH_LONG).show();
                                TripDetailsActivity.this.finish();
                            }

                            @Override
                            public void onFail() {
                                Progress.hide();
                            }

                            @Override
                            public void onError(String error) {
                                Progress.hide();
                                Toast.makeText(TripDetailsActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Must run after counttime has been found, because every tick writes to it. Only the "upc"
     * branch of onCreate calls it.
     */
    void startTimer() {
        // Ticks every second, until onDestroy cancels it. onFinish is empty, so the label keeps
        // its last text when the count reaches zero.
        timer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void updateCountDownText() {
        // Hours are the whole total, and minutes are only the part within the current hour. For
        // example, 9,000,000 ms is 9,000 s, or 150 min, which gives hours 2 and minutes 30.
        int hours = (int) ((mTimeLeftInMillis / 1000) / 60) / 60;
        int minutes = (int) ((mTimeLeftInMillis / 1000 / 60) % 60);


        // The unit suffixes are joined into the format pattern itself, so a "%" in one of them
        // would be read as a format specifier.
        String m = getResources().getString(R.string.m);
        String h = getResources().getString(R.string.h);
        String d = getResources().getString(R.string.d);

        String timeLeftFormatted;
        // Under a day, both parts show, padded to two digits: 2 h 30 min becomes "02" + h + " 30"
        // + m.
        if (hours < 24)
            timeLeftFormatted = String.format("%02d" + h + " %02d" + m, hours, minutes);
        else {
            // From a day upward, only whole days show and the leftover hours and minutes are
            // dropped. For example, 100,000,000 ms is 27 hours, which gives 1 day and the text "01
            // " + d.
            int days = hours / 24;
            timeLeftFormatted = String.format("%02d " + d, days);
        }

        counttime.setText(timeLeftFormatted);
    }

    public void openChat(View view) {
        // Opens the Freshchat conversation list on top of this screen.
        Freshchat.showConversations(this);
    }
}
