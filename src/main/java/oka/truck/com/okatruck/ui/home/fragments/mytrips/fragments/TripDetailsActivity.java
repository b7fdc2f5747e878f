/*
 * Shows one trip's details from values passed in the launching Intent, with the layout chosen by
 * the "type" extra. For "upc" it shows a cancel button and, when the start time is still ahead, a
 * live countdown; for "past" it shows a rating bar and a support button. Place names for the start
 * and end points are looked up on a background thread and posted back to the text views. The map
 * view's lifecycle is forwarded from the activity callbacks, and loadStatue builds a MapApi for
 * the two points on every resume and on swipe-to-refresh. Cancelling asks for confirmation, sends
 * the request and closes the screen on success.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Calendar;
import java.util.Date;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.generalcomponents.ChatActivity;
import oka.truck.com.okatruck.ui.generalcomponents.CustomDialog;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomRatBar;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.SupportActivity;

public class TripDetailsActivity extends AppCompatActivity {

    CircularImageView car_image, driver_image;
    TextView trip_statue, trip_date, trip_money, trip_upload_city, trip_upload_address, trip_download_city, trip_download_address, trip_distance, car_trip, trip_good, trip_time, driver_na;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * These are copied from Intent extras in onCreate; date and good_title are set only in the
     * "upc" and "past" branches, and type also chooses the toast text in cancelTrip.
     */
    String car_icon, trip_id, good_title, car_title, date, time, dis, cost, type;
    int rat_trip;
    /**
     * Start and end coordinates default to 0 when an extra is missing; x is passed as latitude and
     * y as longitude wherever a LatLng is built.
     */
    double start_point_x, start_point_y, end_point_x, end_point_y;
    MapView mapView;
    /**
     * Set once before startTimer, then overwritten on every tick with the timer's remaining time.
     */
    long mTimeLeftInMillis = 0;
    CountDownTimer timer;
    /**
     * Assigned only in the "upc" branch, which is also the only place startTimer is called, so
     * updateCountDownText never runs before this is set.
     */
    TextView counttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_details);

        new CustomAppBar(this, R.string.trip_details);

        // The driver section starts hidden, and nothing in this class shows it again.
        findViewById(R.id.driver_layout).setVisibility(View.GONE);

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

        // String extras come back null when absent, and no extra is checked here.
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

        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#B31F3A"));

        type = intent.getStringExtra("type");
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStatue();
                // The map is drawn again without waiting for an answer, so the spinner stops here.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // A null type extra throws NullPointerException in this switch. Any value other than "upc"
        // or "past" leaves date, goods and cost unset and no buttons toggled.
        switch (type) {
            case "upc":
                findViewById(R.id.buttoncancel).setVisibility(View.VISIBLE);
                date = intent.getStringExtra("date");
                good_title = intent.getStringExtra("good_title");

                trip_date.setText(FormatDate.format(date));
                trip_good.setText(good_title);
                trip_money.setText(cost);

                Date tripDate = FormatDate.getDate(date);
                Date now = Calendar.getInstance().getTime();

                TextView time_title = findViewById(R.id.time_title);
                counttime = findViewById(R.id.counttime);
                // The countdown runs only when the trip time is now or later; a start time already
                // past hides both the countdown and the card_upc card.
                if (!tripDate.before(now)) {
                    // Never negative here; startTimer reads this field, so it must be set first.
                    mTimeLeftInMillis = tripDate.getTime() - now.getTime();

                    startTimer();

                    time_title.setText(R.string.remaining_to_start_the_trip);
                    findViewById(R.id.card_upc).setVisibility(View.VISIBLE);
                } else {
                    time_title.setText(R.string.trip_last_time);
                    counttime.setVisibility(View.GONE);
                    findViewById(R.id.card_upc).setVisibility(View.GONE);
                }

                findViewById(R.id.buttonlive).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonsup3).setVisibility(View.GONE);


                break;
            case "past":
                findViewById(R.id.buttonlive).setVisibility(View.GONE);
                findViewById(R.id.buttonsup3).setVisibility(View.VISIBLE);

                // The content root is handed to CustomRatBar along with the rating extra, which is
                // 0 when absent.
                View rootView = getWindow().getDecorView().findViewById(android.R.id.content);

                findViewById(R.id.layoutrat).setVisibility(View.VISIBLE);

                rat_trip = intent.getIntExtra("rat_trip", 0);
                date = intent.getStringExtra("date");
                good_title = intent.getStringExtra("good_title");

                trip_date.setText(FormatDate.format(date));
                trip_good.setText(good_title);
                trip_money.setText(cost);

                new CustomRatBar(rootView).setRat(rat_trip);


                break;
        }

        // car_icon must be non-null. The literal text "null" means there is no icon, so Glide is
        // skipped and the image keeps whatever the layout sets.
        if (!car_icon.equals("null"))
            Glide.with(this).load(car_icon).into(car_image);
        car_trip.setText(car_title);

        // Geocoding runs off the UI thread; results are posted back to the views
        new Thread() {
            @Override
            public void run() {
                final String startCity = MapApi.getCompleteAddressString(start_point_x, start_point_y, "city",
                        TripDetailsActivity.this);
                final String startState = MapApi.getCompleteAddressString(start_point_x, start_point_y, "state",
                        TripDetailsActivity.this);
                final String endCity = MapApi.getCompleteAddressString(end_point_x, end_point_y, "city",
                        TripDetailsActivity.this);
                final String endState = MapApi.getCompleteAddressString(end_point_x, end_point_y, "state",
                        TripDetailsActivity.this);
                runOnUiThread(new Runnable() {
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
        // The duration gets the R.string.m text appended, so a time extra of "45" shows 45
        // followed by that string.
        trip_time.setText(time + getResources().getString(R.string.m));

        mapView = findViewById(R.id.mapView_details);
        // MapView needs onCreate with the saved state and then onResume before it draws; later
        // lifecycle events are forwarded by the overrides below.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so loadStatue runs on first display as well as
        // on every return to this screen.
        mapView.onResume();

        loadStatue();
    }

    @Override
    public final void onDestroy() {
        // timer is null when no countdown was started, as for past trips or a start time already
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
        startActivity(new Intent(this, SupportActivity.class));
    }

    public void cancelTrip(View view) {
        CustomDialog.showDialog(this, getResources().getString(R.string.cancel_trip),
                getResources().getString(R.string.are_you_sure_cancel_trip),
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no)
                , new CustomDialog.DialogListeners() {
                    @Override
                    public void onYes() {
                        // When Progress.show returns false, no cancel request is sent.
                        if (!Progress.show(TripDetailsActivity.this)) {
                            return;
                        }

                        // Every outcome hides the progress indicator, but only onSuccess closes
                        // the activity.
                        WebServices.cancelTrip(trip_id, TripDetailsActivity.this, new WebServices.OnUpdateUserInfo() {
                            @Override
                            public void onError(String msg) {
                                Progress.hide();
                                Toast.makeText(TripDetailsActivity.this, msg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(String s) {
                                Progress.hide();

                                // The toast text depends on type: "upc" adds the no-fees note,
                                // "cur" adds the trip-fees note, and any other type shows the
                                // success string with no toast at all.
                                if (type.equals("upc")) {
                                    Toast.makeText(TripDetailsActivity.this, s + " " + getResources().getString(R.string.no_fees)
                                            , Toast.LENGTH_LONG).show();
                                } else if (type.equals("cur")) {
                                    Toast.makeText(TripDetailsActivity.this, s + " " + getResources().getString(R.string.trip_fees)
                                            , Toast.LENGTH_LONG).show();
                                }

                                finish();
                            }

                            @Override
                            public void onFail() {
                                // A failure without a message only hides the progress indicator
                                // and leaves the screen open.
                                Progress.hide();
                            }
                        });

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    void startTimer() {
        // Ticks once a second; onDestroy cancels it.
        timer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            // The remaining time is stored before formatting so that updateCountDownText reads the
            // current value.
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;

                updateCountDownText();
            }

            // Nothing happens at the end, so the label keeps the last text written by onTick.
            public void onFinish() {

            }
        }.start();
    }

    // Shows hours and minutes below one day, whole days otherwise
    private void updateCountDownText() {
        // Example: 5,400,000 ms is 5400 s, giving hours = 1 and minutes = 30, so the text reads
        // "01" + h + " 30" + m.
        int secondsLeft = (int) (mTimeLeftInMillis / 1000);
        int hours = secondsLeft / 60 / 60;
        int minutes = secondsLeft / 60 % 60;
        String time;

        String m = getResources().getString(R.string.m);
        String h = getResources().getString(R.string.h);
        String d = getResources().getString(R.string.d);

        // Example: 90,061,000 ms is 90061 s, giving hours = 25, which shows "01 " + d. Days are
        // truncated, so 47 hours also shows 01.
        if (hours < 24) {
            // String.format without a locale uses the device's default format locale, which
            // decides how the digits are written.
            time = String.format("%02d" + h + " %02d" + m, hours, minutes);
        } else {
            int days = hours / 24;

            time = String.format("%02d " + d, days);
        }

        counttime.setText(time);
    }

    void loadStatue() {
        // When Progress.checkInternet returns false, the map is left as it is.
        if (!Progress.checkInternet(this)){
            return;
        }

        // A new MapApi is created on each call with the start and end LatLng values and the shown
        // map view; the object is not kept in a field.
        new MapApi(new LatLng(start_point_x, start_point_y), new LatLng(end_point_x, end_point_y), this, mapView, true);
    }

    /**
     * The chat screen is opened with no extras, so it receives no trip id.
     */
    public void openChat(View view) {
        startActivity(new Intent(this, ChatActivity.class));
    }
}
