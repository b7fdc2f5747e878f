package oka.truck.com.okatruck;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.libraries.places.api.Places;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.sharedpreferences.LoginState;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.BackendServer;

/**
 * Base of the app's tests: one backend stand-in (with the geocoding one) on a free port for the
 * whole run, the app's settings pointed at it, a signed-out start, and the plain requests a test
 * sends in the place of the SMS gateway, the drivers and the staff.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static BackendServer backend;
    protected static String server;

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
}
