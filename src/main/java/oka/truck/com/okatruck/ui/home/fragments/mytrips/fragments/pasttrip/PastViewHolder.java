/*
 * Holds the views of one past-trip row, found once in the constructor, for PastAdapter to fill on
 * each bind.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.pasttrip;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomRatBar;

public class PastViewHolder extends RecyclerView.ViewHolder {
    CustomRatBar ratBar;
    TextView date, upload, download, maney;
    Button clicker;

    public PastViewHolder(@NonNull View itemView) {
        super(itemView);
        // The rating bar is built from the whole row view rather than found by one id; PastAdapter
        // sets its value through setRat.
        ratBar = new CustomRatBar(itemView);
        date = itemView.findViewById(R.id.time_trip);
        upload = itemView.findViewById(R.id.up_trip);
        download = itemView.findViewById(R.id.down_trip);
        maney = itemView.findViewById(R.id.maney_trip);
        clicker = itemView.findViewById(R.id.clicker);
    }
}
