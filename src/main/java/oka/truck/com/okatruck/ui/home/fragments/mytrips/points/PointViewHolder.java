/*
 * Holds the title, address, city and icon views of one point row. They are looked up once when the
 * row is created, so each PointAdapter bind only sets their values.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.points;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import oka.truck.com.okatruck.R;

class PointViewHolder extends RecyclerView.ViewHolder {
    TextView point_title;
    TextView point_address;
    TextView point_city;
    ImageView point_icon;
    /**
     * Package-private, so only classes in this package can create it.
     */
    PointViewHolder(View itemView) {
        super(itemView);
        point_title = itemView.findViewById(R.id.point_title);
        point_address = itemView.findViewById(R.id.point_address);
        point_city = itemView.findViewById(R.id.point_city);
        point_icon = itemView.findViewById(R.id.point_icon);
    }
}
