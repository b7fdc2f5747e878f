package oka.truck.com.okatruck.ui.home.fragments.mytrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.home.fragments.HomeFragment;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.TripDetailsActivity;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.current.CurrentAdapter;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.current.CurrentTripActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 10: the trips tab lists upcoming, current and past trips, regular or distribution; an upcoming
 * trip's details cancel it; a current trip shows its truck and state live.
 */
public class MyTripsTest extends AppTest {
    @Test
    public void myTrips() throws Exception {
        String phone = signUp(false);
        String upcoming = date(24 * 60), started = date(-60), past = date(-24 * 60);
        book(phone, upcoming, false);
        book(phone, upcoming, true);
        String current = book(phone, started, false), finished = book(phone, past, false), truck = "truck-" + phone;
        backend("driver/assign", "{\"trip_id\":\"" + current + "\",\"car_id\":\"" + truck + "\",\"num_car\":\"123\",\"driver\":\"Samir\"}");
        state(current, 6, 0);
        state(finished, 9, 0);
        backend("driver/position", "{\"car_id\":\"" + truck + "\",\"lat\":30.05,\"lng\":31.24}");

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.open_MyTrips).performClick();
        View page = page(home, MyTripsFragment.class).requireView();

        assertEquals(FormatDate.format(upcoming), text(onlyRow(page), R.id.time_trip));
        page.findViewById(R.id.distribution).performClick();
        assertEquals(3, ((RecyclerView) onlyRow(page).findViewById(R.id.list_point_title)).getAdapter().getItemCount());
        // Its map frames all three points, Giza west of the other two too.
        onlyRow(page).findViewById(R.id.clicker).performClick();
        TripDetailsActivity multi = start(home, TripDetailsActivity.class);
        GoogleMap route = googleMap(multi, R.id.mapView_details);
        waitFor(() -> route.getCameraPosition().target.longitude != 0);
        assertEquals((31.2089 + 31.3008) / 2, route.getCameraPosition().target.longitude, 1e-6);
        // A stop's row bound again to the next stop keeps that stop's address when the first lookup comes late.
        RecyclerView stops = multi.findViewById(R.id.list_points);
        RecyclerView.ViewHolder stop = stops.getAdapter().createViewHolder(stops, 0);
        try (Held held = new Held("json")) {
            stops.getAdapter().bindViewHolder(stop, 0);
            waitFor(held::waiting);
            stops.getAdapter().bindViewHolder(stop, 1);
            waitFor(() -> text(stop.itemView, R.id.point_city).equals("Giza") && text(stop.itemView, R.id.point_address).equals("Giza Governorate"));
            held.release();
            settle();
            assertEquals("Giza", text(stop.itemView, R.id.point_city));
        }
        page.findViewById(R.id.regular).performClick();
        onlyRow(page).findViewById(R.id.clicker).performClick();
        ActivityController<TripDetailsActivity> shown = Robolectric.buildActivity(TripDetailsActivity.class, started(home)).setup();
        TripDetailsActivity details = shown.get();
        assertEquals(FormatDate.format(upcoming), text(details.getWindow().getDecorView(), R.id.trip_date));
        // Brought back after the system has ended the app, the screen shows its trip again.
        assertEquals(FormatDate.format(upcoming), text(broughtBack(shown).getWindow().getDecorView(), R.id.trip_date));
        details.findViewById(R.id.buttoncancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done_dialog).performClick();
        waitFor(details::isFinishing);
        // Once the screen is gone its countdown stops.
        shown.pause().stop().destroy();
        String left = text(details.getWindow().getDecorView(), R.id.counttime);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(left, text(details.getWindow().getDecorView(), R.id.counttime));
        controller.pause().resume();
        assertNull(onlyRow(page));

        // The current tab's answer, come after the switch to past trips, is not shown there.
        try (Held held = new Held("getTrips")) {
            page.findViewById(R.id.tab_curront).performClick();
            waitFor(held::waiting);
            page.findViewById(R.id.tab_past).performClick();
            assertEquals(FormatDate.format(past), text(onlyRow(page), R.id.time_trip));
            held.release();
            settle();
            assertEquals(FormatDate.format(past), text(onlyRow(page), R.id.time_trip));
        }
        page.findViewById(R.id.tab_curront).performClick();
        View row = onlyRow(page);
        waitFor(() -> text(row, R.id.statue).equals(home.getString(R.string.on_trip)));
        row.findViewById(R.id.clicker).performClick();

