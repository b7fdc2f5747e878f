/*
 * Checks the rules behind each booking step on Robolectric, one screen at a time: how the car list
 * groups rows, the limits on multi-drop points and the quote for each leg, the date and person
 * checks before the goods step, and the goods, insurance and helper checks at the end. Each test
 * opens its screen directly and drives it with taps, field edits and handed-back activity results.
 * It then compares what the screen shows or stores with fixed values, or with a quote fetched
 * again from the backend. Tests that need earlier steps set the static BookingData fields before
 * opening the screen and read them back afterwards.
 */
package oka.truck.com.okatruck.ui.home.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Locale;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.home.book.booksetps.DoneBookActivity;
import oka.truck.com.okatruck.ui.home.book.booksetps.NextBookActivity;
import oka.truck.com.okatruck.ui.home.book.multidropbook.MapMultiDropActivity;
import oka.truck.com.okatruck.ui.home.book.multidropbook.MultiDropsActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the booking steps rest on: the car list's grouping, the multi-drop points and their
 * per-leg quote, the date and person checks, and the goods checks with the helpers' cost.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class BookRulesTest extends AppTest {

    /**
     * The six backend rows hold four car types, so rows of the same type that sit next to each
     * other must fold into one card holding their sub cars.
     */
    @Test
    public void consecutiveCarTypesMerge() {
        // The backend lists one row per sub car: Pickup, Pickup, Box truck, Box truck, Jumbo, Flatbed trailer.
        MultiDropsActivity multi = open(MultiDropsActivity.class);
        ((View) multi.findViewById(R.id.layout_not_select).getParent()).performClick();
        RecyclerView cars = multi.findViewById(R.id.list_of_cars);
        // The list needs four cards for six rows, and at least two of them laid out, because the
        // checks below read the first two children.
        waitFor(() -> cars.getAdapter().getItemCount() == 4 && cars.getChildCount() > 1);
        // Pickup and Box truck each keep both of their sub cars.
        for (int i = 0; i < 2; i++)
            assertEquals(2, ((RecyclerView) cars.getChildAt(i).findViewById(R.id.list_type)).getAdapter().getItemCount());
        assertEquals("Box truck", text(cars.getChildAt(1), R.id.title));

        // A sub car holder selected and then bound to another sub car shows it unselected, and a
        // tap selects that one.
        RecyclerView subCars = cars.getChildAt(0).findViewById(R.id.list_type);
        // A holder made and bound by hand can be bound again to a second position on demand, which
        // the laid-out list gives no way to force.
        RecyclerView.ViewHolder holder = subCars.getAdapter().createViewHolder(subCars, 0);
        subCars.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.clicker).performClick();
        // Rebinding the selected holder to position 1 must clear the selection mark, or the old
        // choice would show on another car.
        subCars.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.card_copy).getVisibility());
        holder.itemView.findViewById(R.id.clicker).performClick();
        // The tap stores the chosen car in the static MultiDropsActivity.carsList, so its id must
        // equal the id the holder shows.
        assertEquals(text(holder.itemView, R.id.car_id), MultiDropsActivity.carsList.getCarId());
    }

    @Test
    public void multiDropPointsAndLegCosts() throws Exception {
        MultiDropsActivity multi = open(MultiDropsActivity.class);
        RecyclerView points = multi.findViewById(R.id.recyclerview);
        // Next with no points picked is refused before anything else is checked.
        tap(multi, R.string.book_next);
        assertEquals(multi.getString(R.string.select_all_point), ShadowToast.getTextOfLatestToast());
        // Adds past the limit are refused with a toast, so the list stops at six rows.
        for (int i = 0; i < 4; i++)
            tap(multi, R.string.book_add_point);
        assertEquals(multi.getString(R.string.max_points), ShadowToast.getTextOfLatestToast());
        assertEquals(6, points.getChildCount());
        // The third row hides its remove button, while the sixth row's button removes that row.
        assertEquals(View.GONE, points.getChildAt(2).findViewById(R.id.remove).getVisibility());
        points.getChildAt(5).findViewById(R.id.remove).performClick();
        waitFor(() -> points.getChildCount() == 5);

        // Five latitude and longitude pairs, one for each row left after the removal.
        double[][] picked = {{30.0444, 31.2357}, {30.0626, 31.2467}, {30.0131, 31.2089}, {30.0300, 31.4700}, {30.4660, 31.1848}};
        for (int i = 0; i < picked.length; i++) {
            // Tapping a row's field starts a picker for a result. The test answers with an intent
            // carrying latitude, longitude and address, which is how the row gets its point.
            points.getChildAt(i).findViewById(R.id.editText).performClick();
            ShadowActivity.IntentForResult request = shadowOf(multi).getNextStartedActivityForResult();
            shadowOf(multi).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", picked[i][0])
                    .putExtra("longitude", picked[i][1]).putExtra("address", "Point " + i));
        }
        pickCar(multi);
        TextView money = multi.findViewById(R.id.trip_money);
        waitFor(() -> money.getText().length() > 0);
        // The expected quotes come from the backend, asked directly with the same five points in
        // order, so costs[k] is the leg that ends at point k+1.
        JSONArray costs = backend("getTripCostMultiPoint", "{\"car_id\":\"11\",\"lats\":[30.0444,30.0626,30.0131,30.03,30.466],"
                + "\"lngs\":[31.2357,31.2467,31.2089,31.47,31.1848]}").getJSONArray("costs");
        // The first point is the pickup and has no leg, so its cost row stays hidden.
        assertEquals(View.GONE, points.getChildAt(0).findViewById(R.id.layout_cost).getVisibility());
        for (int i = 1; i < picked.length; i++)
            assertEquals(costs.getJSONObject(i - 1).getString("cost"), text(points.getChildAt(i), R.id.cost_text));
        // The trip money ends with the fourth cost, the quote to the last point.
        assertTrue(money.getText().toString().endsWith(costs.getJSONObject(3).getString("cost")));

        // The map of the points frames them all, the middle ones too.
        tap(multi, R.string.book_show_on_map);
        MapMultiDropActivity shown = start(multi, MapMultiDropActivity.class);
        GoogleMap google = googleMap(shown, R.id.mapView);
        // The wait lasts until the camera has moved off longitude 0, its value before the points
        // are framed.
        waitFor(() -> google.getCameraPosition().target.longitude != 0);
        // The expected centre lies midway between the smallest longitude, 31.1848, and the
        // largest, 31.47, which is 31.3274. The largest belongs to the fourth point, so framing
        // only the first and last points (31.2357 and 31.1848) would centre at 31.21025 and fail.
        assertEquals((31.1848 + 31.47) / 2, google.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void nextBookDateAndPersonChecks() throws Exception {
        // A single trip has two person rows: the sender first, then the receiver.
        BookingData.type = "single";
        NextBookActivity next = open(NextBookActivity.class);
        RecyclerView persons = next.findViewById(R.id.recyclerview);
        // Only the sender is filled, so the receiver check must fail later.
        person(persons.getChildAt(0), "Mona Adel", "01012345678");
        tap(next, R.string.book_next);
        // The date is checked before the persons.
        assertEquals(next.getString(R.string.choose_trip_date), ShadowToast.getTextOfLatestToast());
        // A time already past becomes half an hour from now.
        pickDate(next, LocalDate.now().minusDays(1), 9, 0);
        // With the date set, Next now stops at the missing receiver.
        tap(next, R.string.book_next);
        assertEquals(next.getString(R.string.please_enter_all_data), ShadowToast.getTextOfLatestToast());
        // A person holder bound again to the receiver shows the receiver's empty fields, and typing
        // there leaves the sender alone.
        RecyclerView.ViewHolder holder = persons.getAdapter().createViewHolder(persons, 0);
        // Binding first to the sender and then to the receiver checks that the holder drops the
        // sender's text instead of keeping it.
        persons.getAdapter().bindViewHolder(holder, 0);
        persons.getAdapter().bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.name));
        assertEquals("", text(holder.itemView, R.id.phone));
        person(holder.itemView, "Karim", "01198765432");
        // The laid-out receiver row is filled last, so its text is the receiver name expected
        // below. The sender still reading Mona Adel shows that typing in the detached holder never
        // reached the sender.
        person(persons.getChildAt(1), "Karim Saad", "01198765432");
        // The clock is read on both sides of the tap so the stored date can be bounded.
        long before = System.currentTimeMillis();
        tap(next, R.string.book_next);
        long after = System.currentTimeMillis();
        assertEquals(DoneBookActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mona Adel", BookingData.nameSander);
        assertEquals("Karim Saad", BookingData.nameReceiver);
        // Half an hour after the tap's reading of the clock the test reads too (Calendar.getInstance()), to the second.
        long date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(BookingData.date).getTime();
        // The stored date has whole seconds, so the lower bound cuts before down to the second.
        // For example, if before is 10:00:00.700, the bound becomes 10:30:00.000, and a stored
        // 10:30:00 passes although it is earlier than before plus 30 minutes.
        assertTrue(BookingData.date, before / 1000 * 1000 + 30 * 60_000 <= date && date <= after + 30 * 60_000);
    }

    @Test
    public void doneBookChecksAndHelperCost() {
        // The goods step reads its trip kind, base cost, helper price and date from these static
        // fields.
        BookingData.type = "single";
        BookingData.cost = "100";
        BookingData.costHelper = "40.00";
        BookingData.date = "now";
        DoneBookActivity done = open(DoneBookActivity.class);
        // The helper line shows the quoted price for one helper with a plus sign.
        assertEquals("+40.00 " + done.getString(R.string.for_one), text(done.getWindow().getDecorView(), R.id.helper_info));
        tap(done, R.string.book_book);
        assertEquals(done.getString(R.string.place_select_good), ShadowToast.getTextOfLatestToast());
        // Choosing a goods item moves the booking past the goods check, so the insurance check
        // comes next.
        pick(done, R.id.good_text, 2);
        done.findViewById(R.id.checkBox_insur).performClick();
        tap(done, R.string.book_book);
        // Insurance switched on without a goods value is refused, and the next click switches it
        // off so it does not block the helper checks.
        assertEquals(done.getString(R.string.place_enter_goods_value), ShadowToast.getTextOfLatestToast());
        done.findViewById(R.id.checkBox_insur).performClick();

        // Helpers run from 0 to 10, each at the quoted price per helper.
        tap(done, R.string.book_minus);
        // One minus gives 0, the lower bound.
        assertEquals("0", text(done.getWindow().getDecorView(), R.id.textnumber));
        // From 0, ten pluses reach 10 and the eleventh is refused with the max-helpers toast.
        for (int i = 0; i < 11; i++)
            tap(done, R.string.book_plus);
        assertEquals(done.getString(R.string.max_helpers), ShadowToast.getTextOfLatestToast());
        tap(done, R.string.book_book);
        Dialog cost = ShadowDialog.getLatestDialog();
        // Ten helpers at 40.00 cost 400.00, and 100 plus 400.00 gives 500.00. All three amounts
        // are shown with two decimals.
        assertEquals("Cost: 100.00 EGP\nHelpers cost: 400.00 EGP\nNew cost: 500.00 EGP",
                ((TextView) cost.findViewById(R.id.message)).getText().toString());
    }
}
