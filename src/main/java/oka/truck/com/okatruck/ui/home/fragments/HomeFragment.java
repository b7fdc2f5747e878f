/*
 * Shows the user's current trip on the home screen together with their credit, or a no-trip state
 * when there is none. onCreateView only looks up views and hides the trip block. Each onResume
 * fetches the credit and the current trip again; when a trip comes back it fetches that trip's
 * status, which picks the status text, an optional countdown to the start time and where the trips
 * button leads. The latest trip is kept in a field, so click handlers and the status callback read
 * it when they run.
 */
package oka.truck.com.okatruck.ui.home.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.data.models.Point;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.home.book.booksetps.MapActivity;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.pointtitle.PointTitleAdapter;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.TripDetailsActivity;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.current.CurrentTripActivity;

public class HomeFragment extends Fragment {

    /**
     * Shows the titles of the trip's drop points and reads the points list below.
     */
    private PointTitleAdapter adapter;

    private TextView
            car,
            driver_name,
            cost,
            no_trip,no_trip2,
            status_title,
            status,
            status2,
            txt_credit;

    private Button button_deiler,button_myTrips;


    private LinearLayout layout_time, layout_current;
    private FrameLayout contact;
    private CircularImageView car_image, driver_image;

    /**
     * The same list object the adapter reads. It is refilled in place and never replaced, so the
     * adapter keeps seeing it.
     */
    private List<Point> points = new ArrayList<>();

    private Trip trip;
    /**
     * Milliseconds until the trip's date. It is set from that date, lowered on each countdown tick
     * and read by updateCountDownText.
     */
    private long mTimeLeftInMillis = 0;
    /**
     * The running countdown, if any. Kept so it can be cancelled before a new one starts or when
     * the fragment pauses.
     */
    private CountDownTimer timer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        contact = view.findViewById(R.id.contact);
        layout_time = view.findViewById(R.id.layout_time);
        status_title = view.findViewById(R.id.status_title);
        car_image = view.findViewById(R.id.car_image);
        driver_image = view.findViewById(R.id.driver_image);

        no_trip2 = view.findViewById(R.id.no_trip2);
        no_trip = view.findViewById(R.id.no_trip);
        status = view.findViewById(R.id.status);
        status2 = view.findViewById(R.id.status2);
        driver_name = view.findViewById(R.id.driver_name);
        car = view.findViewById(R.id.car);
        cost = view.findViewById(R.id.cost);

        button_deiler = view.findViewById(R.id.button_deiler);


        RecyclerView pointList = view.findViewById(R.id.list_point_title);
        // One span, so the points appear as a single column.
        pointList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        adapter = new PointTitleAdapter(points, getActivity());
        pointList.setAdapter(adapter);

        layout_current = view.findViewById(R.id.layout_current);
        button_myTrips = view.findViewById(R.id.button_myTrips);
        txt_credit = view.findViewById(R.id.txt_credit);

        // Hidden until a current trip is loaded.
        layout_current.setVisibility(View.GONE);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // When checkInternet reports no connection, nothing is fetched and the screen keeps what
        // it last showed.
        if (!Progress.checkInternet(getActivity())) return;

        WebServices.getCredit(getContext(), new WebServices.OnGetCredit() {
            @Override
            public void onSuccess(String credit) {
                txt_credit.setText(credit);
            }

            @Override
            public void onFail() {

            }
        });

        // The status texts are cleared first, so text from an earlier resume does not stay while
        // the new requests run.
        status_title.setText("");
        status.setText("");
        no_trip.setVisibility(View.GONE);

