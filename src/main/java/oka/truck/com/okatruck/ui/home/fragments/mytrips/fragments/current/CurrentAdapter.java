/*
 * Fills each row of a trip list from a Trip. Driver name and picture, car, cost and car icon are
 * set at once. The two addresses come later from a background thread, and the status label comes
 * later from WebServices.getTripStatue. Because rows are recycled, each bind tags the row with its
 * trip, and both late callbacks compare that tag by identity before writing. Tapping a row starts
 * CurrentTripActivity with the trip's fields packed as intent extras. The list is kept by
 * reference, not copied, so whoever changes it must notify the adapter.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.current;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.Trip;

public class CurrentAdapter extends RecyclerView.Adapter<CurrentViewHolder> {

    /**
     * Held by reference, so the row count and contents follow whatever the caller does to this
     * list; a null list reads as zero rows.
     */
    private List<Trip> trips;
    /**
     * An Activity rather than a plain Context, because the address thread needs runOnUiThread and
     * the click needs startActivity; Glide also loads against it.
     */
    private Activity context;

    public CurrentAdapter(List<Trip> trips, Activity context) {
        this.trips = trips;
        this.context = context;
    }

    @Override
    public CurrentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_current_trip, parent, false);
        return new CurrentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CurrentViewHolder holder, int position) {
        // position comes from the RecyclerView and is below getItemCount, so this get stays inside
        // the list.
        final Trip trip = trips.get(position);
        holder.driver_name.setText(trip.getDriver());
        Glide.with(context).load(trip.getDriver_pic()).into(holder.driver_image);
        holder.car.setText(trip.getCar());
        // The row remembers its trip, so a late answer for a trip it no longer shows is dropped.
        holder.itemView.setTag(trip);
        // Resolving the upload/download addresses may block, so do it off the UI thread
        new Thread() {
            @Override
            public void run() {
                final String uploadAddress = trip.getUpload(context);
                final String downloadAddress = trip.getDownload(context);
                // Views may only be touched on the UI thread, so the two strings are handed back
                // through runOnUiThread.
                context.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Identity comparison: a recycled row now tagged with a different
                                // Trip object fails this check even if the two trips are equal by
                                // value.
                                if (holder.itemView.getTag() != trip) return;
                                holder.upload.setText(uploadAddress);
                                holder.download.setText(downloadAddress);
                            }
                        });
            }
        }.start();
        holder.maney.setText(trip.getManoy());
        String car_icon = trip.getCar_icon();
        // The literal text "null" marks a trip with no car icon, and then the default car picture
        // is shown.
        if (!car_icon.equals("null")) {
            Glide.with(context).load(car_icon).into(holder.image_car);
        } else Glide.with(context).load(R.drawable.pic_car).into(holder.image_car);
        // This is one status request per bind. Codes 3 to 8 map to a label, and any other code or
        // a failure leaves the label empty, as the earlier trip's label is cleared here.
        holder.statue.setText("");
        WebServices.getTripStatue(trip.getId(), context, new WebServices.OnGetStateTrip() {
            @Override
            public void onSuccess(int statue, int remaining) {
                if (holder.itemView.getTag() != trip) return;

                // Example: statue 5 sets the uploading label, while 2 or 9 match no case and the
                // label stays empty from the clear above.
                switch (statue) {
                    case 3: {
                        holder.statue.setText(R.string.on_the_way);
                        break;
                    }
                    case 4: {
                        holder.statue.setText(R.string.arrived);
                        break;
                    }
                    case 5: {
                        holder.statue.setText(R.string.uploading);
                        break;
                    }
                    case 6: {
                        holder.statue.setText(R.string.on_trip);
                        break;
                    }

                    case 7: {
                        holder.statue.setText(R.string.downloading);
                        break;
                    }
                    case 8: {
                        holder.statue.setText(R.string.trip_end);
                        break;
                    }

                }
            }

            @Override
            public void onFail() {

            }
        });

        // Each bind replaces the previous listener, so a click opens the trip this row shows now.
        holder.clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These extras keys must match the names CurrentTripActivity reads; each
                // coordinate pair travels as doubles under _x and _y keys, where x is latitude and
                // y is longitude.
                Intent intent = new Intent(context, CurrentTripActivity.class);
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
                intent.putExtra("driver_name", trip.getDriver());
                intent.putExtra("driver_image", trip.getDriver_pic());
                intent.putExtra("car_icon", trip.getCar_icon());
                intent.putExtra("driver_number", trip.getDriver_number());
                intent.putExtra("car_num", trip.getNum_car());
                intent.putExtra("car_id", trip.getCar_id());
                intent.putExtra("type", "cur");
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return trips != null ? trips.size() : 0;
    }
}
