/*
 * Checks the launcher's routing from the saved login state. Each launch builds LauncherActivity,
 * requires that it is finishing, and reads the activity it started. The signed-out case relies on
 * AppTest's setup saving LoginState.OUT before every test. Saving LoginState.IN with a token and
 * launching again must then lead to home.
 */
package oka.truck.com.okatruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import oka.truck.com.okatruck.data.sharedpreferences.LoginState;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.LauncherActivity;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.signInUp.SignFragment;
import oka.truck.com.okatruck.ui.signInUp.SignInUpActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1: the launcher opens sign-in when signed out and home when signed in.
 */
public class LauncherTest extends AppTest {

    /**
     * A fresh launcher is built on each call, so it reads the login state saved at that moment.
     */
    private static Intent launch() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void signedOutOpensSignInAndSignedInOpensHome() {
        Intent next = launch();
        assertEquals(SignInUpActivity.class.getName(), next.getComponent().getClassName());
        // Built from the launcher's own intent, so the screen starts as it would after launch.
        AppCompatActivity sign = Robolectric.buildActivity(SignInUpActivity.class, next).setup().get();
        // The phone form must be the first fragment shown in the sign frame.
        assertTrue(sign.getSupportFragmentManager().findFragmentById(R.id.content_frame_sign) instanceof SignFragment);

        SharedPreferencesModel.saveDataLogin(LoginState.IN, "token", RuntimeEnvironment.getApplication());
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
