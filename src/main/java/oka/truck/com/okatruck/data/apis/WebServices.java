/*
 * Turns each backend action into one asynchronous HTTP POST. A public method builds its JSON body
 * with body() and passes it to post() or to one of the shared wrappers update, sendSms, book or
 * trips, together with a Reply that parses the answer into model objects. post does the network
 * work on a shared thread pool and switches back to the main looper before any Reply or fail code
 * runs, so parsing and listener calls happen on the UI thread. ok() is the common gate: it lets an
 * "ok" answer through and throws JSONException otherwise, and post turns that exception, like any
 * missing key, into the fail path. bookTrip and multiBookTrip read their whole body from the
 * static fields of BookingData, so those must be filled before either is called.
 */
package oka.truck.com.okatruck.data.apis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.Constants;
import oka.truck.com.okatruck.data.models.Car;
import oka.truck.com.okatruck.data.models.Company;
import oka.truck.com.okatruck.data.models.CostPoint;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.data.models.Good;
import oka.truck.com.okatruck.data.models.ModelBasic;
import oka.truck.com.okatruck.data.models.MyPlace;
import oka.truck.com.okatruck.data.models.SubCar;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.data.models.User;
import oka.truck.com.okatruck.data.sharedpreferences.LoginState;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.home.book.BookingData;

/**
 * Client of the app's backend. Each call posts a JSON body to the server address plus the action
 * name, with the saved token in the Authorization header, off the UI thread, and calls its listener
 * exactly once on the UI thread. The server answers {"status": "ok" | "error" | "ended",
 * "message": ...}: "error" carries a message for the user and "ended" means the account is not
 * activated. No answer, or one that can't be read, gives onFail. Absent values reach the listeners
 * as the text "null".
 */
public class WebServices {

    /**
     * Backend address; null uses the server_url string resource.
     */
    public static String serverUrl;

    /**
     * Cached pool: an idle thread is reused, otherwise a new one starts, so requests run in
     * parallel with no limit and their answers can arrive in a different order from the calls.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Parses a decoded answer. Declaring JSONException lets parsers call getString and ok()
     * directly, since post catches the exception and runs the fail callback instead.
     */
    private interface Reply {
        void onJson(JSONObject json) throws JSONException;
    }

