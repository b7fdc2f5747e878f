package oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.current;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.data.models.Trip;

/**
 * Lists current trips. Each row asks the server for the trip's live status every time it is bound.
 */
public class CurrentAdapter extends RecyclerView.Adapter<CurrentViewHolder> {
    private List<Trip> trips;
    /**
     * Used for Glide, for resources, for starting CurrentTripActivity, and it is handed to every
     * holder.
     */
    private Activity context;

    public CurrentAdapter(List<Trip> trips, Activity context) {
        this.trips = trips;
        this.context = context;
    }

    // Usually, involves inflating a layout from XML and returning the holder
    @Override
    public CurrentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View view = inflater.inflate(R.layout.card_current_trip, parent, false);
        // Return a new holder instance
        return new CurrentViewHolder(view, this.context);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final CurrentViewHolder holder, int position) {

        final Trip trip = trips.get(position);
        holder.driver_name.setText(trip.getDriver());
        Glide.with(context).load(trip.getDriver_pic()).into(holder.driver_image);
        holder.car.setText(trip.getCar());

        // Holders are reused, so the previous trip's points are cleared before this trip's points
        // are added.
        holder.points.clear();
        for (DropPoint point : trip.getDropPoints())
            holder.points.add(point.getPoint());

        holder.adapter.notifyDataSetChanged();

        holder.maney.setText(trip.getManoy());

        String car_icon = trip.getCar_icon();
        // The text "null" marks a missing icon. In that case the default car picture is shown.
        if (!car_icon.equals("null"))
            Glide.with(context).load(car_icon).into(holder.image_car);
        else Glide.with(context).load(R.drawable.pic_car).into(holder.image_car);

        // A status request is sent on every bind, so scrolling a row back into view asks again.
        // The row remembers its trip, so a late answer for a trip it no longer shows is dropped.
        holder.itemView.setTag(trip);
        holder.statue.setText("");
        WebServices.getTripStatue(trip.getId(), context, new WebServices.OnGetStateTrip() {
            @Override
            public void onSuccess(int statue, int remaining) {
                if (holder.itemView.getTag() != trip) return;
                // Status codes not listed below leave the status text empty.
                switch (statue) {
                    case 6:
                        holder.statue.setText(R.string.on_trip);
                        break;
                    case 3:
                        holder.statue.setText(R.string.on_the_way);
                        break;
                    case 4:
                        holder.statue.setText(R.string.arrived);
                        break;
                    case 8:
                        if (remaining == 0)
                            holder.statue.setText(R.string.trip_end);
                        else {
                            // Counts the drop points already unloaded. For example, 5 drop points
                            // with remaining = 2 shows "(3)", while remaining = 0 shows the trip end text.
                            int unloaded = trip.getDropPoints().size() - remaining;
                            holder.statue.setText(context.getResources().getString(R.string.downloading) + " (" + unloaded + ")");
                        }
                        break;
                    case 7:
                        holder.statue.setText(R.string.downloading);
                        break;
                    case 5:
                        holder.statue.setText(R.string.uploading);
                        break;
                }
            }

            @Override
            public void onFail() {

            }
        });

        holder.clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CurrentTripActivity reads its trip from this static field, so it must be set
                // before the activity starts.
                CurrentTripActivity.trip = trip;
                context.startActivity(new Intent(context, CurrentTripActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return trips != null ? trips.size() : 0;
    }


}
