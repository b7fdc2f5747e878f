/*
 * Holds the views of one past-trip card and a nested list of point titles. The points list is
 * created once per holder and handed by reference to its PointTitleAdapter, so PastAdapter refills
 * that same list on each bind and then notifies the nested adapter.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.pasttrip;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.Point;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomRatBar;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.pointtitle.PointTitleAdapter;

class PastViewHolder extends RecyclerView.ViewHolder {
    CustomRatBar ratBar;
    TextView date;
    TextView maney;
    Button clicker;
    List<Point> points = new ArrayList<>();
    PointTitleAdapter adapter;

    PastViewHolder(@NonNull View view, Activity home) {
        super(view);
        ratBar = new CustomRatBar(view);
        date = view.findViewById(R.id.time_trip);
        maney = view.findViewById(R.id.maney_trip);
        clicker = view.findViewById(R.id.clicker);

        RecyclerView listPoint = view.findViewById(R.id.list_point_title);
        // A grid with a span count of 1 lays the point titles out in a single column.
        listPoint.setLayoutManager(new GridLayoutManager(view.getContext(), 1));
        adapter = new PointTitleAdapter(points, home);
        listPoint.setAdapter(adapter);
    }
}
