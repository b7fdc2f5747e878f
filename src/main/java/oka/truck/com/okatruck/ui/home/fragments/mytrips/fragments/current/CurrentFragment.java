/*
 * Lists current trips in a single-column RecyclerView and reloads them from WebServices.getTrips
 * with the "CurrentTrips" key on every resume and on each swipe-to-refresh. The trips list is the
 * same object handed to CurrentAdapter, so a reload refills it in place. An empty answer hides the
 * list and shows the no-trips card instead.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.current;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;

public class CurrentFragment extends Fragment {

    CurrentAdapter adapter;
    /**
     * Created once with the fragment and never replaced, so the adapter's reference stays valid
     * across reloads.
     */
    List<Trip> trips = new ArrayList<>();
    RecyclerView recyclerView;
    CardView cardView;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_current, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardView = view.findViewById(R.id.card_not_trips);
        recyclerView = view.findViewById(R.id.list_of_trips);
        recyclerView.setHasFixedSize(true);
        // A GridLayoutManager with span count 1 lays the rows out as a single column.
        GridLayoutManager manager = new GridLayoutManager(view.getContext(), 1);
        recyclerView.setLayoutManager(manager);
        adapter = new CurrentAdapter(trips, getActivity());
        recyclerView.setAdapter(adapter);


        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#B31F3A"));
        // The spinner starts on; onResume runs reload right after, and every path through reload
        // turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }

    private void reload() {
        // When offline, the old list is kept as it is and only the spinner stops.
        if (!Progress.checkInternet(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        WebServices.getTrips(getContext(), "CurrentTrips", new WebServices.OnGetTrips() {
            @Override
            public void onSuccess(List<Trip> list) {
                swipeRefreshLayout.setRefreshing(false);
                // Cleared first so that a reload replaces the rows instead of appending to them.
                trips.clear();
                if (list.isEmpty()) {
                    cardView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    trips.addAll(list);
                    adapter.notifyDataSetChanged();
                    cardView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after returning from a trip screen, for example
        // one that closed after a cancel or a finished trip.
        reload();
    }
}
