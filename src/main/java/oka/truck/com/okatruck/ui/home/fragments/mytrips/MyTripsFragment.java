/*
 * Shows the user's trips in one list, filtered by a time tab (past, current, upcoming) and by a
 * regular or distribution switch. onCreateView wires the tabs, the switch and pull-to-refresh, and
 * each of these only changes type or chRegular and then calls reload. reload fetches the trips for
 * the combined key through WebServices. On success it builds the adapter that matches type over
 * the shared trips list. A request counter lets only the latest answer reach the screen, and
 * onResume starts a fresh load each time the fragment comes back.
 */
package oka.truck.com.okatruck.ui.home.fragments.mytrips;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.ClickTab;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomTabLine;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.current.CurrentAdapter;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.pasttrip.PastAdapter;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.upcomming.UpcomingAdapter;

public class MyTripsFragment extends Fragment {


    private CardView cardView;
    private RecyclerView recyclerView;
    /**
     * Shared by every adapter built in reload, so all of them read this same list object. It is
     * cleared before a request and filled from the answer.
     */
    private List<Trip> trips = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    /**
     * Key of the selected time tab: "OldTrips", "CurrentTrips" or "FutureTrips". It is joined with
     * the switch suffix to form the request key.
     */
    private String type = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView regular;
    private TextView distribution;
    /**
     * True while regular trips are selected and false for distribution. It decides whether the
     * request key gets its suffix.
     */
    private boolean chRegular;
    /** Counts the trip requests, so only the answer to the latest one is shown. */
    private int requests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_trips, container, false);
        cardView = view.findViewById(R.id.card_not_trips);
        recyclerView = view.findViewById(R.id.list_of_trips);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#B31F3A"));
        // The spinner is on from the start because onResume runs reload right after the view is
        // built.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        regular = view.findViewById(R.id.regular);
        distribution = view.findViewById(R.id.distribution);
        // Regular is the starting choice, so its label gets the accent color and distribution gets
        // the dark one. The click listeners swap these colors.
        chRegular = true;
        distribution.setTextColor(getResources().getColor(R.color.colordarkops));
        regular.setTextColor(getResources().getColor(R.color.colorAccent));
        regular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the label that is already chosen returns at once, so no extra request
                // is sent.
                if (chRegular) return;
                chRegular = true;
                distribution.setTextColor(getResources().getColor(R.color.colordarkops));
                regular.setTextColor(getResources().getColor(R.color.colorAccent));
                reload();
            }
        });
        distribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!chRegular) return;
                chRegular = false;
                distribution.setTextColor(getResources().getColor(R.color.colorAccent));
                regular.setTextColor(getResources().getColor(R.color.colordarkops));
                reload();
            }
        });

        // The upcoming tab is the starting tab, matching the true passed only to its CustomTabLine
        // below.
        type = "FutureTrips";
        // Each tab gets this same list while it is still being filled. By the time any tab can be
        // tapped, the list holds all three.
        List<CustomTabLine> tabs = new ArrayList<>();
        tabs.add(new CustomTabLine(view, R.id.line_tab_past, R.id.text_tab_past, R.id.tab_past, false, getContext(), new ClickTab() {
            @Override
            public void onClickTab() {
                if (type.equals("OldTrips")) return;
                type = "OldTrips";
                reload();
            }
        }, tabs));
        tabs.add(new CustomTabLine(view, R.id.line_tab_curront, R.id.text_tab_curront, R.id.tab_curront, false, getContext(), new ClickTab() {
            @Override
            public void onClickTab() {
                if (type.equals("CurrentTrips")) return;
                type = "CurrentTrips";
                reload();
            }
        }, tabs));
        tabs.add(new CustomTabLine(view, R.id.line_tab_upcomming, R.id.text_tab_upcomming, R.id.tab_upcomming, true, getContext(), new ClickTab() {
            @Override
            public void onClickTab() {
                if (type.equals("FutureTrips")) return;
                type = "FutureTrips";
                reload();
            }
        }, tabs));
        return view;
    }


    private void reload() {
        // Without a connection only the spinner is stopped, and the list keeps the trips it
        // showed.
        if (!Progress.checkInternet(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Before the first successful load the adapter is null, and the list is still empty at
        // that point. Else the list on screen is told, so it shows no rows that are gone.
        if (adapter != null) {
            trips.clear();
            adapter.notifyDataSetChanged();
        }

        swipeRefreshLayout.setRefreshing(true);
        // distribution trips are requested with the "MultiPoint" suffix
        String chRegularStr = "";
        if (!chRegular) chRegularStr = "MultiPoint";
        // For example, a tap on past and then on current sends requests 1 and 2. If answer 1
        // arrives last, request is 1 while requests is 2, so that answer is dropped.
        final int request = ++requests;
        // With the upcoming tab and distribution chosen, the key sent is "FutureTripsMultiPoint".
        // With regular chosen it is just "FutureTrips".
        WebServices.getTrips(getContext(),type+ chRegularStr, new WebServices.OnGetTrips() {
            @Override
            public void onSuccess(List<Trip> trips) {
                // An answer to an earlier request, sent before a switch or a reload, is dropped.
                if (request != requests) return;
                swipeRefreshLayout.setRefreshing(false);
                // The adapter is chosen from type, which is still the one the request was sent
                // with.
                switch (type) {
                    case ("FutureTrips"):
                        // The callback's trips parameter shadows the field, so the field is
                        // reached as MyTripsFragment.this.trips.
                        adapter = new UpcomingAdapter(MyTripsFragment.this.trips, getActivity()); break;
                    case ("CurrentTrips"):
                        adapter = new CurrentAdapter(MyTripsFragment.this.trips, getActivity()); break;
                    case ("OldTrips"):
                        adapter = new PastAdapter(MyTripsFragment.this.trips, getActivity()); break;
                }

                // The adapter is attached while the field list is still empty. For a non-empty
                // answer the rows are added and announced afterwards.
                recyclerView.setAdapter(adapter);
                // An empty answer shows the no-trips card in place of the list.
                if (trips.isEmpty()) {
                    cardView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    MyTripsFragment.this.trips.addAll(trips);
                    adapter.notifyDataSetChanged();
                    cardView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFail() {
                // On failure only the spinner stops. The list stays as reload left it, empty once
                // a list was shown.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first display after onCreateView and on every later return, so the list is
        // always fetched again.
        reload();
    }

    @Override
    public void onDestroyView() {
        // Recycling the rows stops the upcoming trips' countdowns.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }
}
