package oka.truck.com.okatruck.ui.generalcomponents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;

/**
 * Address lookup through the geocoding web service, and route drawing on a map.
 */
public class MapApi {
    /**
     * Address of the geocoding service; null uses the geocoding_url string resource.
     */
    public static String geocodingUrl;
    private static final String serverKey = "YOUR_DIRECTIONS_SERVER_KEY";

    /**
     * Draws the route between start and end into mapView once its map is ready, framed on both
     * points.
     */
    public MapApi(final LatLng start, final LatLng end, final Activity activity, MapView mapView, final boolean flag) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.moveCamera(zoom(start, end, activity.getWindowManager()));
                setDirection(googleMap, start, end, activity, flag);
            }
        });
    }

    public static String getCompleteAddressString(double latitude, double longitude, String key, Context context) {
        String language = SharedPreferencesModel.getLang(context).equals("ar") ? "ar" : "en";
        return getCompleteAddressString(latitude, longitude, key, language, context);
    }

    /**
     * Reverse-geocodes the point and returns the part named by key: "address" the full line,
     * "gover" and "state" the governorate, "city" and "cCity" the city, "street" the street; ""
     * when there is none or the lookup fails. The request runs on its own thread, so this may be
     * called from the UI thread too; it waits for the answer.
     */
    public static String getCompleteAddressString(double latitude, double longitude, final String key, String language, Context context) {
        final String url = (geocodingUrl != null ? geocodingUrl : context.getString(R.string.geocoding_url))
                + "?latlng=" + latitude + "," + longitude + "&language=" + language;
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return addressPart(new JSONObject(get(url)), key);
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            return "";
        }
    }

    private static String addressPart(JSONObject answer, String key) throws Exception {
        JSONArray results = answer.getJSONArray("results");
        if (key.equals("address"))
            return results.length() > 0 ? results.getJSONObject(0).getString("formatted_address") : "";
        String type;
        switch (key) {
            case "gover":
            case "state":
                type = "administrative_area_level_1";
                break;
            case "city":
            case "cCity":
                type = "locality";
                break;
            case "street":
                type = "route";
                break;
            default:
                return "";
        }
        for (int i = 0; i < results.length(); i++) {
            JSONArray components = results.getJSONObject(i).getJSONArray("address_components");
            for (int j = 0; j < components.length(); j++) {
                JSONObject component = components.getJSONObject(j);
                JSONArray types = component.getJSONArray("types");
                for (int k = 0; k < types.length(); k++)
                    if (types.getString(k).equals(type))
                        return component.getString("long_name");
            }
        }
        return "";
    }

    /**
     * The body of a GET request (ForceUpdateChecker asks its version through it too).
     */
    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                body.append(line);
            reader.close();
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Adds the driving route from "from" to "to" to the map, with a pin at each end when flag is
     * set. The map is not cleared: callers do that themselves.
     */
    public static void setDirection(final GoogleMap map, final LatLng from, final LatLng to, final Activity activity, final boolean flag) {
        GoogleDirection.withServerKey(serverKey)
                .from(from)
                .to(to)
                .execute(new DirectionCallback() {
                    @Override
                    public void onDirectionSuccess(Direction direction, String rawBody) {
                        if (direction.isOK()) {
                            Leg leg = direction.getRouteList().get(0).getLegList().get(0);
                            map.addPolyline(DirectionConverter.createPolyline(activity, leg.getDirectionPoint(), 3, Color.parseColor("#b40e3b51")));
                            if (flag) {
                                map.addMarker(new MarkerOptions().position(from).icon(BitmapDescriptorFactory.fromResource(R.drawable.minipin)));
                                map.addMarker(new MarkerOptions().position(to).icon(BitmapDescriptorFactory.fromResource(R.drawable.minipin)));
                            }
                        } else {
                            Log.e("MapApi", "direction error " + direction.getErrorMessage());
                        }
                    }

                    @Override
                    public void onDirectionFailure(Throwable t) {
                        Log.e("MapApi", "direction failure", t);
                    }
                });
    }

    /**
     * Camera update framing both points, with a margin of a tenth of the screen width.
     */
    public static CameraUpdate zoom(LatLng from, LatLng to, WindowManager windowManager) {
        return zoom(new LatLngBounds.Builder().include(from).include(to), windowManager);
    }

    /**
     * Camera update framing every drop point of a trip, the middle ones too.
     */
    public static CameraUpdate zoom(List<DropPoint> points, WindowManager windowManager) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (DropPoint point : points)
            builder.include(new LatLng(point.getPoint().getLat(), point.getPoint().getLng()));
        return zoom(builder, windowManager);
    }

    /**
     * Camera update framing the points in the builder, with a margin of a tenth of the screen
     * width.
     */
    public static CameraUpdate zoom(LatLngBounds.Builder builder, WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The bounds are fitted in screen pixels.
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        return CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (int) (width * 0.10));
    }
}
