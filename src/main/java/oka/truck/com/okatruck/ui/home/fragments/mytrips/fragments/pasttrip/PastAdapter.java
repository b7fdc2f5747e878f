/*
 * Binds a list of past trips to rows of the card_past_trip layout. Each row shows the rating,
 * formatted date and amount at once, while the two point names are fetched on a background thread
 * and posted back to the UI thread. Tapping a row's button opens TripDetailsActivity with the
 * trip's fields as extras and type "past". The list is held by reference, so the owning fragment
 * refills it in place and calls notifyDataSetChanged.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.pasttrip;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.TripDetailsActivity;

public class PastAdapter extends RecyclerView.Adapter<PastViewHolder> {
    /**
     * Same list object the fragment fills; a null list counts as empty in getItemCount.
     */
    private List<Trip> trips;
    /**
     * An Activity rather than a plain Context, because runOnUiThread and startActivity are called
     * on it.
     */
    private Activity context;


    public PastAdapter(List<Trip> trips, Activity context) {
        this.trips = trips;
        this.context = context;

    }


    @NonNull
    @Override
    public PastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_past_trip, parent, false);
        return new PastViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final @NonNull PastViewHolder holder, int position) {
        final Trip trip = trips.get(position);
        holder.ratBar.setRat(trip.getRat());
        holder.date.setText(FormatDate.format(trip.getDate()));
        // The row remembers its trip, so a late lookup for a trip it no longer shows is dropped.
        holder.itemView.setTag(trip);
        // One new thread is started for every bind, and getUpload and getDownload run on it with
        // the activity as context, off the UI thread.
        new Thread() {
            @Override
            public void run() {
                final String upload = trip.getUpload(context);
                final String download = trip.getDownload(context);

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a row is bound to trip A and rebound to trip B before A's
                        // lookup ends; A's result then finds tag B and returns without touching
                        // the row.
                        if (holder.itemView.getTag() != trip) return;
                        holder.upload.setText(upload);
                        holder.download.setText(download);
                    }
                });
            }
        }.start();
        holder.maney.setText(trip.getManoy());
        holder.clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TripDetailsActivity.class);
                // The upcoming adapter sends these same keys except rat_trip; the type extra tells
                // the details screen which list the trip came from.
                intent.putExtra("trip_id", trip.getId());
                intent.putExtra("date", trip.getDate());
                intent.putExtra("time", trip.getTime());
                intent.putExtra("dis", trip.getDistance());
                intent.putExtra("cost", trip.getManoy());
                intent.putExtra("upload_point_x", trip.getLatUpload());
                intent.putExtra("upload_point_y", trip.getLngUpload());
                intent.putExtra("download_point_x", trip.getLatDownload());
                intent.putExtra("download_point_y", trip.getLngDownload());
                intent.putExtra("good_title", trip.getGood());
                intent.putExtra("car_title", trip.getCar());
                intent.putExtra("rat_trip", trip.getRat());
                intent.putExtra("car_icon", trip.getCar_icon());
                intent.putExtra("type", "past");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return trips != null ? trips.size() : 0;
    }

}
