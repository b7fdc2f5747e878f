/*
 * Shows the user's saved places and opens AddNewPlaceActivity to add one. The constructor creates
 * myPlaces once, and MyPlacesAdapter gets that same list by reference, so refilling it in place
 * and notifying the adapter updates the screen. The list is reloaded on every onResume, which also
 * picks up a place added on the add screen.
 */
package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.MyPlace;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;

public class MyPlacesActivity extends AppCompatActivity {
    List<MyPlace> myPlaces;
    MyPlacesAdapter adapter;


    /**
     * The list has to exist before onCreate hands it to the adapter.
     */
    public MyPlacesActivity() {
        myPlaces = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_place);
        new CustomAppBar(this, R.string.my_places);
        RecyclerView list = findViewById(R.id.list_of_my_places);
        list.setHasFixedSize(true);
        // A grid with one column lays the items out as a single vertical list.
        list.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new MyPlacesAdapter(myPlaces, this);
        list.setAdapter(adapter);
    }

    public void openAddNewPlace(View view) {
        startActivity(new Intent(this, AddNewPlaceActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMyPlaces();
    }

    void loadMyPlaces() {
        if (!Progress.show(this))
            return;

        WebServices.getFavoritePlaces(this, new WebServices.OnGetMyPlace() {
            @Override
            public void onSuccess(List<MyPlace> data) {
                Progress.hide();
                // Clearing and then adding keeps the list object the adapter holds; assigning a
                // new list here would leave the adapter showing the old one.
                myPlaces.clear();
                myPlaces.addAll(data);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFail() {
                // On failure the previous contents stay on screen.
                Progress.hide();
            }
        });

    }
}
