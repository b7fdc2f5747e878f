/*
 * Binds trips to upcoming-trip cards, filling in the car name and icon, date, amount and
 * drop-point titles. When the trip starts after the current time, it also shows a countdown to the
 * start. The countdown runs in the holder's CountDownTimer: onBindViewHolder starts it, startTimer
 * replaces any earlier timer on rebind, and onViewRecycled cancels it. Clicking a card stores the
 * trip in TripDetailsActivity's static field and opens that screen with type "upc".
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.upcomming;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.TripDetailsActivity;

public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingViewHolder> {
    private List<Trip> trips;
    private Activity context;

    public UpcomingAdapter(List<Trip> trips, Activity context) {
        this.trips = trips;
        this.context = context;
    }

    @NonNull
    @Override
    public UpcomingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_upcoming_trip, viewGroup, false);
        return new UpcomingViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull UpcomingViewHolder holder, int position) {
        Trip trip = trips.get(position);
        holder.car.setText(trip.getCar());
        holder.time.setText(FormatDate.format(trip.getDate()));
        // Reused holders still carry the previous trip's points, so the list is emptied before it
        // is refilled and the nested adapter is notified.
        holder.points.clear();
        for (DropPoint e : trip.getDropPoints())
            holder.points.add(e.getPoint());
        holder.adapter.notifyDataSetChanged();
        holder.maney.setText(trip.getManoy());
        String link = trip.getCar_icon();
        // The literal text "null" marks a trip without a car icon, which gets the default picture.
        if (!link.equals("null"))
            Glide.with(context).load(link).into(holder.image_car);
        else Glide.with(context).load(R.drawable.pic_car).into(holder.image_car);
        // The trip date is parsed into a Date so it can be compared with, and subtracted from, the
        // current time.
        Date dateTrip = FormatDate.getDate(trip.getDate());
        Date nowToday = Calendar.getInstance().getTime();
        // A trip whose start time has already passed gets no timer, and its countdown row is
        // emptied and hidden.
        if (dateTrip.before(nowToday)) {
            holder.counttime.setText("");
            holder.layout_time.setVisibility(View.GONE);
        } else {
            // The remaining time must be stored before startTimer, because the timer reads it when
            // it is built; for example, a trip 90 minutes away gives 5,400,000 ms.
            holder.mTimeLeftInMillis = dateTrip.getTime() - nowToday.getTime();
            holder.startTimer(context);
            holder.layout_time.setVisibility(View.VISIBLE);
            holder.time_title.setText(R.string.remaining_to_start_the_trip);
        }
        holder.clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trip is passed through the static field rather than the intent, so it has to
                // be assigned before the activity starts.
                TripDetailsActivity.trip = trip;
                Intent intent = new Intent(context, TripDetailsActivity.class);
                intent.putExtra("type", "upc");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull UpcomingViewHolder holder) {
        // A row that leaves the list, or goes with the screen, stops its countdown.
        if (holder.mCountDownTimer != null) holder.mCountDownTimer.cancel();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return trips != null ? trips.size() : 0;
    }
}
