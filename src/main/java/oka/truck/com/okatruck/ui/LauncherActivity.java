package oka.truck.com.okatruck.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.generalcomponents.Language;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.signInUp.SignInUpActivity;

/**
 * The app's entry point: a signed-in user goes home, anyone else to sign-in.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the next screen inflates its views, so they come in the stored language.
        Language.setLanguage(this);
        startActivity(new Intent(this, SharedPreferencesModel.checkLogin(this)
                ? HomeActivity.class : SignInUpActivity.class));
        finish();
    }
}
