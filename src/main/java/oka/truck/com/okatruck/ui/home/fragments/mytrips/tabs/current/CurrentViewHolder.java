/*
 * Holds the views of one current-trip row in a list, looked up once when the holder is built. The
 * constructor also sets up a nested single-column list of point titles, whose adapter is built
 * over the holder's own points list.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.current;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.Point;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.pointtitle.PointTitleAdapter;

class CurrentViewHolder extends RecyclerView.ViewHolder{
    TextView statue;
    TextView maney;
    TextView driver_name;
    TextView car;
    Button clicker;
    CircularImageView image_car;
    CircularImageView driver_image;
    /**
     * Starts empty and is handed to the nested PointTitleAdapter in the constructor.
     */
    List<Point> points = new ArrayList<>();
    PointTitleAdapter adapter;
    /**
     * The activity is needed to build the nested list's layout manager and adapter.
     */
    CurrentViewHolder(View itemView, Activity activity) {
        super(itemView);
        image_car = itemView.findViewById(R.id.image_car);
        driver_image = itemView.findViewById(R.id.driver_image);
        driver_name = itemView.findViewById(R.id.driver_name);
        statue = itemView.findViewById(R.id.statue);
        maney = itemView.findViewById(R.id.maney_trip);
        clicker = itemView.findViewById(R.id.clicker);
        car = itemView.findViewById(R.id.car_trip);
        RecyclerView list_point_title = itemView.findViewById(R.id.list_point_title);
        // A span of 1 stacks the point titles in one column.
        list_point_title.setLayoutManager(new GridLayoutManager(activity,1));
        adapter = new PointTitleAdapter(points,activity);
        list_point_title.setAdapter(adapter);
    }
}