        ActivityController<CurrentTripActivity> live = Robolectric.buildActivity(CurrentTripActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        CurrentTripActivity screen = live.get();
        View decor = screen.getWindow().getDecorView();
        GoogleMap map = googleMap(screen, R.id.mapView_details);
        // The route's two pins and the truck.
        waitFor(() -> markers(map).size() == 3 && markers(map).contains(new LatLng(30.05, 31.24))
                && text(decor, R.id.trip_statue).equals(screen.getString(R.string.on_trip)));
        assertEquals(screen.getColor(R.color.colorgrean), ((ColorDrawable) screen.findViewById(R.id.view4).getBackground()).getColor());
        assertEquals(text(decor, R.id.trip_date), text(broughtBack(live).getWindow().getDecorView(), R.id.trip_date));

        state(current, 8, 1);
        backend("driver/position", "{\"car_id\":\"" + truck + "\",\"lat\":30.1,\"lng\":31.3}");
        live.pause().resume();
        waitFor(() -> markers(map).size() == 3 && markers(map).contains(new LatLng(30.1, 31.3))
                && text(decor, R.id.trip_statue).equals(screen.getString(R.string.downloading) + " (1)"));
        state(current, 9, 0);
        live.pause().resume();
        waitFor(screen::isFinishing);

        // Once the trips screen is left, an upcoming trip's countdown stops.
        page.findViewById(R.id.tab_upcomming).performClick();
        page.findViewById(R.id.distribution).performClick();
        View upcomingRow = onlyRow(page);
        String countdown = text(upcomingRow, R.id.counttime);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(countdown, text(upcomingRow, R.id.counttime));
    }

    /** A shown list that is reloaded can be scrolled before the answer comes. */
    @Test
    public void reloadedListScrollsBeforeItsAnswer() throws Exception {
        String phone = signUp(false);
        for (int i = 1; i <= 6; i++)
            book(phone, date(24 * 60 * i), false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.open_MyTrips).performClick();
        View page = page(home, MyTripsFragment.class).requireView();
        RecyclerView list = page.findViewById(R.id.list_of_trips);
        SwipeRefreshLayout swipe = page.findViewById(R.id.swiperefresh);
        waitFor(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 6);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        // The scroll comes before the answer and before the next layout pass.
        page.findViewById(R.id.tab_curront).performClick();
        list.scrollBy(0, 4000);
        waitFor(() -> !swipe.isRefreshing());
    }

    /** A current trip's row bound again to another trip keeps that trip's status when the first answer comes late. */
    @Test
    public void reboundCurrentRowKeepsItsTripStatus() throws Exception {
        String phone = signUp(false);
        String onTrip = book(phone, date(-60), false), onTheWay = book(phone, date(-30), false);
        state(onTrip, 6, 0);
        state(onTheWay, 3, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.open_MyTrips).performClick();
        View page = page(home, MyTripsFragment.class).requireView();
        page.findViewById(R.id.tab_curront).performClick();
        RecyclerView list = page.findViewById(R.id.list_of_trips);
        waitFor(() -> list.getAdapter() instanceof CurrentAdapter && list.getAdapter().getItemCount() == 2);
        @SuppressWarnings("unchecked")
        List<Trip> trips = (List<Trip>) call(r -> WebServices.getTrips(app, "CurrentTrips", r));
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        // The home tab has asked for its trip's status too.
        View card = page(home, HomeFragment.class).requireView();
        waitFor(() -> text(card, R.id.status).length() > 0);
        try (Held held = new Held("getTripStatue")) {
            list.getAdapter().bindViewHolder(holder, 0);
            waitFor(held::waiting);
            list.getAdapter().bindViewHolder(holder, 1);
            String status = home.getString(trips.get(1).getId().equals(onTrip) ? R.string.on_trip : R.string.on_the_way);
            waitFor(() -> text(holder.itemView, R.id.statue).equals(status));
            held.release();
            settle();
            assertEquals(status, text(holder.itemView, R.id.statue));
        }
        // A trip whose status is none the row knows shows no label, not the earlier trip's.
        state(trips.get(0).getId(), 2, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        settle();
        assertEquals("", text(holder.itemView, R.id.statue));
    }

    /** Half a second of the main looper, for an answer that changes nothing to be handled. */
    private static void settle() {
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** The list's one row once the tab has loaded (wait for it after each click), or null when it shows the no-trips card. */
    private static View onlyRow(View page) {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swiperefresh);
        waitFor(() -> !swipe.isRefreshing());
        if (page.findViewById(R.id.card_not_trips).getVisibility() == View.VISIBLE)
            return null;
        RecyclerView list = page.findViewById(R.id.list_of_trips);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    /**
     * The screen as the system brings it back once it has ended the app: a new one, from its saved
     * state sent through a parcel, with the trip the list handed over gone.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T broughtBack(ActivityController<T> shown) {
        Bundle saved = new Bundle();
        shown.saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TripDetailsActivity.trip = null;
        CurrentTripActivity.trip = null;
        return Robolectric.buildActivity((Class<T>) shown.get().getClass(), shown.getIntent()).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
    }

    private static List<LatLng> markers(GoogleMap map) {
        return map.getMarkers().stream().map(Marker::getPosition).collect(Collectors.toList());
    }
}
