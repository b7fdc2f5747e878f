package oka.truck.com.okatruck.ui.home.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.UserData;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.home.book.booksetps.DoneBookActivity;
import oka.truck.com.okatruck.ui.home.book.booksetps.MapActivity;
import oka.truck.com.okatruck.ui.home.book.booksetps.NextBookActivity;
import oka.truck.com.okatruck.ui.home.book.multidropbook.MultiDropsActivity;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces.SelectAddressActivity;
import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Booking a single trip on the map, and a multi-drop trip, through to the stored trip.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class BookTest extends AppTest {

    @Test
    public void bookSingleTrip() throws Exception {
        String phone = signIn();
        MapActivity map = open(MapActivity.class);
        EditText upload = map.findViewById(R.id.editUpload), download = map.findViewById(R.id.editDownload);
        waitFor(() -> upload.getText().toString().endsWith("Egypt"));
        GoogleMap[] google = new GoogleMap[1];
        ((MapView) map.findViewById(R.id.mapView)).getMapAsync(m -> google[0] = m);
        waitFor(() -> google[0] != null);

        // Pickup: a searched place; drop-off: the centre after a finger drag.
        EditText search = (EditText) map.getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView();
        search.setText("Tahrir Square");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> upload.getText().toString().equals("Tahrir Square, Cairo, Cairo Governorate, Egypt"));
        LatLng from = google[0].getCameraPosition().target;
        assertEquals(30.0444, from.latitude, 1e-6);
        map.findViewById(R.id.radioButton2).performClick();
        drag(map.findViewById(R.id.mapView), -300);
        LatLng to = google[0].getCameraPosition().target;
        assertTrue(to.longitude > from.longitude);
        waitFor(() -> download.getText().toString().endsWith("Egypt"));

        pickCar(map);
        TextView money = map.findViewById(R.id.trip_money);
        waitFor(() -> money.getText().length() > 0);
        PolylineOptions route = google[0].getPolylines().get(0);
        assertEquals(from, route.getPoints().get(0));
        assertEquals(to, route.getPoints().get(route.getPoints().size() - 1));
        assertEquals(2, google[0].getMarkers().size());
        double quote = number(money.getText());

        map.findViewById(R.id.card_promo).performClick();
        editDialog("EID15");
        waitFor(() -> "This code has expired or does not exist".equals(ShadowToast.getTextOfLatestToast()));
        map.findViewById(R.id.card_promo).performClick();
        editDialog("TRIP20");
        waitFor(() -> map.findViewById(R.id.applied).getVisibility() == View.VISIBLE);
        assertEquals(quote * 0.8, number(money.getText()), 0.01);

        tap(map, R.string.confirm);
        NextBookActivity next = (NextBookActivity) start(map, NextBookActivity.class);
        RecyclerView persons = next.findViewById(R.id.recyclerview);
        waitFor(() -> persons.getChildCount() == 2);
        person(persons.getChildAt(0), "Mona Adel", "01012345678");
        person(persons.getChildAt(1), "Karim Saad", "01198765432");
        LocalDate day = LocalDate.now().plusDays(2);
        pickDate(next, day, 10, 30);
        tap(next, R.string.book_next);

        DoneBookActivity done = (DoneBookActivity) start(next, DoneBookActivity.class);
        chooseGood(done);
        done.findViewById(R.id.checkBox_insur).performClick();
        ((EditText) done.findViewById(R.id.goods_value)).setText("5000 EGP");
        ((EditText) done.findViewById(R.id.good_weight)).setText("3");
        tap(done, R.string.book_plus);
        tap(done, R.string.book_plus);
        tap(done, R.string.book_book);
        ShadowDialog.getLatestDialog().findViewById(R.id.done_dialog).performClick();
        booked(done);
        JSONObject trip = backend("admin/trips?phone=" + phone, null).getJSONArray("trips").getJSONObject(0);
        JSONObject booking = trip.getJSONObject("booking");
        assertEquals("3", booking.getString("good_Id"));
        assertEquals("5000 EGP", booking.getString("goods_value"));
        assertEquals("2", booking.getString("countHelpers"));
        assertEquals("TRIP20", booking.getString("promo_code"));
        assertEquals("Karim Saad", booking.getString("nameReceiver"));
        assertEquals(day + " 10:30:00", trip.getString("date"));
    }

    @Test
    public void bookMultiDropTrip() throws Exception {
        String phone = signIn();
        MapActivity map = open(MapActivity.class);
        tap(map, R.string.multi_download_points);
        MultiDropsActivity multi = (MultiDropsActivity) start(map, MultiDropsActivity.class);
        RecyclerView points = multi.findViewById(R.id.recyclerview);
        String[] places = {"Ramses Street", "Pyramids Street", "Corniche Road"};
        for (int i = 0; i < places.length; i++) {
            points.getChildAt(i).findViewById(R.id.editText).performClick();
            ShadowActivity.IntentForResult request = shadowOf(multi).getNextStartedActivityForResult();
            SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, request.intent).setup().get();
            EditText search = (EditText) select.getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView();
            search.setText(places[i]);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            String place = places[i] + ",";
            waitFor(() -> search.getText().toString().startsWith(place));
            tap(select, R.string.done);
            shadowOf(multi).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        }
        pickCar(multi);
        TextView money = multi.findViewById(R.id.trip_money);
        waitFor(() -> money.getText().length() > 0);
        // The last leg's quote, counted from the pickup, is the trip's.
        assertTrue(money.getText().toString().endsWith(((TextView) points.getChildAt(2).findViewById(R.id.cost_text)).getText().toString()));

        tap(multi, R.string.confirm);
        NextBookActivity next = (NextBookActivity) start(multi, NextBookActivity.class);
        RecyclerView persons = next.findViewById(R.id.recyclerview);
        waitFor(() -> persons.getChildCount() == 3);
        person(persons.getChildAt(0), "Mona Adel", "01012345678");
        person(persons.getChildAt(1), "Karim Saad", "01198765432");
        person(persons.getChildAt(2), "Hala Nabil", "01234567890");
        next.findViewById(R.id.ch_now).performClick();
        tap(next, R.string.book_next);

        DoneBookActivity done = (DoneBookActivity) start(next, DoneBookActivity.class);
        assertEquals(View.GONE, done.findViewById(R.id.layout_helpers).getVisibility());
        chooseGood(done);
        tap(done, R.string.book_book);
        booked(done);
        JSONObject trip = backend("admin/trips?phone=" + phone, null).getJSONArray("trips").getJSONObject(0);
        assertTrue(trip.getBoolean("multi"));
        assertEquals(3, trip.getJSONArray("points").length());
        assertEquals("Hala Nabil", trip.getJSONObject("booking").getJSONArray("r_names").getString(1));
    }

    /** Starts the activity by the intent the app sends for it. */
    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** With no car chosen the list opens; the first sub car is picked and the quote asked for. */
    static void pickCar(Activity activity) {
        tap(activity, R.string.book_next);
        assertEquals(activity.getString(R.string.place_select_car), ShadowToast.getTextOfLatestToast());
        RecyclerView cars = activity.findViewById(R.id.list_of_cars);
        waitFor(() -> cars.getChildCount() > 0 && ((RecyclerView) cars.getChildAt(0).findViewById(R.id.list_type)).getChildCount() > 0);
        ((RecyclerView) cars.getChildAt(0).findViewById(R.id.list_type)).getChildAt(0).findViewById(R.id.clicker).performClick();
        tap(activity, R.string.book_next);
    }

    static void pickDate(Activity next, LocalDate day, int hour, int minute) {
        next.findViewById(R.id.pick_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next.findViewById(R.id.pick_time).performClick();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = time.findViewById(R.id.Picker1);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void chooseGood(Activity done) {
        done.findViewById(R.id.good_text).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_of) != null);
        ListView goods = ShadowDialog.getLatestDialog().findViewById(R.id.list_of);
        shadowOf(goods).performItemClick(2);
    }

    private static void booked(Activity done) {
        waitFor(() -> done.getString(R.string.trip_booked).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    private static double number(CharSequence text) {
        return Double.parseDouble(text.toString().replaceAll("[^0-9.]", ""));
    }

    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400 + dx, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
    }

    private static void editDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        dialog.findViewById(R.id.done_dialog).performClick();
    }

    static void person(View row, String name, String phone) {
        ((EditText) row.findViewById(R.id.name)).setText(name);
        ((EditText) row.findViewById(R.id.phone)).setText(phone);
    }

    private static Activity start(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the shown view whose text is the string resource. */
    public static void tap(Activity activity, int text) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        assertNotNull(activity.getString(text), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A new account made and signed in the way the app does it; returns its phone. */
    public static String signIn() throws Exception {
        class Steps extends AtomicInteger implements WebServices.OnSendSms, WebServices.OnUpdateUserInfo, WebServices.OnLogIn {
            public void onSuccess() {
                incrementAndGet();
            }

            public void onSuccess(String message) {
                incrementAndGet();
            }

            public void onError(String message) {
                fail(message);
            }

            public void onFail(String message) {
                fail(message);
            }

            public void onFail() {
                fail();
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        String phone = String.format(Locale.US, "015%08d", new Random().nextInt(100_000_000));
        Steps steps = new Steps();
        WebServices.userRegisterByPhone(phone, app, steps);
        waitFor(() -> steps.get() == 1);
        WebServices.confirmPin(phone, backend("outbox?to=" + phone, null).getString("code"), app, steps);
        waitFor(() -> steps.get() == 2);
        WebServices.createAccount(phone, "secret12", phone + "@mail.test", "Mona Adel", app, steps);
        waitFor(() -> steps.get() == 3);
        WebServices.logIn(phone, "secret12", app, steps, Assert::fail);
        waitFor(() -> steps.get() == 4);
        UserData.setUser(null);
        return phone;
    }
}
