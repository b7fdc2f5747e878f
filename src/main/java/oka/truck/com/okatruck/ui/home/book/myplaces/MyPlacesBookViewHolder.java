/*
 * Holds the title view of one myplace_card row, looked up once when the row is created so binding
 * does no view search.
 */
package oka.truck.com.okatruck.ui.home.book.myplaces;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import oka.truck.com.okatruck.R;

class MyPlacesBookViewHolder extends RecyclerView.ViewHolder {

    TextView title;

    MyPlacesBookViewHolder(View itemView) {
        super(itemView);
        title =  itemView.findViewById(R.id.title);

    }

}
