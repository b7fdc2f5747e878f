/*
 * Runs two whole bookings through the map step, the persons and date step and the goods step, then
 * reads back the trip the backend stored for the signed-up phone. Each test signs up first, and
 * the phone it gets back keys the trips lookup. Each later screen is reached with start from the
 * screen before it. The single trip covers a searched pickup, a drop-off set by dragging the map,
 * a refused and an accepted promo code, a future date, insurance, weight unit and helper count.
 * The multi-drop trip covers three picked points, the last leg's quote, booking for now and three
 * persons.
 */
package oka.truck.com.okatruck.ui.home.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.time.LocalDate;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.home.book.booksetps.DoneBookActivity;
import oka.truck.com.okatruck.ui.home.book.booksetps.MapActivity;
import oka.truck.com.okatruck.ui.home.book.booksetps.NextBookActivity;
import oka.truck.com.okatruck.ui.home.book.multidropbook.MultiDropsActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Booking a single trip on the map, and a multi-drop trip, through to the stored trip.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class BookTest extends AppTest {

    @Test
    public void bookSingleTrip() throws Exception {
        String phone = signUp(false);
        MapActivity map = open(MapActivity.class);
        EditText upload = map.findViewById(R.id.editUpload), download = map.findViewById(R.id.editDownload);
        // The pickup first fills with the address of the map's starting position, which ends in
        // Egypt.
        waitFor(() -> upload.getText().toString().endsWith("Egypt"));
        // The search fields take the taps but leave the point fields under them to be seen.
        assertEquals(0, map.getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment2).requireView().getAlpha(), 0);
        GoogleMap google = googleMap(map, R.id.mapView);

        // Pickup: a searched place; drop-off: the centre after a finger drag.
        search(map, "Tahrir Square");
        // Picking the search result fills the pickup with the place's full address.
        waitFor(() -> upload.getText().toString().equals("Tahrir Square, Cairo, Cairo Governorate, Egypt"));
        LatLng from = google.getCameraPosition().target;
        // The camera moves to the searched place, and that target becomes the pickup point.
        assertEquals(30.0444, from.latitude, 1e-6);
        // This radio button makes the drop-off the point being set, so the drag below changes the
        // download field and leaves the pickup alone.
        map.findViewById(R.id.radioButton2).performClick();
        // A drag of -300 pixels moves the map so its centre lies east of the pickup.
        drag(map.findViewById(R.id.mapView), -300);
        LatLng to = google.getCameraPosition().target;
        assertTrue(to.longitude > from.longitude);
        waitFor(() -> download.getText().toString().endsWith("Egypt"));

        pickCar(map);
        TextView money = map.findViewById(R.id.trip_money);
        waitFor(() -> money.getText().length() > 0);
        // The route is drawn from the pickup to the drop-off, with one marker for each end.
        PolylineOptions route = google.getPolylines().get(0);
        assertEquals(from, route.getPoints().get(0));
        assertEquals(to, route.getPoints().get(route.getPoints().size() - 1));
        assertEquals(2, google.getMarkers().size());
        // The quote before any promo, used to check the discount.
        double quote = number(money.getText());

        map.findViewById(R.id.card_promo).performClick();
        editDialog("EID15");
        // An unknown code shows this toast and applies no discount.
        waitFor(() -> "This code has expired or does not exist".equals(ShadowToast.getTextOfLatestToast()));
        map.findViewById(R.id.card_promo).performClick();
        editDialog("TRIP20");
        waitFor(() -> map.findViewById(R.id.applied).getVisibility() == View.VISIBLE);
        // TRIP20 takes off 20 percent, so a quote of 250 becomes 200.
        assertEquals(quote * 0.8, number(money.getText()), 0.01);

        tap(map, R.string.confirm);
        NextBookActivity next = start(map, NextBookActivity.class);
        RecyclerView persons = next.findViewById(R.id.recyclerview);
        waitFor(() -> persons.getChildCount() == 2);
        person(persons.getChildAt(0), "Mona Adel", "01012345678");
        person(persons.getChildAt(1), "Karim Saad", "01198765432");
        // A day two days ahead is in the future, so the chosen 10:30 is stored as given.
        LocalDate day = LocalDate.now().plusDays(2);
        pickDate(next, day, 10, 30);
        tap(next, R.string.book_next);

        DoneBookActivity done = start(next, DoneBookActivity.class);
        // The third goods item (index 2) is stored as good_Id 3.
        pick(done, R.id.good_text, 2);
        done.findViewById(R.id.checkBox_insur).performClick();
        ((EditText) done.findViewById(R.id.goods_value)).setText("5000 EGP");
        ((EditText) done.findViewById(R.id.good_weight)).setText("3");
        // Tapping ton and then kilogram leaves kilogram as the unit, stored as "3 Kilogram".
        tap(done, R.string.book_ton);
        tap(done, R.string.book_kilogram);
        // Two pluses from the starting count give the stored count of 2.
        tap(done, R.string.book_plus);
        tap(done, R.string.book_plus);
        tap(done, R.string.book_book);
        // With helpers booked, a cost dialog asks for confirmation before the booking is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.done_dialog).performClick();
        booked(done);
        // The newly signed-up user has only this trip, at index 0.
        JSONObject trip = trips(phone).getJSONObject(0);
        JSONObject booking = trip.getJSONObject("booking");
        assertEquals("3", booking.getString("good_Id"));
        assertEquals("5000 EGP", booking.getString("goods_value"));
        assertEquals("2", booking.getString("countHelpers"));
        assertEquals("3 Kilogram", booking.getString("weight"));
        assertEquals("TRIP20", booking.getString("promo_code"));
        assertEquals("Karim Saad", booking.getString("nameReceiver"));
        assertEquals(day + " 10:30:00", trip.getString("date"));
    }

    @Test
    public void bookMultiDropTrip() throws Exception {
        String phone = signUp(false);
        MapActivity map = open(MapActivity.class);
        // The multi-drop button leaves the map for the screen with the list of drop points.
        tap(map, R.string.multi_download_points);
        MultiDropsActivity multi = start(map, MultiDropsActivity.class);
        RecyclerView points = multi.findViewById(R.id.recyclerview);
        String[] places = {"Ramses Street", "Pyramids Street", "Corniche Road"};
        for (int i = 0; i < places.length; i++) {
            // Each of the first three rows gets its address through the search picker.
            points.getChildAt(i).findViewById(R.id.editText).performClick();
            selectAddress(multi, places[i]);
        }
        pickCar(multi);
        TextView money = multi.findViewById(R.id.trip_money);
        waitFor(() -> money.getText().length() > 0);
        // The last leg's quote, counted from the pickup, is the trip's.
        assertTrue(money.getText().toString().endsWith(text(points.getChildAt(2), R.id.cost_text)));
        // The trip quote before the promo, compared later with the discounted and stored cost.
        double quote = number(money.getText());
        multi.findViewById(R.id.card_promo).performClick();
        editDialog("TRIP20");
        waitFor(() -> multi.findViewById(R.id.applied).getVisibility() == View.VISIBLE);
        assertEquals(quote * 0.8, number(money.getText()), 0.01);

        tap(multi, R.string.confirm);
        NextBookActivity next = start(multi, NextBookActivity.class);
        RecyclerView persons = next.findViewById(R.id.recyclerview);
        // Three points give three person rows: the sender and two receivers.
        waitFor(() -> persons.getChildCount() == 3);
        person(persons.getChildAt(0), "Mona Adel", "01012345678");
        person(persons.getChildAt(1), "Karim Saad", "01198765432");
        person(persons.getChildAt(2), "Hala Nabil", "01234567890");
        // Booking for now needs no date to be picked.
        next.findViewById(R.id.ch_now).performClick();
        tap(next, R.string.book_next);

        DoneBookActivity done = start(next, DoneBookActivity.class);
        // Multi-drop trips hide helpers, so the booking goes through with no cost dialog.
        assertEquals(View.GONE, done.findViewById(R.id.layout_helpers).getVisibility());
        pick(done, R.id.good_text, 2);
        tap(done, R.string.book_book);
        booked(done);
        JSONObject trip = trips(phone).getJSONObject(0);
        assertTrue(trip.getBoolean("multi"));
        assertEquals(3, trip.getJSONArray("points").length());
        // r_names lists only receivers, so Hala Nabil, the third person, is at index 1.
        assertEquals("Hala Nabil", trip.getJSONObject("booking").getJSONArray("r_names").getString(1));
        assertEquals("TRIP20", trip.getJSONObject("booking").getString("promo_code"));
        // The stored cost is the discounted quote, not the quote before the promo.
        assertEquals(quote * 0.8, trip.getDouble("cost"), 0.01);
    }

    /**
     * A finished booking shows the booked toast and then opens the home screen.
     */
    private static void booked(Activity done) {
        waitFor(() -> done.getString(R.string.trip_booked).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Types the code into the latest dialog's input and confirms it.
     */
    private static void editDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        dialog.findViewById(R.id.done_dialog).performClick();
    }
}
