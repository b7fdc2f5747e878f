package oka.truck.com.okatruck.data.apis;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.data.models.CostPoint;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.ui.home.book.BookingData;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The quote and trip calls: what a success carries, the backend's error message, and onFail where
 * the listener has no error callback.
 */
public class TripServicesTest extends AppTest {
    private static final double[] CAIRO = {30.0444, 31.2357}, GIZA = {30.0131, 31.2089}, HELWAN = {29.8414, 31.3008};
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("unchecked")
    public void quotes() {
        CostPoint first = (CostPoint) call(r -> WebServices.getDistance(app, "30.0444", "31.2357", "30.0131", "31.2089", "21", r));
        CostPoint second = (CostPoint) call(r -> WebServices.getDistance(app, "30.0131", "31.2089", "29.8414", "31.3008", "21", r));
        // The box truck costs 8.00 a km and 50.00 a helper; the distance is shown to 0.1 km.
        assertEquals(8 * number(first.getDistance()), number(first.getCost()), 0.4);
        assertEquals("50.00", first.getCostPerHelper());
        assertEquals("fail", call(r -> WebServices.getDistance(app, "30.0444", "31.2357", "30.0131", "31.2089", "99", r)));

        List<CostPoint> legs = (List<CostPoint>) call(r -> WebServices.getTripCostMultiPoint(points(CAIRO, GIZA, HELWAN), "21", app, costs(r)));
        assertEquals(2, legs.size());
        assertEquals(first.getCost(), legs.get(0).getCost());
        assertEquals(number(first.getCost()) + number(second.getCost()), number(legs.get(1).getCost()), 0.011);
        assertEquals("error Choose the trip's points", call(r -> WebServices.getTripCostMultiPoint(points(CAIRO), "21", app, costs(r))));

        String withCode = ((String) call(r -> WebServices.applyPromoCode(app, "trip20", "30.0444", "31.2357", "30.0131", "31.2089", "21", r))).substring(3);
        assertEquals(0.8 * number(first.getCost()), number(withCode), 0.011);
        assertEquals("error This code has expired or does not exist",
                call(r -> WebServices.applyPromoCode(app, "EID15", "30.0444", "31.2357", "30.0131", "31.2089", "21", r)));
    }

    @Test
    public void tripListsCurrentTripAndCancel() throws Exception {
        String phone = signIn();
        assertEquals("fail", call(r -> WebServices.getCurrentOneTrip(app, r)));
        // Booked in this order, one day apart: single trips at states 2, 3, 8, 9 and 2 (cancelled below),
        // distribution trips at states 2, 5 and 9.
        int[] states = {2, 3, 8, 9, 2, 2, 5, 9};
        for (int i = 0; i < states.length; i++)
            book(i < 5, "2030-01-0" + (i + 1) + " 10:00:00");
        JSONArray booked = backend("admin/trips?phone=" + phone, null).getJSONArray("trips");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < states.length; i++) {
            ids.add(booked.getJSONObject(i).getString("id"));
            backend("driver/state", "{\"trip_id\":\"" + ids.get(i) + "\",\"state\":" + states[i] + "}");
        }
        assertEquals("ok Trip cancelled", call(r -> WebServices.cancelTrip(ids.get(4), app, r)));
        assertEquals("error This trip can no longer be cancelled", call(r -> WebServices.cancelTrip(ids.get(4), app, r)));
        assertEquals("error This trip can no longer be cancelled", call(r -> WebServices.cancelTrip(ids.get(6), app, r)));

