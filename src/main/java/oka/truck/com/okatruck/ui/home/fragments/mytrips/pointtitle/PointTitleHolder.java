/*
 * Looks up a point-title row's two views once, so the list adapter can refill them on every bind.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.pointtitle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import oka.truck.com.okatruck.R;

/**
 * Row of item_point_title: the point's city and its pickup/drop-off arrow.
 */
class PointTitleHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private, so the adapter in this package sets them directly.
     */
    TextView title;
    ImageView icon;

    PointTitleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        icon = itemView.findViewById(R.id.icon);
    }
}
