/*
 * Binds a list of drop points to rows that show a title, city, state and an arrow icon. The title
 * and icon are set at once during the bind. City and state come from two MapApi lookups on a
 * background thread and are written back on the activity's UI thread.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.points;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;

public class PointAdapter extends RecyclerView.Adapter<PointViewHolder> {
    private List<DropPoint> points;
    private Activity context;

    public PointAdapter(List<DropPoint> points, Activity activity) {
        // The list is kept as given, and getItemCount counts a null list as zero rows.
        this.points = points;
        context = activity;
    }

    @NonNull
    @Override
    public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_view, parent, false);
        return new PointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
        DropPoint point = points.get(position);
        holder.point_title.setText(point.getTitle());
        // Each bind starts its own thread for the address lookups. The results are set back on the
        // UI thread through the activity, unless the row shows another point by then.
        holder.itemView.setTag(point);
        new Thread() {
            @Override
            public void run() {
                // Both lookups use the same coordinates and differ only in the part they request,
                // "city" or "state".
                final String city = MapApi.getCompleteAddressString(point.getPoint().getLat(), point.getPoint().getLng(), "city", context);
                final String state = MapApi.getCompleteAddressString(point.getPoint().getLat(), point.getPoint().getLng(), "state", context);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This compares references, so a rebind with any other DropPoint object,
                        // even an equal one, discards this result.
                        if (holder.itemView.getTag() != point) return;
                        // The state text goes into the address field.
                        holder.point_address.setText(state);
                        holder.point_city.setText(city);
                    }
                });
            }
        }.start();

        // Both branches set the icon and the color because rows are recycled. Row 0 gets the
        // upload arrow in red and every other row the download arrow in green, whatever the row
        // showed before.
        if (position == 0) {
            holder.point_icon.setImageResource(R.drawable.uploadarrow);
            holder.point_title.setTextColor(context.getResources().getColor(R.color.colorred));
        } else {
            holder.point_icon.setImageResource(R.drawable.downloadarrow);
            holder.point_title.setTextColor(context.getResources().getColor(R.color.colorgrean));
        }
    }

    @Override
    public int getItemCount() {
        return points != null ? points.size() : 0;
    }
}