        WebServices.getCurrentOneTrip(getContext(), new WebServices.OnGetTrip() {
            @Override
            public void onSuccess(Trip trip) {
                // Stored so later clicks and the status callback use this trip.
                HomeFragment.this.trip = trip;

                // The literal string "null" counts as no image. An exception here, such as a
                // detached fragment, is swallowed and leaves the previous images in place.
                try {
                    String img_car = trip.getCar_icon();
                    if (!"null".equals(img_car))
                        Glide.with(Objects.requireNonNull(getContext())).load(img_car).into(car_image);
                    String img_driver = trip.getDriver_pic();
                    if (!"null".equals(img_driver))
                        Glide.with(Objects.requireNonNull(getContext())).load(img_driver).into(driver_image);
                } catch (Exception e) {
                }

                contact.setVisibility(View.VISIBLE);
                layout_current.setVisibility(View.VISIBLE);

                no_trip.setVisibility(View.GONE);
                no_trip2.setVisibility(View.GONE);

                car.setText(trip.getCar());
                driver_name.setText(trip.getDriver());
                cost.setText(trip.getManoy());

                // Refilled in place with one point per drop point, in the trip's order, and then
                // the adapter redraws.
                points.clear();
                for (DropPoint p : trip.getDropPoints()) {
                    points.add(p.getPoint());
                }

                adapter.notifyDataSetChanged();

                // The status request runs only after a trip is known, because it needs the trip's
                // id.
                WebServices.getTripStatue(trip.getId(), getContext(), new WebServices.OnGetStateTrip() {
                    @Override
                    public void onSuccess(int state, int remaining) {

                        // By default the plain status text shows. Only state 2 with a date still
                        // ahead switches to the countdown text.
                        status.setVisibility(View.VISIBLE);
                        status2.setVisibility(View.GONE);
                        switch (state) {

                            case 2:

                                // In state 2 the time to the trip's date decides the display.
                                // Example: a date two hours ahead gives 7,200,000 ms and shows the
                                // countdown with its title; a date already past hides the time
                                // block.
                                Date date_order = FormatDate.getDate(HomeFragment.this.trip.getDate());
                                Date toDay = Calendar.getInstance().getTime();
                                // This can be negative, but it is only used when the date is still
                                // ahead.
                                mTimeLeftInMillis = date_order.getTime() - toDay.getTime();
                                if (date_order.before(toDay)) {
                                    layout_time.setVisibility(View.GONE);
                                } else {
                                    status2.setVisibility(View.VISIBLE);
                                    status.setVisibility(View.GONE);
                                    startTimer();
                                    layout_time.setVisibility(View.VISIBLE);
                                    status_title.setText(R.string.remaining_to_start_the_trip);
                                }
                                break;

                            case 3:
                                status.setText(R.string.on_the_way);
                                break;

                            case 4:
                                status.setText(R.string.arrived);
                                break;

                            case 5:
                                status.setText(R.string.uploading);
                                break;

                            case 6:
                                status.setText(R.string.on_trip);
                                break;

                            case 7:
                                status.setText(R.string.downloading);
                                break;

                            case 8:

                                if (remaining == 0) {
                                    status.setText(R.string.trip_end);
                                } else {
                                    // The count is the drop points still to unload. Example: 5
                                    // drop points with 2 left shows the downloading text
                                    // followed by " (3)", the ones already unloaded.
                                    int unloaded = HomeFragment.this.trip.getDropPoints().size() - remaining;
                                    status.setText(status.getResources().getString(R.string.downloading) + " (" + unloaded + ")");
                                }

                                break;
                        }

                        // States above 2 send the trips button to CurrentTripActivity and show the
                        // trip status title. States 2 and below open TripDetailsActivity with type
                        // "upc". Each passes the trip through a static field on the target, set
                        // just before the activity starts.
                        if (state > 2) {
                            button_myTrips.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CurrentTripActivity.trip = HomeFragment.this.trip;
                                    startActivity(new Intent(getContext(), CurrentTripActivity.class));
                                }
                            });

                            layout_time.setVisibility(View.VISIBLE);
                            status_title.setText(R.string.trip_status);
                        } else {
                            button_myTrips.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TripDetailsActivity.trip = HomeFragment.this.trip;
                                    Intent intent = new Intent(getContext(), TripDetailsActivity.class);
                                    intent.putExtra("type", "upc");
                                    startActivity(intent);
                                }
                            });
                        }

                    }

                    @Override
                    public void onFail() {
                    }
                });

                // Opens the dialer with the driver's number filled in; ACTION_DIAL does not place
                // the call itself. The number is read from the trip field at tap time.
                button_deiler.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + HomeFragment.this.trip.getDriver_number()));
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onFail() {
                // With no current trip, the trips button opens MapActivity and the no-trip texts
                // replace the trip block.
                button_myTrips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), MapActivity.class));
                    }
                });
                layout_current.setVisibility(View.GONE);
                no_trip.setVisibility(View.VISIBLE);
                no_trip2.setVisibility(View.VISIBLE);
            }
        });
    }



    @Override
    public void onPause() {
        super.onPause();
        // onResume asks for the status again, which starts a new countdown.
        if (timer != null) timer.cancel();
    }

    /**
     * Cancels any running countdown first, so two timers never update status2 at once, then starts
     * one that ticks every second until mTimeLeftInMillis runs out.
     */
    private void startTimer() {
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stored because updateCountDownText takes no argument and formats this field.
                mTimeLeftInMillis = millisUntilFinished;
                try {
                    // Errors while updating, such as reading resources after the fragment is
                    // detached, are dropped so the tick does not crash.
                    updateCountDownText();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Formats mTimeLeftInMillis into status2 as hours and minutes below 24 hours, and as whole
     * days from 24 hours on. Example: 5,400,000 ms is 5,400 s, or 90 minutes, which is 1 hour 30
     * minutes, shown as "01" with the h word, a space, then "30" with the m word.
     */
    private void updateCountDownText() {
        int hours = (int) (mTimeLeftInMillis / 1000) / 60 / 60;
        int minutes = (int) ((mTimeLeftInMillis / 1000) / 60) % 60;

        String word_m = getResources().getString(R.string.m);
        String word_h = getResources().getString(R.string.h);
        String word_d = getResources().getString(R.string.d);

        String timeLeftFormatted;
        if (hours < 24) {
            timeLeftFormatted = String.format("%02d" + word_h + " %02d" + word_m, hours, minutes);
        } else {
            // Example: 93,780,000 ms is 26 hours, so days is 1 and the text is "01 " followed by
            // the d word; the leftover hours are dropped.
            int days = hours / 24;
            timeLeftFormatted = String.format("%02d " + word_d, days);
        }

        status2.setText(timeLeftFormatted);
    }

}
