/*
 * Stand-in for the app's own backend, which is not in this tree: a small server that keeps accounts, reference data,
 * quotes, trips and places in memory. Start it with `java standin.BackendServer <port>` or, from a test,
 * BackendServer.start(0) (a free port; see port() and stop()). The geocoding stand-in (GeocodingService) is mounted on
 * the same server.
 *
 * The app (WebServices) POSTs a JSON body to /<action> with its session token in the Authorization header. Every answer
 * is HTTP 200 with {"status":"ok"|"error"|"ended", "message":..., ...}: "error" carries a message for the user, "ended"
 * means the account is not activated. A request it can't read gets 400, an unknown path 404.
 *
 * Plain requests for a run or a test, in the place of the SMS/e-mail gateway, the drivers and the staff:
 *   GET  /outbox?to=<phone or e-mail>  the last message sent there: {"to","text","code"} (sign-up PIN, reset code)
 *   POST /admin/activate {"phone","activated":true|false}  new accounts start activated; a deactivated one gets
 *                                       "ended" from logIn, validateUser and the bookings
 *   GET  /admin/account?phone=<phone>  the stored account: profile, activated, credit, uploaded location, places
 *   GET  /admin/trips?phone=<phone>    the account's trips with the booking as sent, state, count and rating
 *   POST /driver/assign {"trip_id","car_id","num_car","driver","driver_number","driver_pic"}  a driver and truck
 *                                       (car_id names the truck) for a trip; a field left out reads as "null"
 *   POST /driver/state {"trip_id","state":2..9,"count":n}  the trip's state; count is the number of drop points still
 *                                       to unload (state 8; 0 = trip end)
 *   POST /driver/position {"car_id","lat","lng"}  the truck's position
 *   GET  /version                      {"version","required","url"}: the newest app version and its store address
 *   POST /admin/version {"version","required","url"}  publishes a version (at start: "1.0", not required)
 *   GET  /icon/<rrggbb>.png            a plain solid square of that colour (car pictures)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendServer {

    private static final double SPEED_KMH = 40;
    private static final double EARTH_RADIUS_KM = 6371;
    private static final String MULTI = "MultiPoint";

    /**
     * Actions answered without a session.
     */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("checkNumber", "userRegisterByPhone", "confirmPin",
            "registerIndividual", "registerCompany", "logIn", "validateUser", "forgetPassword", "checkToken", "changePasswordUT",
            "getCities", "getCategory", "getCars", "getGoods", "getDistance", "getTripCostMultiPoint", "applyPromoCode"));

    private static final List<String> GOVERNORATES = Arrays.asList("Cairo", "Giza", "Alexandria", "Qalyubia", "Sharqia",
            "Dakahlia", "Gharbia", "Monufia", "Beheira", "Kafr El Sheikh", "Damietta", "Port Said", "Ismailia", "Suez",
            "North Sinai", "South Sinai", "Red Sea", "Faiyum", "Beni Suef", "Minya", "Asyut", "Sohag", "Qena", "Luxor",
            "Aswan", "New Valley", "Matrouh");
    private static final List<String> CATEGORIES = Arrays.asList("Food and beverages", "Building materials", "Furniture",
            "Electronics and appliances", "Textiles and clothing", "Chemicals", "Pharmaceuticals", "Retail", "Agriculture",
            "Other");
    /**
     * Goods types; a type's id is its place in the list, from 1.
     */
    private static final List<String> GOODS = Arrays.asList("Furniture", "Electrical appliances", "Food", "Building materials",
            "Textiles", "Machinery", "Other");
    /**
     * One row per sub car: car type id, type title, icon colour (null: no icon), sub car id, title, width, length,
     * height (null: open body), price per km, price per helper.
     */
    private static final Object[][] CARS = {
            {"1", "Pickup", "2e7d32", "11", "Pickup 1 ton", "1.5 m", "2.4 m", null, 5.0, 40.0},
            {"1", "Pickup", "2e7d32", "12", "Covered pickup 1.5 ton", "1.6 m", "2.7 m", "1.6 m", 6.0, 40.0},
            {"2", "Box truck", "1565c0", "21", "Box truck 3.5 ton", "2.0 m", "4.2 m", "2.0 m", 8.0, 50.0},
            {"2", "Box truck", "1565c0", "22", "Box truck 5 ton", "2.2 m", "5.5 m", "2.2 m", 10.0, 50.0},
            {"3", "Jumbo", "ef6c00", "31", "Jumbo 8 ton", "2.4 m", "7.5 m", "2.5 m", 14.0, 60.0},
            {"4", "Flatbed trailer", null, "41", "Flatbed 25 ton", "2.5 m", "12.0 m", null, 22.0, 70.0}};
    /**
     * Wallet codes: code, credit added, last day.
     */
    private static final Object[][] WALLET_CODES = {
            {"WELCOME50", 50.0, "2099-12-31"}, {"GIFT100", 100.0, "2099-12-31"}, {"SUMMER20", 20.0, "2020-08-31"}};
    /**
     * Trip codes: code, share taken off the quote, last day.
     */
    private static final Object[][] TRIP_CODES = {
            {"TRIP20", 0.20, "2099-12-31"}, {"SAVE10", 0.10, "2099-12-31"}, {"EID15", 0.15, "2020-06-30"}};

    private static class Account {
        String phone, password, email, name, type;
        String governorate = "", address = "", companyName = "", category = "", tripsPerMonth = "";
        boolean activated = true;
        String token;
        double credit;
        final Set<String> usedCodes = new HashSet<>();
        Map<String, Object> location;
        final List<Map<String, Object>> places = new ArrayList<>();
    }

    private static class Trip {
        String id, date, good;
        Account owner;
        boolean multi;
        List<Map<String, Object>> points;
        Object[] car;
        Map<String, Object> booking;
        double km, cost;
        int state = 2, count, rat;
        boolean cancelled;
        String comment = "";
        String carId, numCar, driver, driverNumber, driverPic;
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Set<String> confirmedPhones = new HashSet<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> outbox = new HashMap<>();
    private final List<Trip> trips = new ArrayList<>();
    private final Map<String, double[]> trucks = new HashMap<>();
    /**
     * The km of the route last quoted between two ends (pickup and last drop point), by those ends.
     */
    private final Map<String, Double> routes = new HashMap<>();
    private int lastId;
    private Map<String, Object> version = map("version", "1.0", "required", false,
            "url", "https://play.google.com/store/apps/details?id=oka.truck.com.okatruck");

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        GeocodingService.register(server);
        server.start();
    }

    public static void main(String[] args) {
        BackendServer backend = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in at http://localhost:" + backend.port() + "/");
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int code = 200;
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        try {
            if (path.matches("icon/[0-9a-fA-F]{6}\\.png")) {
                bytes = square(Integer.parseInt(path.substring(5, 11), 16));
                type = "image/png";
            } else {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                @SuppressWarnings("unchecked")
                Map<String, Object> body = text.isBlank() ? new HashMap<>() : (Map<String, Object>) Json.parse(text);
                String host = exchange.getRequestHeaders().getFirst("Host");
                Map<String, Object> answer = answer(path, body, query(exchange), host, exchange.getRequestHeaders().getFirst("Authorization"));
                if (answer == null) {
                    code = 404;
                    answer = map("message", "Not found");
                }
                bytes = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 400;
            bytes = Json.write(map("message", "Bad request: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The answer to a request, or null when there is nothing at that path.
     */
    private Map<String, Object> answer(String path, Map<String, Object> body, Map<String, String> query, String host, String token) {
        Account account = accounts.get(query.get("phone"));
        Trip trip = trip(str(body, "trip_id"));
        switch (path) {
            case "outbox":
                return outbox.get(query.get("to"));
            case "version":
                return version;
            case "admin/version":
                version = map("version", str(body, "version"), "required", Boolean.TRUE.equals(body.get("required")), "url", str(body, "url"));
                return version;
            case "admin/activate":
                account = accounts.get(str(body, "phone"));
                if (account == null)
                    return null;
                account.activated = Boolean.TRUE.equals(body.get("activated"));
                return ok();
            case "admin/account":
                if (account == null)
                    return null;
                Map<String, Object> view = user(account);
                view.putAll(map("activated", account.activated, "credit", account.credit, "location", account.location, "places", account.places));
                return view;
            case "admin/trips":
                if (account == null)
                    return null;
                List<Map<String, Object>> list = new ArrayList<>();
                for (Trip t : trips) {
                    if (t.owner == account) {
                        Map<String, Object> json = json(t, host);
                        json.putAll(map("state", t.state, "count", t.count, "cancelled", t.cancelled, "comment", t.comment,
                                "multi", t.multi, "booking", t.booking));
                        list.add(json);
                    }
                }
                return ok("trips", list);
            case "driver/assign":
                if (trip == null)
                    return null;
                trip.carId = text(body.get("car_id"));
                trip.numCar = text(body.get("num_car"));
                trip.driver = text(body.get("driver"));
                trip.driverNumber = text(body.get("driver_number"));
                trip.driverPic = text(body.get("driver_pic"));
                return ok();
            case "driver/state":
                int state = (int) number(body.get("state"));
                if (state < 2 || state > 9)
                    throw new IllegalArgumentException("A state runs from 2 to 9");
                if (trip == null)
                    return null;
                trip.state = state;
                trip.count = body.get("count") == null ? 0 : (int) number(body.get("count"));
                return ok();
            case "driver/position":
                trucks.put(str(body, "car_id"), new double[]{number(body.get("lat")), number(body.get("lng"))});
                return ok();
        }
        Account me = token == null || token.isEmpty() ? null : byToken(token);
        if (me == null && !PUBLIC.contains(path))
            return error("Please sign in again");
        return action(path, body, host, me);
    }

    private Map<String, Object> action(String path, Map<String, Object> body, String host, Account me) {
        String phone = str(body, "phone");
        Account account = accounts.get(phone);
        Trip trip = trip(str(body, "trip_id"));
        if (trip != null && trip.owner != me)
            trip = null;
        switch (path) {
            case "checkNumber":
                return ok("new", account == null);
            case "userRegisterByPhone":
                if (account != null)
                    return error("This number is already registered");
                pins.put(phone, code());
                send(phone, "Your sign-up PIN is " + pins.get(phone), pins.get(phone));
                return ok("message", "A PIN was sent to " + phone);
            case "confirmPin":
                if (!str(body, "pin").equals(pins.get(phone)))
                    return error("The PIN is not correct");
                pins.remove(phone);
                confirmedPhones.add(phone);
                return ok("message", "Number confirmed");
            case "registerIndividual":
            case "registerCompany":
                return register(body, path.equals("registerCompany"));
            case "logIn":
                if (account == null || !account.password.equals(str(body, "password")))
                    return error("Wrong phone number or password");
                account.token = UUID.randomUUID().toString();
                return map("status", account.activated ? "ok" : "ended", "message", "", "token", account.token);
            case "validateUser":
                Account holder = byToken(str(body, "token"));
                if (holder != null && !holder.activated)
                    return map("status", "ended", "message", "This account is not activated");
                return ok("valid", holder != null);
            case "forgetPassword":
                account = byUsername(str(body, "username"));
                if (account == null)
                    return error("No account has this phone number or e-mail");
                resetCodes.put(account.phone, code());
                send(str(body, "username"), "Your password reset code is " + resetCodes.get(account.phone), resetCodes.get(account.phone));
                return ok("message", "A code was sent to " + str(body, "username"));
            case "checkToken":
                if (byResetCode(body) == null)
                    return error("The code is not correct");
                return ok("message", "Code confirmed");
            case "changePasswordUT":
                account = byResetCode(body);
                if (account == null || str(body, "password").isEmpty())
                    return error("The code is not correct");
                resetCodes.remove(account.phone);
                account.password = str(body, "password");
                account.token = null;
                return ok("message", "Password changed");
            case "changePassword":
                if (!me.password.equals(str(body, "old_password")) || str(body, "new_password").isEmpty())
                    return error("The old password is not correct");
                me.password = str(body, "new_password");
                me.token = null;
                return ok("message", "Password changed");
            case "getUserData":
                return ok("user", user(me));
            case "editCompanyData":
                if (!me.type.equals("company"))
                    return error("Only a company account has company data");
                if (!companyData(me, body, "city"))
                    return error("Choose a governorate and a category");
                return ok("message", "Company data saved");
            case "getCities":
                return ok("list", names(GOVERNORATES));
            case "getCategory":
                return ok("list", names(CATEGORIES));
            case "createLocationUser":
                me.location = map("address", str(body, "address"), "lat", number(body.get("lat")), "lng", number(body.get("lng")));
                return ok("message", "Location saved");
            case "getCredit":
                return ok("credit", money(me.credit));
            case "applyPromo":
                Object[] promo = promo(WALLET_CODES, str(body, "code"));
                if (promo == null || !me.usedCodes.add((String) promo[0]))
                    return error("This code has expired or was used");
                me.credit += (Double) promo[1];
                return ok("message", money((Double) promo[1]) + " added to your wallet");
            case "getCars":
                List<Map<String, Object>> cars = new ArrayList<>();
                for (Object[] car : CARS) {
                    cars.add(map("id", car[0], "title", car[1], "icon", icon(host, car[2]), "sub_cars", List.of(map("id", car[3],
                            "title", car[4], "width", car[5], "length", car[6], "height", car[7], "icon", icon(host, car[2])))));
                }
                return ok("cars", cars);
            case "getGoods":
                List<Map<String, Object>> goods = new ArrayList<>();
                for (int i = 0; i < GOODS.size(); i++)
                    goods.add(map("id", String.valueOf(i + 1), "title", GOODS.get(i)));
                return ok("goods", goods);
            case "getDistance":
            case "getTripCostMultiPoint":
            case "applyPromoCode":
                return quote(body, path.equals("applyPromoCode"));
            case "bookTrip":
            case "multiBookTrip":
                return book(me, body, path.equals("multiBookTrip"));
            case "getTrips":
                String type = str(body, "type");
                boolean multi = type.endsWith(MULTI);
                int list = Arrays.asList("FutureTrips", "CurrentTrips", "OldTrips").indexOf(multi ? type.substring(0, type.length() - MULTI.length()) : type);
                if (list < 0)
                    return error("Unknown trip list");
                // Future: booked (state 2); current: under way (3 to 8); old: finished (9), newest first.
                int[][] states = {{2, 2}, {3, 8}, {9, 9}};
                return ok("trips", trips(me, multi, states[list][0], states[list][1], list == 2, host));
            case "getNotRatedTrips":
                List<Map<String, Object>> notRated = new ArrayList<>();
                for (Trip t : trips)
                    if (t.owner == me && !t.cancelled && t.state == 9 && t.rat == 0)
                        notRated.add(json(t, host));
                return ok("trips", notRated);
            case "getCurrentOneTrip":
                // A trip under way comes first, then the next booked one.
                Trip current = trips.stream().filter(t -> t.owner == me && !t.cancelled && t.state < 9)
                        .min(Comparator.comparing(t -> (t.state > 2 ? "0" : "1") + t.date)).orElse(null);
                if (current == null)
                    return error("No current trip");
                return ok("trip", json(current, host));
            case "getTripStatue":
                if (trip == null || trip.cancelled)
                    return error("No such trip");
                return ok("state", trip.state, "count", trip.count);
            case "getLocationCar":
                double[] position = trucks.get(str(body, "car_id"));
                if (position == null)
                    return error("No position for this truck yet");
                return ok("lat", position[0], "lng", position[1]);
            case "cancelTrip":
                if (trip == null || trip.cancelled || trip.state >= 5)
                    return error("This trip can no longer be cancelled");
                trip.cancelled = true;
                return ok("message", "Trip cancelled");
            case "rateMyTrip":
                int rate = (int) number(body.get("rate"));
                if (trip == null || trip.state != 9 || rate < 1 || rate > 5)
                    return error("Rate a finished trip from 1 to 5");
                trip.rat = rate;
                trip.comment = str(body, "comment");
                return ok("message", "Thank you for your rating");
            case "getFavoritePlaces":
                return ok("places", me.places);
            case "addFavoritePlaces":
                if (str(body, "title").isEmpty())
                    return error("Enter a title for the place");
                List<String> parts = new ArrayList<>();
                for (String key : new String[]{"address", "street", "city", "governorate"})
                    if (!str(body, key).isEmpty())
                        parts.add(str(body, key));
                me.places.add(map("id", String.valueOf(++lastId), "title", str(body, "title"), "address", String.join(", ", parts),
                        "addressd", str(body, "address"), "gover", str(body, "governorate"), "city", str(body, "city"),
                        "street", str(body, "street"), "lat", number(body.get("lat")), "lng", number(body.get("lng"))));
                return ok("message", "Place saved");
            case "removeFavoritePlaces":
                if (!me.places.removeIf(place -> place.get("id").equals(str(body, "id"))))
                    return error("This place does not exist");
                return ok("message", "Place removed");
        }
        return null;
    }

    private Map<String, Object> register(Map<String, Object> body, boolean company) {
        String phone = str(body, "phone");
        if (accounts.containsKey(phone))
            return error("This number is already registered");
        if (!confirmedPhones.contains(phone))
            return error("Confirm the phone number first");
        if (str(body, "password").isEmpty() || str(body, "name").isEmpty() || str(body, "email").isEmpty())
            return error("Fill in every field");
        if (byUsername(str(body, "email")) != null)
            return error("This e-mail is already registered");
        Account account = new Account();
        account.phone = phone;
        account.password = str(body, "password");
        account.email = str(body, "email");
        account.name = str(body, "name");
        account.type = company ? "company" : "individual";
        if (company && !companyData(account, body, "governorate"))
            return error("Choose a governorate and a category");
        confirmedPhones.remove(phone);
        accounts.put(phone, account);
        return ok("message", "Account created");
    }

    /**
     * Sets the company fields from the body (the governorate under the given key); false, with
     * nothing set, when the governorate or the category is not one of the known ones.
     */
    private static boolean companyData(Account account, Map<String, Object> body, String governorateKey) {
        if (!GOVERNORATES.contains(str(body, governorateKey)) || !CATEGORIES.contains(str(body, "category")))
            return false;
        account.governorate = str(body, governorateKey);
        account.address = str(body, "address");
        account.companyName = str(body, "company_name");
        account.category = str(body, "category");
        account.tripsPerMonth = str(body, "count_trips");
        return true;
    }

    /**
     * A quote from the straight-line legs between the points: one entry per drop point after the pickup, each counting
     * from the pickup, so the last one is the whole trip. With a trip code, sent with the trip's two ends, the cost of
     * the route last quoted between them (through a distribution trip's drop points) less the code's share.
     */
    private Map<String, Object> quote(Map<String, Object> body, boolean withCode) {
        Object[] car = car(str(body, "car_id"));
        List<?> lats = list(body, "lats");
        List<?> lngs = list(body, "lngs");
        if (car == null)
            return error("Choose a car");
        if (lats.size() < 2 || lats.size() != lngs.size())
            return error("Choose the trip's points");
        double[] km = km(lats, lngs);
        int last = lats.size() - 1;
        String ends = number(lats.get(0)) + "," + number(lngs.get(0)) + " " + number(lats.get(last)) + "," + number(lngs.get(last));
        if (withCode) {
            Object[] promo = promo(TRIP_CODES, str(body, "code"));
            if (promo == null)
                return error("This code has expired or does not exist");
            return ok("message", money(routes.getOrDefault(ends, km[km.length - 1]) * (Double) car[8] * (1 - (Double) promo[1])));
        }
        routes.put(ends, km[km.length - 1]);
        List<Map<String, Object>> costs = new ArrayList<>();
        for (int i = 1; i < km.length; i++)
            costs.add(map("cost", money(km[i] * (Double) car[8]), "distance", distance(km[i]), "time", minutes(km[i]),
                    "cost_per_helper", money((Double) car[9])));
        return ok("costs", costs);
    }

    /**
     * Stores a booking sent with the app's BookingData fields. The cost is worked out here: the quote, less a trip
     * code's share, plus the helpers.
     */
    private Map<String, Object> book(Account me, Map<String, Object> body, boolean multi) {
        if (!me.activated)
            return map("status", "ended", "message", "This account is not activated");
        List<?> lats = multi ? list(body, "lats") : Arrays.asList(body.get("start_point_x"), body.get("end_point_x"));
        List<?> lngs = multi ? list(body, "lngs") : Arrays.asList(body.get("start_point_y"), body.get("end_point_y"));
        List<?> titles = multi ? list(body, "titles") : Arrays.asList(title(body, "U", "nameSander"), title(body, "D", "nameReceiver"));
        Object[] car = car(str(body, "car_id"));
        int good = -1;
        for (int i = 0; i < GOODS.size(); i++)
            if (str(body, "good_Id").equals(String.valueOf(i + 1)))
                good = i;
        if (car == null || good < 0 || lats.size() < 2 || lats.size() != lngs.size() || lats.size() != titles.size())
            return error("The booking is missing data");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setLenient(false);
        try {
            format.parse(str(body, "date"));
        } catch (ParseException e) {
            return error("Choose a valid date");
        }
        double share = 0;
        if (!str(body, "promo_code").isEmpty()) {
            Object[] promo = promo(TRIP_CODES, str(body, "promo_code"));
            if (promo == null)
                return error("This code has expired or does not exist");
            share = (Double) promo[1];
        }
        Trip trip = new Trip();
        trip.id = String.valueOf(++lastId);
        trip.owner = me;
        trip.multi = multi;
        trip.date = str(body, "date");
        trip.good = GOODS.get(good);
        trip.car = car;
        trip.booking = body;
        trip.points = new ArrayList<>();
        for (int i = 0; i < lats.size(); i++)
            trip.points.add(map("title", titles.get(i), "lat", number(lats.get(i)), "lng", number(lngs.get(i))));
        double[] km = km(lats, lngs);
        trip.km = km[km.length - 1];
        trip.cost = trip.km * (Double) car[8] * (1 - share) + number(body.get("countHelpers")) * (Double) car[9];
        trips.add(trip);
        return ok("message", "Trip booked", "trip_id", trip.id);
    }

    /**
     * A single trip's point title: the address parts given for that end, else the person's name.
     */
    private static String title(Map<String, Object> body, String end, String person) {
        List<String> parts = new ArrayList<>();
        for (String key : new String[]{"address", "street", "city", "gover"})
            if (!str(body, key + end).isEmpty())
                parts.add(str(body, key + end));
        return parts.isEmpty() ? str(body, person) : String.join(", ", parts);
    }

    private List<Map<String, Object>> trips(Account me, boolean multi, int from, int to, boolean newestFirst, String host) {
        List<Trip> found = new ArrayList<>();
        for (Trip t : trips)
            if (t.owner == me && !t.cancelled && t.multi == multi && t.state >= from && t.state <= to)
                found.add(t);
        found.sort(Comparator.comparing(t -> t.date));
        if (newestFirst)
            Collections.reverse(found);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Trip t : found)
            list.add(json(t, host));
        return list;
    }

    private static Map<String, Object> json(Trip t, String host) {
        return map("id", t.id, "date", t.date, "points", t.points, "car", t.car[4], "car_icon", icon(host, t.car[2]),
                "car_id", t.carId, "num_car", t.numCar, "driver", t.driver, "driver_pic", t.driverPic,
                "driver_number", t.driverNumber, "cost", money(t.cost), "good", t.good, "distance", distance(t.km),
                "time", minutes(t.km), "rat", t.rat);
    }

    private static Map<String, Object> user(Account a) {
        return map("name", a.name, "email", a.email, "phone", a.phone, "type", a.type, "city", a.governorate,
                "company_name", a.companyName, "category_name", a.category, "address", a.address, "count_trips", a.tripsPerMonth);
    }

    private Trip trip(String id) {
        for (Trip t : trips)
            if (t.id.equals(id))
                return t;
        return null;
    }

    private Account byToken(String token) {
        for (Account a : accounts.values())
            if (token.equals(a.token))
                return a;
        return null;
    }

    private Account byUsername(String phoneOrEmail) {
        for (Account a : accounts.values())
            if (a.phone.equals(phoneOrEmail) || a.email.equalsIgnoreCase(phoneOrEmail))
                return a;
        return null;
    }

    private Account byResetCode(Map<String, Object> body) {
        Account account = byUsername(str(body, "username"));
        return account != null && str(body, "code").equals(resetCodes.get(account.phone)) ? account : null;
    }

    private String code() {
        return String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    private void send(String to, String text, String code) {
        outbox.put(to, map("to", to, "text", text, "code", code));
    }

    private static Object[] car(String subCarId) {
        for (Object[] car : CARS)
            if (car[3].equals(subCarId))
                return car;
        return null;
    }

    /**
     * The code's row while it is still valid, else null.
     */
    private static Object[] promo(Object[][] codes, String code) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (Object[] promo : codes)
            if (promo[0].equals(code.trim().toUpperCase(Locale.US)) && today.compareTo((String) promo[2]) <= 0)
                return promo;
        return null;
    }

    /**
     * Distance from the first point to each point along the legs, in km.
     */
    private static double[] km(List<?> lats, List<?> lngs) {
        double[] km = new double[lats.size()];
        for (int i = 1; i < km.length; i++) {
            double lat1 = Math.toRadians(number(lats.get(i - 1))), lat2 = Math.toRadians(number(lats.get(i)));
            double dLat = lat2 - lat1, dLng = Math.toRadians(number(lngs.get(i)) - number(lngs.get(i - 1)));
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            km[i] = km[i - 1] + 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
        }
        return km;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String distance(double km) {
        return String.format(Locale.US, "%.1f km", km);
    }

    private static String minutes(double km) {
        return String.valueOf(Math.round(km / SPEED_KMH * 60));
    }

    private static String icon(String host, Object colour) {
        return colour == null ? null : "http://" + host + "/icon/" + colour + ".png";
    }

    private static byte[] square(int rgb) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++)
            for (int y = 0; y < 96; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static List<Map<String, Object>> names(List<String> names) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < names.size(); i++)
            list.add(map("id", String.valueOf(i + 1), "name", names.get(i)));
        return list;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return query;
    }

    private static String str(Map<String, Object> body, String key) {
        Object value = body.get(key);
        return value == null ? "" : value.toString();
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    private static List<?> list(Map<String, Object> body, String key) {
        Object value = body.get(key);
        return value instanceof List ? (List<?>) value : Collections.emptyList();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> map = map("status", "ok", "message", "");
        map.putAll(map(keysAndValues));
        return map;
    }

    private static Map<String, Object> error(String message) {
        return map("status", "error", "message", message);
    }
}
