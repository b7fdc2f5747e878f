/*
 * Binds upcoming trips to card_upcoming_trip rows. Car name, formatted date and amount are set at
 * once, point names come from a worker thread, the car icon is loaded with Glide, and a countdown
 * starts when the trip date lies in the future. The holder's own timer rewrites the countdown text
 * every second. Tapping the button opens TripDetailsActivity with the trip's fields and type
 * "upc".
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.upcomming;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.TripDetailsActivity;

public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingViewHolder> {
    /**
     * Shared with UpcomingFragment, which refills it in place before calling notifyDataSetChanged.
     */
    private List<Trip> trips;
    private Activity context;

    public UpcomingAdapter(List<Trip> trips, Activity context) {
        this.trips = trips;
        this.context = context;

    }

    @NonNull
    @Override
    public UpcomingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_upcoming_trip, parent, false);
        return new UpcomingViewHolder(v);


    }

    @Override
    public void onBindViewHolder(final @NonNull UpcomingViewHolder holder, int position) {
        final Trip trip = trips.get(position);
        holder.car.setText(trip.getCar());
        holder.time.setText(FormatDate.format(trip.getDate()));
        // The point names are fetched on a worker thread and set through runOnUiThread, because
        // views may only be changed on the UI thread. The row remembers its trip, so a late answer
        // for a trip it no longer shows is dropped.
        holder.itemView.setTag(trip);
        new Thread() {
            @Override
            public void run() {
                final String upload = trip.getUpload(context);
                final String download = trip.getDownload(context);

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.itemView.getTag() != trip) return;
                        holder.upload.setText(upload);
                        holder.download.setText(download);
                    }
                });
            }
        }.start();
        holder.maney.setText(trip.getManoy());
        // equals is called on this value, so getCar_icon must return a non-null string here.
        String img = trip.getCar_icon();
        // The icon field can hold the text "null". In that case the row gets the default picture.
        if (!img.equals("null"))
            Glide.with(context)
                    .load(img)
                    .into(holder.image_car);
        else Glide.with(context).load(R.drawable.pic_car).into(holder.image_car);

        // A date at or before now hides the countdown row. A later date gives the time left, e.g.
        // a trip 90 minutes ahead yields 5,400,000 ms, which the holder shows as 01 hours and 30
        // minutes.
        Date targetDate = FormatDate.getDate(trip.getDate());
        Date now = Calendar.getInstance().getTime();
        if (targetDate.before(now)) {
            holder.counttime.setText("");
            holder.layout_time.setVisibility(View.GONE);
        } else {
            // Set before startTimer, which reads it as the length of the new timer.
            holder.mTimeLeftInMillis = targetDate.getTime() - now.getTime();
            // A new CountDownTimer is started on every bind that reaches this branch, and its
            // ticks write into this holder's counttime.
            holder.startTimer(context);
            holder.layout_time.setVisibility(View.VISIBLE);
            holder.time_title.setText(R.string.remaining_to_start_the_trip);
        }

        holder.clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TripDetailsActivity.class);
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

                intent.putExtra("car_icon", trip.getCar_icon());
                intent.putExtra("type", "upc");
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
