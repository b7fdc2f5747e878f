/*
 * Checks the stored login state, token and language, and when the cached user is dropped. The
 * first test writes through saveDataLogin and changeLang and reads back; it also shows the token
 * is held in memory, since editing the store behind the model's back does not change it. The
 * second sets a cached user, sees it returned at once, then saves a new login and expects the next
 * getUser to ask the backend.
 */
package oka.truck.com.okatruck.data.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.data.apis.UserData;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.User;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The stored session and language, the token kept in memory, and the user cache a new login drops.
 */
public class SharedPreferencesModelTest extends AppTest {
    @Test
    public void loginStateLanguageAndCachedToken() {
        // With nothing stored, the token and language read as empty strings rather than null.
        assertFalse(SharedPreferencesModel.checkLogin(app));
        assertEquals("", SharedPreferencesModel.getToken(app));
        assertEquals("", SharedPreferencesModel.getLang(app));

        SharedPreferencesModel.saveDataLogin(LoginState.IN, "first", app);
        assertTrue(SharedPreferencesModel.checkLogin(app));
        // The token is read once and kept until the next login is saved.
        app.getSharedPreferences("OkaTruckDataCustomer", Context.MODE_PRIVATE).edit().putString("access_token", "other").commit();
        assertEquals("first", SharedPreferencesModel.getToken(app));
        // Logging out with an empty token clears the in-memory token too.
        SharedPreferencesModel.saveDataLogin(LoginState.OUT, "", app);
        assertFalse(SharedPreferencesModel.checkLogin(app));
        assertEquals("", SharedPreferencesModel.getToken(app));

        SharedPreferencesModel.changeLang("ar", app);
        assertEquals("ar", SharedPreferencesModel.getLang(app));
        SharedPreferencesModel.changeLang("en", app);
        assertEquals("en", SharedPreferencesModel.getLang(app));
    }

    @Test
    public void userCachedUntilNextLogin() {
        // getUser takes an activity, so a bare one is built and set up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User cached = new User("Mona", "mona@example.com", "01000000001", "individual");
        UserData.setUser(cached);
        List<Object> answers = new ArrayList<>();
        WebServices.OnGetUserData listener = new WebServices.OnGetUserData() {
            @Override
            public void onSuccess(User user) {
                answers.add(user);
            }

            @Override
            public void onFail() {
                answers.add("fail");
            }
        };
        UserData.getUser(activity, listener);
        // The cached user arrives before getUser returns, so no waiting is needed, and it is the
        // very same object.
        assertSame(cached, answers.get(0));

        // A new login drops the cache: the user is asked of the backend, which knows no such session.
        SharedPreferencesModel.saveDataLogin(LoginState.IN, "unknown-session", app);
        UserData.getUser(activity, listener);
        // The backend answer comes on another thread, so the test waits for the second entry.
        waitFor(() -> answers.size() == 2);
        assertEquals("fail", answers.get(1));
    }
}
