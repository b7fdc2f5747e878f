/*
 * Walks a new number through register, PIN check and account creation, then the errors the backend
 * returns for a number already taken and a wrong password. Each listener field appends a tagged
 * string to answers, and answer waits for the oldest one and removes it, so every call must be
 * followed by its answer() before the next. The last part points serverUrl at a port with nothing
 * listening, so the registration and password calls must report failure locally.
 */
package oka.truck.com.okatruck.data.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import org.junit.Test;

/**
 * How the sign-in and sign-up calls hand on a success, the backend's error message, and a backend
 * that can't be reached.
 */
public class WebServicesTest extends AppTest {
    /**
     * One queue is shared by all three listeners; the calls are made one at a time, so arrival
     * order matches call order.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Blocks until something has arrived, then takes the oldest answer, first in, first out.
     */
    private String answer() {
        waitFor(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    private final WebServices.OnSendSms sms = new WebServices.OnSendSms() {
        public void onSuccess() {
            answers.add("ok");
        }

        public void onFail(String message) {
            answers.add("fail " + message);
        }
    };

    private final WebServices.OnUpdateUserInfo update = new WebServices.OnUpdateUserInfo() {
        public void onError(String message) {
            answers.add("error " + message);
        }

        public void onSuccess(String message) {
            answers.add("ok " + message);
        }

        public void onFail() {
            answers.add("fail");
        }
    };

    private final WebServices.OnLogIn logIn = new WebServices.OnLogIn() {
        public void onSuccess() {
            answers.add("ok");
        }

        public void onFail() {
            answers.add("fail");
        }
    };

    @Test
    public void successErrorMessageAndUnreachableBackend() throws Exception {
        String phone = newPhone();
        WebServices.userRegisterByPhone(phone, app, sms);
        assertEquals("ok", answer());
        // "x" is never a valid PIN; the failure carries the backend's message through onFail.
        WebServices.confirmPin(phone, "x", app, sms);
        assertEquals("fail The PIN is not correct", answer());
        // outbox returns the PIN the backend sent to this number.
        WebServices.confirmPin(phone, outbox(phone), app, sms);
        assertEquals("ok", answer());
        WebServices.createAccount(phone, "secret123", "u" + phone + "@mail.com", "Sara Ahmed", app, update);
        assertEquals("ok Account created", answer());

        WebServices.userRegisterByPhone(phone, app, sms);
        assertEquals("fail This number is already registered", answer());
        WebServices.createAccount(phone, "secret123", "v" + phone + "@mail.com", "Sara Ahmed", app, update);
        assertEquals("error This number is already registered", answer());
        // A wrong password ends in onFail; only the first answer is read, so "ended" is not
        // expected here.
        WebServices.logIn(phone, "wrong", app, logIn, () -> answers.add("ended"));
        assertEquals("fail", answer());
        // With the account switched off, a correct login ends in the end callback, and the session
        // is still saved.
        backend("admin/activate", "{\"phone\":\"" + phone + "\",\"activated\":false}");
        WebServices.logIn(phone, "secret123", app, logIn, () -> answers.add("ended"));
        assertEquals("ended", answer());
        assertTrue(SharedPreferencesModel.checkLogin(app));

        // Port 0 picks a free port; closing the socket at the end of this block leaves it unbound,
        // so later connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            WebServices.serverUrl = "http://localhost:" + closed.getLocalPort() + "/";
        }
        WebServices.userRegisterByPhone(phone, app, sms);
        // Without a server, the SMS listener gets the app's invalid string and the update listener
        // its plain onFail.
        assertEquals("fail " + app.getString(R.string.invalid), answer());
        WebServices.forgetPassword(phone, app, update);
        assertEquals("fail", answer());
    }
}
