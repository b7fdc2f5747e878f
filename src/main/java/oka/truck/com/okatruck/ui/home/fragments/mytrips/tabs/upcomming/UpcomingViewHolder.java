/*
 * Holds the views of an upcoming-trip card, a nested list of point titles and a countdown timer.
 * UpcomingAdapter sets mTimeLeftInMillis and then calls startTimer. startTimer cancels any running
 * timer and starts one that ticks once a second. Each tick saves the remaining milliseconds and
 * rewrites counttime through updateCountDownText. The points list is shared by reference with the
 * nested PointTitleAdapter.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.upcomming;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.Point;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.pointtitle.PointTitleAdapter;

class UpcomingViewHolder extends RecyclerView.ViewHolder {
    CircularImageView image_car;
    TextView car;
    TextView time;
    TextView time_title;
    TextView counttime;
    TextView maney;
    Button clicker;
    List<Point> points = new ArrayList<>();
    PointTitleAdapter adapter;
    /**
     * Milliseconds until the trip starts. It must be set before startTimer and is overwritten on
     * every tick.
     */
    long mTimeLeftInMillis = 0;
    LinearLayout layout_time;
    CountDownTimer mCountDownTimer;

    UpcomingViewHolder(@NonNull View view, Activity home) {
        super(view);
        image_car = view.findViewById(R.id.image_car);
        time_title = view.findViewById(R.id.time_title);
        counttime = view.findViewById(R.id.counttime);
        time = view.findViewById(R.id.time_trip);
        maney = view.findViewById(R.id.maney_trip);
        clicker = view.findViewById(R.id.clicker);
        car = view.findViewById(R.id.car_trip);
        layout_time = view.findViewById(R.id.layout_time);
        RecyclerView listPoint = view.findViewById(R.id.list_point_title);
        listPoint.setLayoutManager(new GridLayoutManager(view.getContext(), 1));
        listPoint.setHasFixedSize(true);
        adapter = new PointTitleAdapter(points, home);
        listPoint.setAdapter(adapter);
    }


    void startTimer(Context context) {
        // a recycled holder must not keep the countdown of its previous trip
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        // The timer ticks every second, but the text only shows minutes, so most ticks write the
        // same text again.
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText(context);
            }

            // Finishing does nothing, so the card keeps whatever text the last tick wrote.
            @Override
            public void onFinish() {

            }
        };

        mCountDownTimer.start();
    }

    private void updateCountDownText(Context context) {
        // The milliseconds are turned into seconds first and then into whole hours and leftover
        // minutes; for example, 5,400,000 ms is 5,400 s, which gives 1 hour and 90 % 60 = 30
        // minutes, shown as "01" h " 30" m using the resource strings.
        int hours = (int) (mTimeLeftInMillis / 1000) / 60 / 60;
        int minutes = (int) ((mTimeLeftInMillis / 1000) / 60) % 60;
        String m = context.getResources().getString(R.string.m);
        String h = context.getResources().getString(R.string.h);
        String day = context.getResources().getString(R.string.d);
        String timeLeftFormatted;
        // From 24 hours up only whole days are shown and the hours and minutes are dropped; for
        // example, 50 hours gives 50 / 24 = 2, shown as "02 " followed by the day string.
        if (hours < 24)
            timeLeftFormatted = String.format("%02d" + h + " %02d" + m, hours, minutes);
        else {
            int days = hours / 24;
            timeLeftFormatted = String.format("%02d " + day, days);
        }

        counttime.setText(timeLeftFormatted);
    }
}
