/*
 * Runs the trip calls against the test backend: single quotes, a multi-point quote, promo codes on
 * a quote, and one user's trip lists with cancellation. Each call goes through call, which passes
 * in a Reply and returns what the listener handed it. The expected strings show a failure arriving
 * as "fail", a backend error as "error " plus its message, and a success message as "ok " plus the
 * text. In the trip test the order of booking, setting states and cancelling decides which booking
 * index each list should hold.
 */
package oka.truck.com.okatruck.data.apis;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.data.models.CostPoint;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.data.models.Trip;
import org.junit.Test;

/**
 * The quote and trip calls: what a success carries, the backend's error message, and onFail where
 * the listener has no error callback.
 */
public class TripServicesTest extends AppTest {
    /**
     * Latitude and longitude pairs for points; CAIRO to GIZA are the same coordinates as the first
     * string quote and GIZA to HELWAN the second, so the leg costs can be compared.
     */
    private static final double[] CAIRO = {30.0444, 31.2357}, GIZA = {30.0131, 31.2089}, HELWAN = {29.8414, 31.3008};

    @Test
    @SuppressWarnings("unchecked")
    public void quotes() {
        // Every quote passes "21" in that place; the call with "99" below is expected to answer
        // "fail", so a value the backend does not know yields no quote at all.
        CostPoint first = (CostPoint) call(r -> WebServices.getDistance(app, "30.0444", "31.2357", "30.0131", "31.2089", "21", r));
        CostPoint second = (CostPoint) call(r -> WebServices.getDistance(app, "30.0131", "31.2089", "29.8414", "31.3008", "21", r));
        // The box truck costs 8.00 a km and 50.00 a helper; the distance is shown to 0.1 km.
        assertEquals(8 * number(first.getDistance()), number(first.getCost()), 0.4);
        // The cost per helper comes back as a string with two decimals, not as a number.
        assertEquals("50.00", first.getCostPerHelper());
        assertEquals("fail", call(r -> WebServices.getDistance(app, "30.0444", "31.2357", "30.0131", "31.2089", "99", r)));

        // The cast is unchecked because call returns Object; costs adapts the ListCosts listener
        // onto the same Reply.
        List<CostPoint> legs = (List<CostPoint>) call(r -> WebServices.getTripCostMultiPoint(points(CAIRO, GIZA, HELWAN), "21", app, costs(r)));
        assertEquals(2, legs.size());
        // Costs are cumulative: the first leg equals the single quote, and the second is the
        // running total, e.g. 100.00 and 240.00 give a second leg of 340.00, within a cent.
        assertEquals(first.getCost(), legs.get(0).getCost());
        assertEquals(number(first.getCost()) + number(second.getCost()), number(legs.get(1).getCost()), 0.011);
        // A single point is refused with the backend's message, so a multi-point quote needs at
        // least two points.
        assertEquals("error Choose the trip's points", call(r -> WebServices.getTripCostMultiPoint(points(CAIRO), "21", app, costs(r))));

        // substring(3) drops the "ok " prefix of a success, leaving only the discounted cost.
        String withCode = ((String) call(r -> WebServices.applyPromoCode(app, "trip20", "30.0444", "31.2357", "30.0131", "31.2089", "21", r))).substring(3);
        // "trip20" takes 20 percent off, so the result is 0.8 of the first quote's cost, within a
        // cent.
        assertEquals(0.8 * number(first.getCost()), number(withCode), 0.011);
        assertEquals("error This code has expired or does not exist",
                call(r -> WebServices.applyPromoCode(app, "EID15", "30.0444", "31.2357", "30.0131", "31.2089", "21", r)));
    }

    @Test
    public void tripListsCurrentTripAndCancel() throws Exception {
        // A freshly signed-up user has no trip, so the current-trip call fails before anything is
        // booked.
        String phone = signUp(false);
        assertEquals("fail", call(r -> WebServices.getCurrentOneTrip(app, r)));
        // Booked in this order, one day apart: single trips at states 2, 3, 8, 9 and 2 (cancelled below),
        // distribution trips at states 2, 5 and 9.
        int[] states = {2, 3, 8, 9, 2, 2, 5, 9};
        List<String> ids = new ArrayList<>();
        // The dates run 2030-01-01 to 2030-01-08, one per trip; i >= 5 books indices 5, 6 and 7 as
        // distribution trips.
        for (int i = 0; i < states.length; i++)
            ids.add(book(phone, "2030-01-0" + (i + 1) + " 10:00:00", i >= 5));
        // The third argument is the number of drop points still to unload, zero here for every
        // trip.
        for (int i = 0; i < states.length; i++)
            state(ids.get(i), states[i], 0);
        // Only the first cancel succeeds; the trip at state 5 (index 6) is refused as well, so
        // being under way blocks cancelling.
        assertEquals("ok Trip cancelled", call(r -> WebServices.cancelTrip(ids.get(4), app, r)));
        assertEquals("error This trip can no longer be cancelled", call(r -> WebServices.cancelTrip(ids.get(4), app, r)));
        assertEquals("error This trip can no longer be cancelled", call(r -> WebServices.cancelTrip(ids.get(6), app, r)));

        // The expected lists are booking indices in order: state 2 is future, 3 and 8 are current,
        // 9 is old, and the cancelled index 4 is in none.
        String[] keys = {"FutureTrips", "CurrentTrips", "OldTrips", "FutureTripsMultiPoint", "CurrentTripsMultiPoint", "OldTripsMultiPoint"};
        String[] lists = {"[0]", "[1, 2]", "[3]", "[5]", "[6]", "[7]"};
        for (int k = 0; k < keys.length; k++) {
            String key = keys[k];
            List<?> trips = (List<?>) call(r -> WebServices.getTrips(app, key, r));
            // Each trip is mapped back to its booking index, so a mismatch names both the list and
            // the indices it held.
            assertEquals(key, lists[k], trips.stream().map(t -> ids.indexOf(((Trip) t).getId())).collect(Collectors.toList()).toString());
        }
        // The trip under way comes before an earlier booked one.
        assertEquals(ids.get(1), ((Trip) call(r -> WebServices.getCurrentOneTrip(app, r))).getId());
    }

    /**
     * Builds one DropPoint per pair and sets its coordinates through getPoint, which the code
     * expects to be non-null on a new DropPoint.
     */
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

    /**
     * Errors and failures go on to the Reply's own callbacks, but a success stores the CostPoint
     * list itself as the answer, not a string.
     */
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
}
