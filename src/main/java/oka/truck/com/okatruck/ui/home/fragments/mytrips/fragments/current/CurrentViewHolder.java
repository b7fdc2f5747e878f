/*
 * Holds the views of one trip row, each looked up by id once in the constructor so binding code
 * can set them directly instead of searching the row again on every bind.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.current;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import oka.truck.com.okatruck.R;

public class CurrentViewHolder extends RecyclerView.ViewHolder {
    CircularImageView image_car, driver_image;
    TextView driver_name, statue, upload, download, maney, car;
    Button clicker;

    /**
     * Package-private, so only classes in this package can create it. Each field is found by id in
     * the given row view and stays null if the inflated layout has no view with that id.
     */
    CurrentViewHolder(@NonNull View itemView) {
        super(itemView);
        image_car = itemView.findViewById(R.id.image_car);
        driver_image = itemView.findViewById(R.id.driver_image);
        driver_name = itemView.findViewById(R.id.driver_name);
        statue = itemView.findViewById(R.id.statue);
        upload = itemView.findViewById(R.id.up_trip);
        download = itemView.findViewById(R.id.down_trip);
        maney = itemView.findViewById(R.id.maney_trip);
        clicker = itemView.findViewById(R.id.clicker);
        car = itemView.findViewById(R.id.car_trip);
    }
}
