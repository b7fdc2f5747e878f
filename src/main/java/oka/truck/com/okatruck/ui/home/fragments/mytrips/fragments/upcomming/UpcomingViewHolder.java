/*
 * Holds the views of one upcoming-trip row and runs its countdown. UpcomingAdapter sets
 * mTimeLeftInMillis and then calls startTimer; each one-second tick stores the time left and
 * rewrites counttime from it.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.upcomming;

import android.content.Context;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import oka.truck.com.okatruck.R;

class UpcomingViewHolder extends RecyclerView.ViewHolder {
    /**
     * Milliseconds until the trip starts. It must be set before startTimer, which takes it as the
     * timer's length, and each tick overwrites it.
     */
    long mTimeLeftInMillis = 0;
    CircularImageView image_car;

    TextView counttime, time_title , time, upload, download, maney, car;
    Button clicker;
    LinearLayout layout_time;

    UpcomingViewHolder(@NonNull View itemView) {
        super(itemView);
        image_car = itemView.findViewById(R.id.image_car);
        time_title = itemView.findViewById(R.id.time_title);
        counttime = itemView.findViewById(R.id.counttime);
        time = itemView.findViewById(R.id.time_trip);
        upload = itemView.findViewById(R.id.up_trip);
        download = itemView.findViewById(R.id.down_trip);
        maney = itemView.findViewById(R.id.maney_trip);
        clicker = itemView.findViewById(R.id.clicker);
        car = itemView.findViewById(R.id.car_trip);
        layout_time = itemView.findViewById(R.id.layout_time);
    }

    void startTimer(final Context context) {
        // Ticks every 1000 ms. onFinish does nothing, so the text from the last tick stays shown.
        new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText(context);
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    private void updateCountDownText(Context context) {
        // Integer division drops fractions. Example: 5,400,000 ms is 5400 s, so hours is 1 and
        // minutes is 90 % 60 = 30.
        int hours = (int) (mTimeLeftInMillis / 1000) / 60 / 60;
        int minutes = (int) ((mTimeLeftInMillis / 1000) / 60) % 60;

        String resultString;
        // Unit labels come from string resources and are joined to the zero-padded numbers by the
        // format strings.
        String m = context.getResources().getString(R.string.m);
        String h = context.getResources().getString(R.string.h);
        String d = context.getResources().getString(R.string.d);

        // Under a day left: hours and minutes; otherwise whole days only
        if (hours < 24)
            resultString = String.format("%02d" + h + " %02d" + m, hours, minutes);
        else {
            // Example: 50 hours gives 2 days, and the 2 hours left over are not shown.
            int days = hours / 24;
            resultString = String.format("%02d " + d, days);

        }
        counttime.setText(resultString);
    }
}
