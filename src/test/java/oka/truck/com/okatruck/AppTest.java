package oka.truck.com.okatruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.libraries.places.api.Places;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.CostPoint;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.data.sharedpreferences.LoginState;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;
import oka.truck.com.okatruck.ui.home.book.BookingData;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces.SelectAddressActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.BackendServer;

/**
 * Base of the app's tests: one backend stand-in (with the geocoding one) on a free port for the
 * whole run, the app's settings pointed at it, a signed-out start, and the plain requests a test
 * sends in the place of the SMS gateway, the drivers and the staff. It also holds the steps the
 * tests share: signing up and booking as the app does, and opening, finding and tapping screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static BackendServer backend;
    protected static String server;
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAppAtBackend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            server = "http://localhost:" + backend.port() + "/";
        }
        WebServices.serverUrl = server;
        MapApi.geocodingUrl = server + "maps/api/geocode/json";
        Places.geocodingUrl = MapApi.geocodingUrl;
        SharedPreferencesModel.saveDataLogin(LoginState.OUT, "", RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (callbacks come from worker threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plain request to the backend stand-in: GET when body is null, else POST of the JSON. */
    protected static JSONObject backend(String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(bytes);
            }
            return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Points the app at a relay to the backend (geocoding too) that holds the first request to the
     * named call until release(), or for 10 s at most, so a test can leave a screen, or rebind a
     * row, before it is answered. Closing it points the app back at the backend.
     */
    protected static class Held implements AutoCloseable {
        private final HttpServer relay;
        private final CountDownLatch gate = new CountDownLatch(1);
        private final AtomicBoolean taken = new AtomicBoolean();
        private volatile boolean waiting, answered;

        public Held(String call) throws IOException {
            relay = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            relay.setExecutor(Executors.newCachedThreadPool());
            relay.createContext("/", exchange -> {
                boolean hold = exchange.getRequestURI().getPath().endsWith("/" + call) && taken.compareAndSet(false, true);
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (hold) {
                    waiting = true;
                    try {
                        gate.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                HttpURLConnection backend = (HttpURLConnection) new URL(server + exchange.getRequestURI().toString().substring(1)).openConnection();
                backend.setRequestMethod(exchange.getRequestMethod());
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                if (token != null)
                    backend.setRequestProperty("Authorization", token);
                if (body.length > 0) {
                    backend.setDoOutput(true);
                    try (OutputStream out = backend.getOutputStream()) {
                        out.write(body);
                    }
                }
                byte[] answer = backend.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(backend.getResponseCode(), answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
                answered |= hold;
            });
            relay.start();
            WebServices.serverUrl = "http://localhost:" + relay.getAddress().getPort() + "/";
            MapApi.geocodingUrl = WebServices.serverUrl + "maps/api/geocode/json";
        }

        /** Whether the held request has come and waits. */
        public boolean waiting() {
            return waiting;
        }

        /** Lets the held request through and waits until the backend's answer is sent on. */
        public void release() {
            gate.countDown();
            waitFor(() -> answered);
        }

        @Override
        public void close() {
            gate.countDown();
            relay.stop(0);
            WebServices.serverUrl = server;
            MapApi.geocodingUrl = server + "maps/api/geocode/json";
        }
    }

    /** The code in the last message sent to that phone or e-mail (sign-up PIN, reset code). */
    protected static String outbox(String to) {
        return backend("outbox?to=" + to, null).optString("code");
    }

    protected static JSONObject account(String phone) {
        return backend("admin/account?phone=" + phone, null);
    }

    protected static JSONArray trips(String phone) throws Exception {
        return backend("admin/trips?phone=" + phone, null).getJSONArray("trips");
    }

    /** The driver's report: the trip's state and, in state 8, the count of drop points. */
    protected static void state(String trip, int state, int count) {
        backend("driver/state", "{\"trip_id\":\"" + trip + "\",\"state\":" + state + ",\"count\":" + count + "}");
    }

    /** Publishes the newest app version (the installed one is 1.0). */
    protected static void publishVersion(String version, boolean required, String url) {
        assertEquals(version, backend("admin/version", "{\"version\":\"" + version + "\",\"required\":" + required
                + ",\"url\":\"" + url + "\"}").optString("version"));
    }

    /** A new number the phone field accepts. */
    protected static String newPhone() {
        return String.format(Locale.US, "01%09d", new Random().nextInt(1_000_000_000));
    }

    /** A date as the booking screens write it, that many minutes from now. */
    protected static String date(int minutesFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + minutesFromNow * 60_000L));
    }

    /** Signs a new individual or company up and in as the sign-up screens do; answers the phone. */
    protected static String signUp(boolean company) {
        Context app = RuntimeEnvironment.getApplication();
        String phone = newPhone();
        assertEquals("ok", call(r -> WebServices.userRegisterByPhone(phone, app, r)));
        assertEquals("ok", call(r -> WebServices.confirmPin(phone, outbox(phone), app, r)));
        assertEquals("ok Account created", call(r -> {
            if (company)
                WebServices.createAccountCompany(phone, "Secret123", phone + "@example.com", "Test User", "Cairo", "5 Nile Street",
                        "Nile Movers", "Retail", "1-5", app, r);
            else
                WebServices.createAccount(phone, "Secret123", phone + "@example.com", "Test User", app, r);
        }));
        assertEquals("ok", call(r -> WebServices.logIn(phone, "Secret123", app, r, r)));
        return phone;
    }

    /**
     * Books, with BookingData as the booking screens leave it, a single trip from Cairo to Giza or a
     * distribution trip from Cairo to Giza and Helwan, for that date; answers the new trip's id.
     */
    protected static String book(String phone, String date, boolean multi) throws Exception {
        BookingData.type = multi ? "multi" : "single";
        BookingData.start_point_x = "30.0444";
        BookingData.start_point_y = "31.2357";
        BookingData.end_point_x = "30.0131";
        BookingData.end_point_y = "31.2089";
        BookingData.goverU = BookingData.cityU = "Cairo";
        BookingData.goverD = BookingData.cityD = "Giza";
        BookingData.streetU = BookingData.streetD = BookingData.addressU = BookingData.addressD = "";
        BookingData.titles = new String[]{"Cairo", "Giza", "Helwan"};
        BookingData.lats = new double[]{30.0444, 30.0131, 29.8414};
        BookingData.lngs = new double[]{31.2357, 31.2089, 31.3008};
        BookingData.car_id = "11";
        BookingData.cost = "1500.00";
        BookingData.costHelper = "50.00";
        BookingData.estimated_distance = "180.0 km";
        BookingData.estimated_time = "270";
        BookingData.promo_code = "";
        BookingData.date = date;
        BookingData.nameSander = "Sara";
        BookingData.phoneSender = "01000000001";
        BookingData.nameReceiver = "Mona";
        BookingData.phoneReceiver = "01000000002";
        BookingData.r_names = new String[]{"Mona", "Adel"};
        BookingData.r_phones = new String[]{"01000000002", "01000000003"};
        BookingData.good_Id = "1";
        BookingData.goods_value = "0";
        BookingData.paymentMethod = "cash";
        BookingData.goods_insurance = "0";
        BookingData.weight = "2 Ton";
        BookingData.details_goods = "";
        BookingData.countHelpers = "0";
        assertEquals("ok", call(r -> {
            if (multi)
                WebServices.multiBookTrip(RuntimeEnvironment.getApplication(), r);
            else
                WebServices.bookTrip(RuntimeEnvironment.getApplication(), r);
        }));
        JSONArray trips = trips(phone);
        return trips.getJSONObject(trips.length() - 1).getString("id");
    }

    /** Makes a WebServices call with a new Reply and answers what its one callback recorded. */
    protected static Object call(Consumer<Reply> request) {
        Reply reply = new Reply();
        request.accept(reply);
        waitFor(() -> reply.answer != null);
        return reply.answer;
    }

    /** Records the one callback a WebServices call makes: "ok" (and a message), "error " and the message, "fail", or what a success carries. */
    protected static class Reply implements WebServices.OnSendSms, WebServices.OnUpdateUserInfo, WebServices.OnLogIn,
            WebServices.LoginSession, WebServices.OnBookTrip, WebServices.OnGetDistance, WebServices.OnGetTrips, WebServices.OnGetTrip {
        public Object answer;

        public void onSuccess() {
            answer = "ok";
        }

        public void onSuccess(String message) {
            answer = "ok " + message;
        }

        public void onSuccess(CostPoint costPoint) {
            answer = costPoint;
        }

        public void onSuccess(List<Trip> trips) {
            answer = trips;
        }

        public void onSuccess(Trip trip) {
            answer = trip;
        }

        public void onError(String message) {
            answer = "error " + message;
        }

        public void onFail(String message) {
            answer = "error " + message;
        }

        public void onFail() {
            answer = "fail";
        }

        public void onLoginEnded() {
            answer = "ended";
        }
    }

    /** Starts the activity by the intent the app sends for it. */
    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The next activity the activity starts, once it has started one. */
    protected static Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts, by its intent, the activity of that class the activity started next. */
    protected static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity's fragment of that class (a page of home's pager), once the main looper is idle. */
    protected static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        waitFor(() -> true);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        throw new AssertionError("No " + type.getSimpleName());
    }

    /** The latest shown dialog once it holds a view with that id. */
    protected static Dialog dialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the list dialog the label opens and answers the label's new text. */
    protected static String pick(Activity activity, int label, int row) {
        activity.findViewById(label).performClick();
        ListView list = dialogWith(R.id.list_of).findViewById(R.id.list_of);
        shadowOf(list).performItemClick(row);
        return ((TextView) activity.findViewById(label)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View find(View view, Predicate<View> test) {
        if (test.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Clicks the shown view whose text is the string resource. */
    protected static void tap(Activity activity, int text) {
        String label = activity.getString(text);
        View view = find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText()));
        assertNotNull(label, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static GoogleMap googleMap(Activity activity, int mapView) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(mapView)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Types the text into the screen's place search and sends it; answers the search field. */
    protected static EditText search(FragmentActivity activity, String text) {
        EditText search = (EditText) activity.getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView();
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /** In the address screen the activity started for a result: the place found for the text, handed back. */
    protected static void selectAddress(Activity from, String place) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, request.intent).setup().get();
        // The first camera position's address is looked up on its own thread: let it answer first,
        // or it may answer after the searched place's and replace it.
        EditText field = (EditText) select.getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView();
        waitFor(() -> field.length() > 0 && !field.getText().toString().equals(select.getString(R.string.loading)));
        search(select, place);
        waitFor(() -> field.getText().toString().startsWith(place + ","));
        tap(select, R.string.done);
        shadowOf(from).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** With no car chosen the list opens; the first sub car is picked and the quote asked for. */
    protected static void pickCar(Activity activity) {
        tap(activity, R.string.book_next);
        assertEquals(activity.getString(R.string.place_select_car), ShadowToast.getTextOfLatestToast());
        RecyclerView cars = activity.findViewById(R.id.list_of_cars);
        waitFor(() -> cars.getChildCount() > 0 && ((RecyclerView) cars.getChildAt(0).findViewById(R.id.list_type)).getChildCount() > 0);
        ((RecyclerView) cars.getChildAt(0).findViewById(R.id.list_type)).getChildAt(0).findViewById(R.id.clicker).performClick();
        tap(activity, R.string.book_next);
    }

    protected static void pickDate(Activity next, LocalDate day, int hour, int minute) {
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

    /** A finger drag across the view, dx pixels to the right. */
    protected static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400 + dx, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
    }

    protected static void person(View row, String name, String phone) {
        ((EditText) row.findViewById(R.id.name)).setText(name);
        ((EditText) row.findViewById(R.id.phone)).setText(phone);
    }

    /** The number in a shown amount, e.g. "EGP 123.50" or "4.2 km". */
    protected static double number(CharSequence text) {
        return Double.parseDouble(text.toString().replaceAll("[^0-9.]", ""));
    }
}
