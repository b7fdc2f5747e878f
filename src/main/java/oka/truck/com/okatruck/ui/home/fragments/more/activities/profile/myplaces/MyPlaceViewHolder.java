package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import oka.truck.com.okatruck.R;

/**
 * Row of card_my_place: the place's title and address, and its delete button.
 */
class MyPlaceViewHolder extends RecyclerView.ViewHolder {
    TextView title, address;
    View delete;

    MyPlaceViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        address = itemView.findViewById(R.id.address);
        delete = itemView.findViewById(R.id.delete);
    }
}
