/*
 * Shows the user's favorite places in a RecyclerView and refreshes them from the server. The
 * constructor hands its own list to a new MyPlacesBookAdapter, so loadPlaces can replace that
 * list's contents in place and then only has to tell the adapter that the data changed.
 */
package oka.truck.com.okatruck.ui.home.book.myplaces;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.MyPlace;

public class MyPlaces {
    private MyPlacesBookAdapter placesBookAdapter;
    private List<MyPlace> myPlaces = new ArrayList<>();

    public MyPlaces(RecyclerView myPlacesList, MyPlacesBookAdapter.OnClick onClickListener) {
        placesBookAdapter = new MyPlacesBookAdapter(myPlaces,onClickListener);
        myPlacesList.setAdapter(placesBookAdapter);
    }

    public void loadPlaces(Activity context) {
        WebServices.getFavoritePlaces(context, new WebServices.OnGetMyPlace() {
            @Override
            public void onSuccess(List<MyPlace> list) {
                // Cleared before adding, so a repeated load replaces the places instead of
                // appending to them; a failed load leaves the current list as it is.
                myPlaces.clear();
                myPlaces.addAll(list);
                placesBookAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {

            }
        });
    }

}
