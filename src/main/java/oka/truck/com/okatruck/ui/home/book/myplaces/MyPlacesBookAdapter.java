/*
 * Binds MyPlace items to myplace_card rows, showing each title and reporting a tap on it through
 * OnClick. The list is held by reference, so its owner changes it and then calls a notify method.
 */
package oka.truck.com.okatruck.ui.home.book.myplaces;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.MyPlace;

public class MyPlacesBookAdapter extends RecyclerView.Adapter<MyPlacesBookViewHolder> {


    private List<MyPlace> myPlaces;
    private OnClick onClickListener;

    public MyPlacesBookAdapter(List<MyPlace> myPlaces,OnClick onClickListener) {
        this.myPlaces = myPlaces;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MyPlacesBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myplace_card, parent, false);
        return new MyPlacesBookViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return myPlaces != null ? myPlaces.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MyPlacesBookViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final MyPlace myPlace = myPlaces.get(position);

        holder.title.setText(myPlace.getTitle());

        // The listener captures this row's MyPlace, so a tap passes the place shown at bind time;
        // binding the row again replaces the listener.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onAction(myPlace);
            }
        });

    }


    /**
     * Callback the owner supplies to receive the place whose title was tapped.
     */
    public interface OnClick {
        void onAction(MyPlace myPlace);
    }

}
