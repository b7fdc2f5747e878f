/*
 * Looks up the views of one drop point row once, so MultiDropsAdapter can fill them on each bind
 * through these package-private fields.
 */
package oka.truck.com.okatruck.ui.home.book.multidropbook;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import oka.truck.com.okatruck.R;

class MultiDropsViewHolder extends RecyclerView.ViewHolder {
    /**
     * cost, time and distance are filled only for priced points, when the adapter also shows
     * layout_cost.
     */
    TextView name, text, cost, time, distance;
    ImageView edit, remove;
    LinearLayout layout_cost;
    ImageView favorite;
    MultiDropsViewHolder(@NonNull View v) {
        super(v);
        text = v.findViewById(R.id.editText);
        name = v.findViewById(R.id.point_name);
        edit = v.findViewById(R.id.edit_pont_name);
        remove = v.findViewById(R.id.remove);
        cost = v.findViewById(R.id.cost_text);
        distance = v.findViewById(R.id.distance_text);
        time = v.findViewById(R.id.time_text);
        layout_cost = v.findViewById(R.id.layout_cost);
        favorite = v.findViewById(R.id.favorite);
    }
}
