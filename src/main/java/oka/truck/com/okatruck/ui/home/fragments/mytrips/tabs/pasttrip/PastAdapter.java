/*
 * Binds a list of trips to past-trip cards. onCreateViewHolder inflates a card and gives it the
 * hosting activity, and onBindViewHolder fills in the rating, the formatted date, the amount and
 * the nested list of drop-point titles. It also wires the card's button to open
 * TripDetailsActivity with type "past". The adapter keeps the caller's list object rather than a
 * copy, so the caller's later edits show once the caller notifies the adapter.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.pasttrip;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.TripDetailsActivity;

public class PastAdapter extends RecyclerView.Adapter<PastViewHolder> {
    private List<Trip> trips;
    private Activity context;

    public PastAdapter(List<Trip> trips, Activity context) {
        this.trips = trips;
        this.context = context;
    }

    @NonNull
    @Override
    public PastViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_past_trip, viewGroup, false);
        return new PastViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull PastViewHolder pastViewHolder, int position) {
        Trip trip = trips.get(position);
        pastViewHolder.ratBar.setRat(trip.getRat());
        pastViewHolder.date.setText(FormatDate.format(trip.getDate()));
        // Holders are reused for other rows, so the old trip's points are cleared first; without
        // this, points from earlier bindings would pile up in the nested list.
        pastViewHolder.points.clear();
        for (DropPoint e : trip.getDropPoints())
            pastViewHolder.points.add(e.getPoint());
        // The nested adapter reads this same points list by reference, so it is told to redraw
        // after the list is refilled in place.
        pastViewHolder.adapter.notifyDataSetChanged();
        pastViewHolder.maney.setText(trip.getManoy());
        pastViewHolder.clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trip reaches the details screen through a static field rather than the
                // intent, so it has to be set before startActivity.
                TripDetailsActivity.trip = trip;
                Intent intent = new Intent(context, TripDetailsActivity.class);
                intent.putExtra("type", "past");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of throwing.
        return trips != null ? trips.size() : 0;
    }
}
