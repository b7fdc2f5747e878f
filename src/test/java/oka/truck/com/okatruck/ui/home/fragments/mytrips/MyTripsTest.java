package oka.truck.com.okatruck.ui.home.fragments.mytrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.home.book.BookingData;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.TripDetailsActivity;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.current.CurrentTripActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 10: the trips tab lists upcoming, current and past trips, regular or distribution; an upcoming
 * trip's details cancel it; a current trip shows its truck and state live.
 */
public class MyTripsTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void myTrips() throws Exception {
        String phone = signIn();
        String upcoming = date(24 * 60), started = date(-60), past = date(-24 * 60);
        bookSingle(upcoming);
        bookMulti(upcoming);
        bookSingle(started);
        bookSingle(past);
        JSONArray trips = backend("admin/trips?phone=" + phone, null).getJSONArray("trips");
        String current = trips.getJSONObject(2).getString("id"), truck = "truck-" + phone;
        backend("driver/assign", "{\"trip_id\":\"" + current + "\",\"car_id\":\"" + truck + "\",\"num_car\":\"123\",\"driver\":\"Samir\"}");
        state(current, 6, 0);
        state(trips.getJSONObject(3).getString("id"), 9, 0);
        backend("driver/position", "{\"car_id\":\"" + truck + "\",\"lat\":30.05,\"lng\":31.24}");

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.open_MyTrips).performClick();
        View page = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyTripsFragment).findFirst().get().getView();

        assertEquals(FormatDate.format(upcoming), text(onlyRow(page), R.id.time_trip));
        page.findViewById(R.id.distribution).performClick();
        assertEquals(3, ((RecyclerView) onlyRow(page).findViewById(R.id.list_point_title)).getAdapter().getItemCount());
        page.findViewById(R.id.regular).performClick();
        onlyRow(page).findViewById(R.id.clicker).performClick();
        TripDetailsActivity details = Robolectric.buildActivity(TripDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(FormatDate.format(upcoming), text(details.getWindow().getDecorView(), R.id.trip_date));
        details.findViewById(R.id.buttoncancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done_dialog).performClick();
        waitFor(details::isFinishing);
        controller.pause().resume();
        assertNull(onlyRow(page));

        page.findViewById(R.id.tab_past).performClick();
        assertEquals(FormatDate.format(past), text(onlyRow(page), R.id.time_trip));
        page.findViewById(R.id.tab_curront).performClick();
        View row = onlyRow(page);
        waitFor(() -> text(row, R.id.statue).equals(home.getString(R.string.on_trip)));
        row.findViewById(R.id.clicker).performClick();

        ActivityController<CurrentTripActivity> live = Robolectric.buildActivity(CurrentTripActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        CurrentTripActivity screen = live.get();
        View decor = screen.getWindow().getDecorView();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.mapView_details)).getMapAsync(m -> map[0] = m);
        // The route's two pins and the truck.
        waitFor(() -> map[0] != null && markers(map[0]).size() == 3 && markers(map[0]).contains(new LatLng(30.05, 31.24))
                && text(decor, R.id.trip_statue).equals(screen.getString(R.string.on_trip)));
        assertEquals(screen.getColor(R.color.colorgrean), ((ColorDrawable) screen.findViewById(R.id.view4).getBackground()).getColor());

        state(current, 8, 1);
        backend("driver/position", "{\"car_id\":\"" + truck + "\",\"lat\":30.1,\"lng\":31.3}");
        live.pause().resume();
        waitFor(() -> markers(map[0]).size() == 3 && markers(map[0]).contains(new LatLng(30.1, 31.3))
                && text(decor, R.id.trip_statue).equals(screen.getString(R.string.downloading) + " (1)"));
        state(current, 9, 0);
        live.pause().resume();
        waitFor(screen::isFinishing);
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

    private static List<LatLng> markers(GoogleMap map) {
        return map.getMarkers().stream().map(Marker::getPosition).collect(Collectors.toList());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void state(String tripId, int state, int count) {
        backend("driver/state", "{\"trip_id\":\"" + tripId + "\",\"state\":" + state + ",\"count\":" + count + "}");
    }

    private static String date(int minutesFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + minutesFromNow * 60_000L));
    }

    /** BookingData as MapActivity, NextBookActivity and DoneBookActivity leave it for a single trip. */
    private void bookSingle(String date) {
        BookingData.type = "single";
        BookingData.start_point_x = "30.0444";
        BookingData.start_point_y = "31.2357";
        BookingData.end_point_x = "31.2001";
        BookingData.end_point_y = "29.9187";
        BookingData.goverU = BookingData.cityU = "Cairo";
        BookingData.goverD = BookingData.cityD = "Alexandria";
        BookingData.streetU = BookingData.streetD = BookingData.addressU = BookingData.addressD = "";
        BookingData.car_id = "21";
        BookingData.cost = "1500.00";
        BookingData.costHelper = "50.00";
        BookingData.estimated_distance = "180.0 km";
        BookingData.estimated_time = "270";
        BookingData.promo_code = "";
        BookingData.nameReceiver = "Mona";
        BookingData.phoneReceiver = "01000000002";
        book(date, c -> WebServices.bookTrip(app, c));
    }

    /** BookingData as MultiDropsActivity, NextBookActivity and DoneBookActivity leave it: a pickup and two drops. */
    private void bookMulti(String date) {
        BookingData.type = "multi";
        BookingData.car_id = "11";
        BookingData.titles = new String[]{"Cairo", "Giza", "Helwan"};
        BookingData.lats = new double[]{30.0444, 30.0131, 29.8414};
        BookingData.lngs = new double[]{31.2357, 31.2089, 31.3008};
        BookingData.r_names = new String[]{"Mona", "Adel"};
        BookingData.r_phones = new String[]{"01000000002", "01000000003"};
        book(date, c -> WebServices.multiBookTrip(app, c));
    }

    private void book(String date, Consumer<Reply> request) {
        BookingData.date = date;
        BookingData.nameSander = "Sara";
        BookingData.phoneSender = "01000000001";
        BookingData.good_Id = "1";
        BookingData.goods_value = "0";
        BookingData.paymentMethod = "cash";
        BookingData.goods_insurance = "0";
        BookingData.weight = "2 Ton";
        BookingData.details_goods = "";
        BookingData.countHelpers = "0";
        assertEquals("ok", call(request));
    }

    /** A new account made as the sign-up screens make it, signed in; its phone. */
    private String signIn() {
        String phone = String.format(Locale.US, "016%08d", new Random().nextInt(100_000_000));
        call(c -> WebServices.userRegisterByPhone(phone, app, c));
        String pin = backend("outbox?to=" + phone, null).optString("code");
        call(c -> WebServices.confirmPin(phone, pin, app, c));
        call(c -> WebServices.createAccount(phone, "secret1", phone + "@mail.test", "Tester", app, c));
        assertEquals("ok", call(c -> WebServices.logIn(phone, "secret1", app, c, c)));
        return phone;
    }

    private static String call(Consumer<Reply> request) {
        Reply reply = new Reply();
        request.accept(reply);
        waitFor(() -> reply.answer != null);
        return reply.answer;
    }

    /** Records the one callback a WebServices call makes. */
    private static class Reply implements WebServices.OnSendSms, WebServices.OnUpdateUserInfo, WebServices.OnLogIn,
            WebServices.LoginSession, WebServices.OnBookTrip {
        String answer;

        public void onSuccess() {
            answer = "ok";
        }

        public void onSuccess(String message) {
            answer = "ok";
        }

        public void onError(String message) {
            answer = message;
        }

        public void onFail(String message) {
            answer = message;
        }

        public void onFail() {
            answer = "fail";
        }

        public void onLoginEnded() {
            answer = "ended";
        }
    }
}