        String[] keys = {"FutureTrips", "CurrentTrips", "OldTrips", "FutureTripsMultiPoint", "CurrentTripsMultiPoint", "OldTripsMultiPoint"};
        String[] lists = {"[0]", "[1, 2]", "[3]", "[5]", "[6]", "[7]"};
        for (int k = 0; k < keys.length; k++) {
            String key = keys[k];
            List<?> trips = (List<?>) call(r -> WebServices.getTrips(app, key, r));
            assertEquals(key, lists[k], trips.stream().map(t -> ids.indexOf(((Trip) t).getId())).collect(Collectors.toList()).toString());
        }
        // The trip under way comes before an earlier booked one.
        assertEquals(ids.get(1), ((Trip) call(r -> WebServices.getCurrentOneTrip(app, r))).getId());
    }

    private static double number(String text) {
        return Double.parseDouble(text.replace(" km", ""));
    }

    private static List<DropPoint> points(double[]... latLngs) {
        List<DropPoint> points = new ArrayList<>();
        for (double[] latLng : latLngs) {
            DropPoint point = new DropPoint();
            point.getPoint().setLat(latLng[0]);
            point.getPoint().setLng(latLng[1]);
            points.add(point);
        }
        return points;
    }

    /** BookingData as the booking screens leave it for a single trip Cairo to Giza or a distribution trip on to Helwan. */
    private void book(boolean single, String date) {
        BookingData.type = single ? "single" : "multi";
        BookingData.start_point_x = "30.0444";
        BookingData.start_point_y = "31.2357";
        BookingData.end_point_x = "30.0131";
        BookingData.end_point_y = "31.2089";
        BookingData.cityU = "Cairo";
        BookingData.cityD = "Giza";
        BookingData.nameReceiver = "Mona";
        BookingData.phoneReceiver = "01000000002";
        BookingData.titles = new String[]{"Cairo", "Giza", "Helwan"};
        BookingData.lats = new double[]{CAIRO[0], GIZA[0], HELWAN[0]};
        BookingData.lngs = new double[]{CAIRO[1], GIZA[1], HELWAN[1]};
        BookingData.r_names = new String[]{"Mona", "Adel"};
        BookingData.r_phones = new String[]{"01000000002", "01000000003"};
        BookingData.car_id = "21";
        BookingData.promo_code = "";
        BookingData.date = date;
        BookingData.nameSander = "Sara";
        BookingData.phoneSender = "01000000001";
        BookingData.good_Id = "1";
        BookingData.goods_value = "0";
        BookingData.paymentMethod = "cash";
        BookingData.goods_insurance = "0";
        BookingData.countHelpers = "0";
        assertEquals("ok", call(r -> {
            if (single)
                WebServices.bookTrip(app, r);
            else
                WebServices.multiBookTrip(app, r);
        }));
    }

    /** A new account made as the sign-up screens make it, signed in; its phone. */
    private String signIn() {
        String phone = String.format(Locale.US, "015%08d", new Random().nextInt(100_000_000));
        call(r -> WebServices.userRegisterByPhone(phone, app, r));
        String pin = backend("outbox?to=" + phone, null).optString("code");
        call(r -> WebServices.confirmPin(phone, pin, app, r));
        call(r -> WebServices.createAccount(phone, "secret1", phone + "@mail.test", "Tester", app, r));
        assertEquals("ok", call(r -> WebServices.logIn(phone, "secret1", app, r, r)));
        return phone;
    }

    private static Object call(Consumer<Reply> request) {
        Reply reply = new Reply();
        request.accept(reply);
        waitFor(() -> reply.answer != null);
        return reply.answer;
    }

    private static WebServices.ListCosts costs(Reply reply) {
        return new WebServices.ListCosts() {
            public void onError(String message) {
                reply.onError(message);
            }

            public void onSuccess(List<CostPoint> costPoints) {
                reply.answer = costPoints;
            }

            public void onFail() {
                reply.onFail();
            }
        };
    }

    /** Records the one callback a WebServices call makes: "ok" (and a message), "error " and the message, "fail", or what a success carries. */
    private static class Reply implements WebServices.OnSendSms, WebServices.OnUpdateUserInfo, WebServices.OnLogIn,
            WebServices.LoginSession, WebServices.OnBookTrip, WebServices.OnGetDistance, WebServices.OnGetTrips, WebServices.OnGetTrip {
        Object answer;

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
}