    /**
     * Posts body to the action and hands the answer to reply on the UI thread. A failed request, or
     * an answer reply can't read, runs fail instead.
     */
    private static void post(Context context, String action, JSONObject body, Reply reply, Runnable fail) {
        // The address and token are read here on the caller's thread, so a request uses the
        // serverUrl and token current at call time even if they change before it runs. The action
        // name is appended directly, with no separator added.
        String url = (serverUrl != null ? serverUrl : context.getString(R.string.server_url)) + action;
        String token = SharedPreferencesModel.getToken(context);
        // Handler on the main looper, so replies reach listeners on the UI thread whichever thread
        // called post.
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            // Stays null for a non-200 status or any IO or parse error, and a null here is what
            // routes the result to fail.
            JSONObject json = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // 15 s to connect and 15 s between reads; a timeout throws an IOException and ends
                // in fail.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // setDoOutput(true) makes HttpURLConnection send a POST instead of a GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Authorization", token);
                // The body is written as UTF-8 to match the charset declared in the Content-Type
                // header.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Only HTTP 200 is read. Any other code, including other 2xx codes, leaves json
                // null and runs fail, and the error body is not read.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // Copies the stream in 4 KB chunks until read returns -1 at the end of the
                        // stream.
                        for (int n; (n = in.read(buffer)) > 0; )
                            bytes.write(buffer, 0, n);
                    }
                    // Text that is not a JSON object, such as an HTML error page, throws
                    // JSONException here and leaves json null.
                    json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                }
                // Reached only when nothing above threw; the connection is released after the body
                // has been read.
                connection.disconnect();
            } catch (IOException | JSONException ignored) {
            }
            // Effectively final copy, needed because the lambda below may only capture effectively
            // final locals and json is reassigned above.
            JSONObject answer = json;
            main.post(() -> {
                try {
                    if (answer == null)
                        fail.run();
                    else
                        reply.onJson(answer);
                } catch (JSONException e) {
                    // A reply that throws JSONException, for example from ok() on an error status
                    // or from a missing key, runs fail; any listener call the reply made before
                    // the throw has already happened.
                    fail.run();
                }
            });
        });
    }

    /**
     * Builds a body from alternating key and value arguments: body("phone", p, "pin", x) gives
     * {"phone": p, "pin": x}. Keys must be Strings, an odd count throws
     * ArrayIndexOutOfBoundsException on the caller's thread, and a repeated key keeps its last
     * value. Key order is not kept because a HashMap is used.
     */
    private static JSONObject body(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return new JSONObject(map);
    }

    /**
     * The answer itself when its status is "ok"; otherwise it throws, which leads to onFail.
     */
    private static JSONObject ok(JSONObject json) throws JSONException {
        // getString throws if status or message is missing, so a malformed answer fails the same
        // way as an error one; "ended" also counts as not ok here.
        if (!json.getString("status").equals("ok"))
            throw new JSONException(json.getString("message"));
        return json;
    }

    /**
     * Shared by calls whose answer is just a message. "ok" gives onSuccess with the message, any
     * other status, "ended" included, gives onError with it, and no usable answer gives onFail.
     */
    private static void update(Context context, String action, JSONObject body, OnUpdateUserInfo listener) {
        post(context, action, body, json -> {
            if (json.getString("status").equals("ok"))
                listener.onSuccess(json.getString("message"));
            else
                listener.onError(json.getString("message"));
        }, listener::onFail);
    }

    /**
     * Shared by the SMS steps. "ok" gives onSuccess, any other status gives onFail with the
     * server's message, and no usable answer or a missing message gives onFail with the invalid
     * string resource, so onFail always gets text to show.
     */
    private static void sendSms(Context context, String action, JSONObject body, OnSendSms listener) {
        post(context, action, body, json -> {
            if (json.getString("status").equals("ok"))
                listener.onSuccess();
            else
                listener.onFail(json.getString("message"));
        }, () -> listener.onFail(context.getString(R.string.invalid)));
    }

    /**
     * Shared by both booking calls. "ended" gives onLoginEnded and "ok" gives onSuccess. An
     * "error" status throws in ok() and ends in onFail, so the server's error message is not
     * passed on.
     */
    private static void book(Context context, String action, JSONObject body, OnBookTrip listener) {
        post(context, action, body, json -> {
            if (json.getString("status").equals("ended"))
                listener.onLoginEnded();
            else {
                // Called only for its throw; the returned object is not needed.
                ok(json);
                listener.onSuccess();
            }
        }, listener::onFail);
    }

    public static void checkNumber(String phone, Context context, OnCheckPhone listener) {
        // onSuccess gets the answer's "new" flag; an error or "ended" status gives onFail.
        post(context, "checkNumber", body("phone", phone), json -> listener.onSuccess(ok(json).getBoolean("new")), listener::onFail);
    }

    public static void userRegisterByPhone(String phone, Context context, OnSendSms listener) {
        sendSms(context, "userRegisterByPhone", body("phone", phone), listener);
    }

    public static void confirmPin(String phone, String pin, Context context, OnSendSms listener) {
        sendSms(context, "confirmPin", body("phone", phone, "pin", pin), listener);
    }

    public static void createAccount(String phone, String password, String email, String name, Context context, OnUpdateUserInfo listener) {
        update(context, "registerIndividual", body("phone", phone, "password", password, "email", email, "name", name), listener);
    }

    public static void createAccountCompany(String phone, String password, String email, String name, String governorate, String address,
                                            String companyName, String category, String tripsPerMonth, Context context, OnUpdateUserInfo listener) {
        // tripsPerMonth goes under count_trips, the key getUserData reads back for a Company. This
        // call sends governorate, while editCompanyData sends city, and getUserData reads the
        // value back as city.
        update(context, "registerCompany", body("phone", phone, "password", password, "email", email, "name", name, "governorate", governorate,
                "address", address, "company_name", companyName, "category", category, "count_trips", tripsPerMonth), listener);
    }

    /**
     * Saves the session on success, and also for an account that is not activated yet.
     */
    public static void logIn(String phone, String password, Context context, OnLogIn listener, LoginSession session) {
        post(context, "logIn", body("phone", phone, "password", password), json -> {
            // For "ended" the token is taken straight from the answer. Otherwise ok() must pass
            // first, so an error status throws before anything is saved and gives onFail.
            boolean ended = json.getString("status").equals("ended");
            // The login state and token are saved before either callback runs, so code reacting to
            // onSuccess or onLoginEnded can already use the token in later requests.
            SharedPreferencesModel.saveDataLogin(LoginState.IN, (ended ? json : ok(json)).getString("token"), context);
            if (ended)
                session.onLoginEnded();
            else
                listener.onSuccess();
        }, listener::onFail);
    }

    /**
     * An "ended" status goes to the session instead of the listener, "ok" gives onSuccess with the
     * "valid" flag, and anything else gives onFail. The token passed in goes in the body, while
     * the header still carries the saved token that post reads.
     */
    public static void validateUSer(String token, Context context, OnCheckPhone listener, LoginSession session) {
        post(context, "validateUser", body("token", token), json -> {
            if (json.getString("status").equals("ended"))
                session.onLoginEnded();
            else
                listener.onSuccess(ok(json).getBoolean("valid"));
        }, listener::onFail);
    }

    /**
     * forgetPassword, checkToken and changePasswordUT all send the phone or email under username;
     * the last two also send the code.
     */
    public static void forgetPassword(String phoneOrEmail, Context context, OnUpdateUserInfo listener) {
        update(context, "forgetPassword", body("username", phoneOrEmail), listener);
    }

    public static void checkToken(String phoneOrEmail, String code, Context context, OnUpdateUserInfo listener) {
        update(context, "checkToken", body("username", phoneOrEmail, "code", code), listener);
    }

    public static void changePasswordUT(String phoneOrEmail, String code, String password, Context context, OnUpdateUserInfo listener) {
        update(context, "changePasswordUT", body("username", phoneOrEmail, "code", code, "password", password), listener);
    }

    /**
     * The body carries no account identifier; only the header token that post adds identifies the
     * account.
     */
    public static void changePassword(String oldPassword, String newPassword, Context context, OnUpdateUserInfo listener) {
        update(context, "changePassword", body("old_password", oldPassword, "new_password", newPassword), listener);
    }

    /**
     * A company account comes as a Company.
     */
    public static void getUserData(Context context, OnGetUserData listener) {
        // Sends an empty body; the account is the one whose token post puts in the header.
        post(context, "getUserData", body(), json -> {
            JSONObject u = ok(json).getJSONObject("user");
            // A plain User is built first so its type can be read; for a company it is replaced by
            // a Company built from the same object, and any missing company key fails the whole
            // call.
            User user = new User(u.getString("name"), u.getString("email"), u.getString("phone"), u.getString("type"));
            if (user.getType().equals(Constants.company))
                user = new Company(u.getString("name"), u.getString("email"), u.getString("phone"), u.getString("type"), u.getString("city"),
                        u.getString("company_name"), u.getString("category_name"), u.getString("address"), u.getString("count_trips"));
            listener.onSuccess(user);
        }, listener::onFail);
    }

    public static void editCompanyData(String address, String city, String companyName, String category, String tripsPerMonth, Context context, OnUpdateUserInfo listener) {
        update(context, "editCompanyData", body("address", address, "city", city, "company_name", companyName, "category", category,
                "count_trips", tripsPerMonth), listener);
    }

    /**
     * The action names the list: "getCities" for the governorates, "getCategory" for the company
     * categories.
     */
    public static void getCities(Context context, String action, OnGetCities listener) {
        // Only each item's name is kept; other keys in the items are ignored.
        post(context, action, body(), json -> {
            JSONArray array = ok(json).getJSONArray("list");
            List<ModelBasic> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(new ModelBasic(array.getJSONObject(i).getString("name")));
            listener.onSuccess(list);
        }, listener::onFail);
    }

    /**
     * Both callbacks are empty, so the outcome of this request, failure included, is never
     * reported to the caller.
     */
    public static void createLocationUser(String address, String lat, String lng, Context context) {
        post(context, "createLocationUser", body("address", address, "lat", lat, "lng", lng), json -> {
        }, () -> {
        });
    }

    public static void getCredit(Context context, OnGetCredit listener) {
        // The credit is passed on as the server's text and is not parsed as a number.
        post(context, "getCredit", body(), json -> listener.onSuccess(ok(json).getString("credit")), listener::onFail);
    }

    /**
     * A wallet code, which adds credit.
     */
    public static void applyPromo(String code, Context context, OnUpdateUserInfo listener) {
        update(context, "applyPromo", body("code", code), listener);
    }

    public static void getCars(Context context, OnGetCars listener) {
        post(context, "getCars", body(), json -> {
            JSONArray array = ok(json).getJSONArray("cars");
            List<Car> cars = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject car = array.getJSONObject(i);
                // Each car carries its own sub_cars array; a missing array, or any missing key in
                // a car or sub car, fails the whole list.
                JSONArray subArray = car.getJSONArray("sub_cars");
                List<SubCar> subCars = new ArrayList<>();
                for (int j = 0; j < subArray.length(); j++) {
                    JSONObject sub = subArray.getJSONObject(j);
                    subCars.add(new SubCar(sub.getString("title"), sub.getString("id"), sub.getString("width"), sub.getString("length"),
                            sub.getString("height"), sub.getString("icon")));
                }
                cars.add(new Car(car.getString("id"), car.getString("title"), subCars, car.getString("icon")));
            }
            listener.onSuccess(cars);
        }, listener::onFail);
    }

    /**
     * Turns the answer's costs array into CostPoints in server order; every value stays text.
     */
    private static List<CostPoint> costs(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("costs");
        List<CostPoint> costs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject cost = array.getJSONObject(i);
            costs.add(new CostPoint(cost.getString("cost"), cost.getString("distance"), cost.getString("time"), cost.getString("cost_per_helper")));
        }
        return costs;
    }

    /**
     * Quote of a single trip; x is the latitude and y the longitude.
     */
    public static void getDistance(Context context, String startLat, String startLng, String endLat, String endLng, String carId, OnGetDistance listener) {
        // Both coordinate arrays are start then end, so index 0 is the pickup. Only the first
        // CostPoint of the answer is passed on.
        post(context, "getDistance", body("car_id", carId, "lats", new String[]{startLat, endLat}, "lngs", new String[]{startLng, endLng}),
                json -> listener.onSuccess(costs(ok(json)).get(0)), listener::onFail);
    }

    /**
     * A trip code; the answer's message is the new cost.
     */
    public static void applyPromoCode(Context context, String code, String startLat, String startLng, String endLat, String endLng, String carId, OnUpdateUserInfo listener) {
        // Sends the same car_id, lats and lngs layout as getDistance, with the code added.
        update(context, "applyPromoCode", body("code", code, "car_id", carId, "lats", new String[]{startLat, endLat},
                "lngs", new String[]{startLng, endLng}), listener);
    }

    /**
     * One CostPoint per drop point after the pickup, each counted from the pickup, so the last one
     * is the whole trip.
     */
    public static void getTripCostMultiPoint(List<DropPoint> dropPoints, String carId, Context context, ListCosts listener) {
        // Point i goes to index i of both arrays; for example, a pickup and two drops give
        // three-entry lats and lngs arrays.
        double[] lats = new double[dropPoints.size()];
        double[] lngs = new double[dropPoints.size()];
        for (int i = 0; i < dropPoints.size(); i++) {
            lats[i] = dropPoints.get(i).getPoint().getLat();
            lngs[i] = dropPoints.get(i).getPoint().getLng();
        }
        post(context, "getTripCostMultiPoint", body("car_id", carId, "lats", lats, "lngs", lngs), json -> {
            // Any status other than "ok", "ended" included, gives onError with the message, while
            // no usable answer gives onFail.
            if (json.getString("status").equals("ok"))
                listener.onSuccess(costs(json));
            else
                listener.onError(json.getString("message"));
        }, listener::onFail);
    }

    public static void getGoods(Context context, OnGetGoods listener) {
        post(context, "getGoods", body(), json -> {
            JSONArray array = ok(json).getJSONArray("goods");
            List<Good> goods = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                goods.add(new Good(array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("title")));
            listener.onSuccess(goods);
        }, listener::onFail);
    }

    /**
     * Books the single trip held in BookingData.
     */
    public static void bookTrip(Context context, OnBookTrip listener) {
        // Every value is read from BookingData at the moment of the call, so the booking screens
        // must have filled it first.
        book(context, "bookTrip", body("start_point_x", BookingData.start_point_x, "start_point_y", BookingData.start_point_y,
                "end_point_x", BookingData.end_point_x, "end_point_y", BookingData.end_point_y, "goverU", BookingData.goverU,
                "goverD", BookingData.goverD, "cityU", BookingData.cityU, "cityD", BookingData.cityD, "streetU", BookingData.streetU,
                "streetD", BookingData.streetD, "addressU", BookingData.addressU, "addressD", BookingData.addressD,
                "costHelper", BookingData.costHelper, "car_id", BookingData.car_id, "estimated_distance", BookingData.estimated_distance,
                "estimated_time", BookingData.estimated_time, "cost", BookingData.cost, "promo_code", BookingData.promo_code,
                "date", BookingData.date, "nameSander", BookingData.nameSander, "phoneSender", BookingData.phoneSender,
                "nameReceiver", BookingData.nameReceiver, "phoneReceiver", BookingData.phoneReceiver, "good_Id", BookingData.good_Id,
                "goods_value", BookingData.goods_value, "paymentMethod", BookingData.paymentMethod, "goods_insurance", BookingData.goods_insurance,
                "weight", BookingData.weight, "details_goods", BookingData.details_goods, "countHelpers", BookingData.countHelpers), listener);
    }

    /**
     * Books the multi-drop trip held in BookingData; index 0 of the point arrays is the pickup.
     */
    public static void multiBookTrip(Context context, OnBookTrip listener) {
        // Sends BookingData's lists as they stand at call time. The sender goes as one name and
        // phone, and the receivers go as the r_names and r_phones lists.
        book(context, "multiBookTrip", body("car_id", BookingData.car_id, "titles", BookingData.titles, "lats", BookingData.lats,
                "lngs", BookingData.lngs, "date", BookingData.date, "nameSander", BookingData.nameSander, "phoneSender", BookingData.phoneSender,
                "r_names", BookingData.r_names, "r_phones", BookingData.r_phones, "promo_code", BookingData.promo_code, "good_Id", BookingData.good_Id,
                "goods_value", BookingData.goods_value, "paymentMethod", BookingData.paymentMethod, "goods_insurance", BookingData.goods_insurance,
                "weight", BookingData.weight, "details_goods", BookingData.details_goods, "countHelpers", BookingData.countHelpers), listener);
    }

    public static void getFavoritePlaces(Context context, OnGetMyPlace listener) {
        post(context, "getFavoritePlaces", body(), json -> {
            JSONArray array = ok(json).getJSONArray("places");
            List<MyPlace> places = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                // lat and lng are read with getDouble, which also accepts numeric strings; a place
                // whose lat or lng is null or not a number makes the whole list fail.
                places.add(new MyPlace(p.getString("id"), p.getString("title"), p.getString("address"), p.getString("addressd"),
                        p.getString("gover"), p.getString("city"), p.getString("street"), p.getDouble("lat"), p.getDouble("lng")));
            }
            listener.onSuccess(places);
        }, listener::onFail);
    }

    public static void addFavoritePlaces(String title, String governorate, String city, String street, String address, String lat, String lng, Context context, OnUpdateUserInfo listener) {
        update(context, "addFavoritePlaces", body("title", title, "governorate", governorate, "city", city, "street", street,
                "address", address, "lat", lat, "lng", lng), listener);
    }

    public static void removeFavoritePlaces(String placeId, Context context, OnUpdateUserInfo listener) {
        update(context, "removeFavoritePlaces", body("id", placeId), listener);
    }

    /**
     * Builds a Trip from one server object. Points become DropPoints in server order with only
     * title and position set, so address, done and cost stay unset.
     */
    private static Trip trip(JSONObject t) throws JSONException {
        JSONArray array = t.getJSONArray("points");
        List<DropPoint> points = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject p = array.getJSONObject(i);
            DropPoint point = new DropPoint();
            point.setTitle(p.getString("title"));
            point.getPoint().setLat(p.getDouble("lat"));
            point.getPoint().setLng(p.getDouble("lng"));
            points.add(point);
        }
        // The server's cost key fills the Trip's manoy field. rat is read with getInt, so an
        // absent or non-numeric rating throws and fails the call.
        return new Trip(t.getString("id"), t.getString("date"), points, t.getString("car"), t.getString("car_icon"), t.getString("car_id"),
                t.getString("num_car"), t.getString("driver"), t.getString("driver_pic"), t.getString("driver_number"), t.getString("cost"),
                t.getString("good"), t.getString("distance"), t.getString("time"), t.getInt("rat"));
    }

    /**
     * Shared by the trip-list calls: one malformed trip in the array fails the whole list instead
     * of being skipped.
     */
    private static void trips(Context context, String action, JSONObject body, OnGetTrips listener) {
        post(context, action, body, json -> {
            JSONArray array = ok(json).getJSONArray("trips");
            List<Trip> trips = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                trips.add(trip(array.getJSONObject(i)));
            listener.onSuccess(trips);
        }, listener::onFail);
    }

    /**
     * type is "FutureTrips", "CurrentTrips" or "OldTrips", with "MultiPoint" added for
     * distribution trips.
     */
    public static void getTrips(Context context, String type, OnGetTrips listener) {
        trips(context, "getTrips", body("type", type), listener);
    }

    /**
     * Finished trips not rated yet.
     */
    public static void getNotRatedTrips(Context context, OnGetTrips listener) {
        trips(context, "getNotRatedTrips", body(), listener);
    }

    /**
     * The trip under way, else the next booked one; onFail when there is none.
     */
    public static void getCurrentOneTrip(Context context, OnGetTrip listener) {
        post(context, "getCurrentOneTrip", body(), json -> listener.onSuccess(trip(ok(json).getJSONObject("trip"))), listener::onFail);
    }

    /**
     * The state (2 booked, 3 on the way, 4 arrived, 5 uploading, 6 on trip, 7 downloading, 8
     * downloading with count, 9 finished) and the number of drop points still to unload (0 = trip
     * end).
     */
    public static void getTripStatue(String tripId, Context context, OnGetStateTrip listener) {
        // ok() runs before count is read because Java evaluates arguments left to right, so an
        // error answer fails before count is looked at.
        post(context, "getTripStatue", body("trip_id", tripId), json -> listener.onSuccess(ok(json).getInt("state"), json.getInt("count")), listener::onFail);
    }

    /**
     * The truck's position, longitude first. Nothing is called when it is unknown.
     */
    public static void getLocationCar(String carId, Context context, OnGetLocationCar listener) {
        // The argument order matches OnGetLocationCar.onSuccess(lng, lat). The fail callback is
        // empty, so a failed poll reports nothing.
        post(context, "getLocationCar", body("car_id", carId), json -> listener.onSuccess(ok(json).getDouble("lng"), json.getDouble("lat")), () -> {
        });
    }

    public static void cancelTrip(String tripId, Context context, OnUpdateUserInfo listener) {
        update(context, "cancelTrip", body("trip_id", tripId), listener);
    }

    public static void rateMyTrip(String tripId, String rate, String comment, Context context, OnUpdateUserInfo listener) {
        update(context, "rateMyTrip", body("trip_id", tripId, "rate", rate, "comment", comment), listener);
    }

    /**
     * Used by checkNumber with the "new" flag and by validateUSer with the "valid" flag; onFail
     * covers error statuses and no answer alike.
     */
    public interface OnCheckPhone {
        void onSuccess(boolean ok);

        void onFail();
    }

    public interface OnSendSms {
        void onSuccess();

        void onFail(String message);
    }

    /**
     * onError carries the server's message for a non-ok status; onFail means there was no usable
     * answer, so it has no text.
     */
    public interface OnUpdateUserInfo {
        void onError(String message);

        void onSuccess(String message);

        void onFail();
    }

    public interface OnLogIn {
        void onSuccess();

        void onFail();
    }

    /**
     * Called instead of the result listener when the server answers "ended".
     */
    public interface LoginSession {
        void onLoginEnded();
    }

    public interface OnGetUserData {
        void onSuccess(User user);

        void onFail();
    }

    public interface OnGetCities {
        void onSuccess(List<ModelBasic> list);

        void onFail();
    }

    public interface OnGetCredit {
        void onSuccess(String credit);

        void onFail();
    }

    public interface OnGetCars {
        void onSuccess(List<Car> cars);

        void onFail();
    }

    public interface OnGetDistance {
        void onSuccess(CostPoint costPoint);

        void onFail();
    }

    /**
     * Same split as OnUpdateUserInfo: onError has the server's message and onFail has none.
     */
    public interface ListCosts {
        void onError(String message);

        void onSuccess(List<CostPoint> costPoints);

        void onFail();
    }

    public interface OnGetGoods {
        void onSuccess(List<Good> goods);

        void onFail();
    }

    /**
     * onLoginEnded sits on the listener itself here, unlike logIn and validateUSer, which take a
     * separate LoginSession.
     */
    public interface OnBookTrip {
        void onSuccess();

        void onFail();

        void onLoginEnded();
    }

    public interface OnGetMyPlace {
        void onSuccess(List<MyPlace> places);

        void onFail();
    }

    public interface OnGetTrips {
        void onSuccess(List<Trip> trips);

        void onFail();
    }

    public interface OnGetTrip {
        void onSuccess(Trip trip);

        void onFail();
    }

    /**
     * Receives state and count as getTripStatue reads them, state first.
     */
    public interface OnGetStateTrip {
        void onSuccess(int state, int count);

        void onFail();
    }

    /**
     * There is no failure method, since getLocationCar drops failures.
     */
    public interface OnGetLocationCar {
        void onSuccess(double lng, double lat);
    }
}
