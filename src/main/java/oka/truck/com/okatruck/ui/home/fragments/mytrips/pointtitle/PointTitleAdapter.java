/*
 * Binds a list of points to compact rows that show only a city name and an arrow icon. Each bind
 * starts its own background thread for a MapApi lookup of the city. The result is set on the UI
 * thread only if the row still shows that point.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.pointtitle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.Point;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;

public class PointTitleAdapter extends RecyclerView.Adapter<PointTitleHolder> {
    private List<Point> points;
    private Activity context;

    public PointTitleAdapter(List<Point> points, Activity activity) {
        // The list is held as given and must not be null, since getItemCount reads its size
        // directly.
        this.points = points;
        context = activity;
    }

    @NonNull
    @Override
    public PointTitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_title, parent, false);
        return new PointTitleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PointTitleHolder holder, int position) {
        Point point = points.get(position);
        // The row remembers its point, so a late lookup for a point it no longer shows is dropped.
        holder.itemView.setTag(point);
        new Thread() {
            @Override
            public void run() {
                // Only the city part of the address is requested, and it becomes the row's title.
                final String title = MapApi.getCompleteAddressString(point.getLat(), point.getLng(), "city", context);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.itemView.getTag() != point) return;
                        holder.title.setText(title);
                    }
                });
            }
        }.start();

        // The icon is set in both branches because rows are recycled. The first row gets the
        // upload arrow and all other rows get the download arrow.
        if (position == 0) {
            holder.icon.setImageResource(R.drawable.uploadarrow);
        } else {
            holder.icon.setImageResource(R.drawable.downloadarrow);
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
    }
}
