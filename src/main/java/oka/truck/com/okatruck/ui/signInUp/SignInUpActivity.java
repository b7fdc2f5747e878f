/*
 * Hosts the sign-in and sign-up fragments in content_frame_sign, locked to portrait and with the
 * saved language applied. SignFragment sets the static checkBack flag when it swaps in
 * SignInFragment, and the next back press then restores SignFragment instead of leaving. Static
 * fields outlive the activity, so both flags are cleared in onCreate.
 */
package oka.truck.com.okatruck.ui.signInUp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.generalcomponents.Container;
import oka.truck.com.okatruck.ui.generalcomponents.Language;

public class SignInUpActivity extends AppCompatActivity {
    public static boolean checkBack = false;
    public static boolean checkBackDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Language.setLanguage(this);
        checkBack = false;
        checkBackDialog = false;
        inti();
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before showing SignFragment again, so a second back press goes to
        // the default handling.
        if (checkBack) {
            checkBack = false;
            inti();
        } else
            super.onBackPressed();
    }

    void inti() {
        Fragment fragment = new SignFragment();
        Container.setHomeContainer(fragment, SignInUpActivity.this, getSupportFragmentManager(), R.id.content_frame_sign, findViewById(R.id.content_frame_sign));
    }
}
