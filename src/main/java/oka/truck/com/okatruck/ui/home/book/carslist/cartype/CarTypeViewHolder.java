/*
 * Holds the views of one car-type row: the title and a nested RecyclerView (list_type), which
 * CarTypeAdapter fills with that type's sub cars.
 */
package oka.truck.com.okatruck.ui.home.book.carslist.cartype;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import oka.truck.com.okatruck.R;

class CarTypeViewHolder extends RecyclerView.ViewHolder {
    TextView title ;
    RecyclerView list_type ;
    CarTypeViewHolder(View itemView)
    {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        list_type = itemView.findViewById(R.id.list_type);
    }
}
