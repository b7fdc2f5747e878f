/*
 * Shows the user's past trips. The view is set up once with an empty list bound to PastAdapter,
 * and each onResume or pull-to-refresh asks WebServices for "OldTrips". On success the shared list
 * is refilled and either the list or the empty-state card is shown; on failure or without a
 * connection only the refresh spinner stops. The spinner is switched on in onViewCreated, so it
 * stays visible until the first reload ends.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips.fragments.pasttrip;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class PastFragment extends Fragment {
    CardView cardView;

    RecyclerView recyclerView;
    PastAdapter adapter;

    /**
     * The same list object the adapter reads; it is only cleared and refilled, never replaced, so
     * the adapter keeps seeing the current trips.
     */
    List<Trip> ts = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_past, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardView = view.findViewById(R.id.card_not_trips);
        recyclerView = view.findViewById(R.id.list_of_trips);
        // Tells the RecyclerView that item changes don't change its own size, so it can skip
        // measuring itself again.
        recyclerView.setHasFixedSize(true);

        // A grid with a single column, laid out like a vertical list.
        GridLayoutManager gLayoutManager = new GridLayoutManager(view.getContext(), 1);
        recyclerView.setLayoutManager(gLayoutManager);

        adapter = new PastAdapter(ts, getActivity());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#B31F3A"));
        // Spinner shows before any request is sent; the reload from onResume turns it off when it
        // ends.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

    }

    private void reload() {
        // Without a connection no request is sent, and the list and card keep their current state.
        if (!Progress.checkInternet(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        WebServices.getTrips(getContext(), "OldTrips", new WebServices.OnGetTrips() {
            @Override
            public void onSuccess(List<Trip> trips) {
                swipeRefreshLayout.setRefreshing(false);
                // Cleared on every successful answer. On an empty one the RecyclerView is hidden
                // and the card shown, so no old rows are visible.
                ts.clear();
                if (trips.isEmpty()) {
                    cardView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    ts.clear();
                    ts.addAll(trips);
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
        // Runs on every return to this screen, so coming back from the details screen fetches the
        // list again.
        reload();
    }
}
