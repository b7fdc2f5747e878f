/*
 * Drives the sign-in and sign-up screens end to end under Robolectric. Each test starts from
 * SignInUpActivity with the number from newPhone(), fills forms by setting text and clicking
 * views, then checks the started intents, shown fragments, toasts, login flag and the account
 * record read back with account(phone). openProfileForm feeds both registrations.
 * registerIndividual signs out afterwards, so the sign-in and reset tests begin logged out with a
 * registered number. phone is an instance field, and JUnit makes a new instance for each test
 * method, so each test has its own number.
 */
package oka.truck.com.okatruck.ui.signInUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.sharedpreferences.LoginState;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.generalcomponents.WebActivity;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.signInUp.SignUp.CreateProfileActivity;
import oka.truck.com.okatruck.ui.signInUp.SignUp.confirm.ConfirmPinFragment;
import oka.truck.com.okatruck.ui.signInUp.forgetpassword.ConfirmCodeFragment;
import oka.truck.com.okatruck.ui.signInUp.forgetpassword.ForgetPasswordFragment;
import oka.truck.com.okatruck.ui.signInUp.forgetpassword.NewPasswordFragment;
import oka.truck.com.okatruck.ui.signInUp.signIn.SignInFragment;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2 to 6: phone sign-up, registering an individual and a company, sign-in, and the password
 * reset, each driven from the phone form of SignInUpActivity through the stand-in backend.
 */
public class SignInUpTest extends AppTest {
    /**
     * The one password every account here is created with; the sign-in test uses it again after
     * the wrong one is refused.
     */
    private static final String PASSWORD = "secret123";
    private final String phone = newPhone();
    private final String email = "u" + phone + "@mail.com";

    @Test
    public void phoneSignUpOpensProfileForm() {
        CreateProfileActivity profile = openProfileForm();
        // The company fields stay hidden on the default tab, which the individual registration
        // submits from.
        assertEquals(View.GONE, profile.findViewById(R.id.company_layout_data).getVisibility());
    }

    @Test
    public void registerIndividualSignsIn() throws Exception {
        registerIndividual();
        // account(phone) returns the saved record as JSON; its type field tells which tab the form
        // was submitted from.
        assertEquals("individual", account(phone).getString("type"));
    }

    @Test
    public void registerCompanySignsIn() throws Exception {
        CreateProfileActivity profile = openProfileForm();
        // The company tab is chosen before filling in, so the company fields are part of the
        // submission checked below.
        profile.findViewById(R.id.tabcomSup).performClick();
        fillPerson(profile);
        ((EditText) profile.findViewById(R.id.comp_name)).setText("Nile Freight");
        ((EditText) profile.findViewById(R.id.comp_address)).setText("12 Nile Street");
        // pick's results are kept so the stored city and category are compared with what was
        // chosen rather than with fixed text.
        String governorate = pick(profile, R.id.text_govern, 1);
        String category = pick(profile, R.id.text_category, 2);
        profile.findViewById(R.id.perMon).performClick();
        // The count menu opens as its own window, so the newest window view is searched for its
        // ListView instead of the activity's views.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = (ListView) find(windows.get(windows.size() - 1), v -> v instanceof ListView);
        // Position 1 of the menu is the "6-10" entry, as the next assertion and the stored
        // count_trips show.
        menu.performItemClick(null, 1, 1);
        assertEquals("6-10", ((TextView) profile.findViewById(R.id.perMon)).getText().toString());

        // Opening the terms page must not lose the filled form: the account is then created from
        // the same profile activity.
        tap(profile, R.string.terms_and_conditions);
        Activity web = start(profile, WebActivity.class);
        assertEquals(web.getString(R.string.terms_and_conditions), ((TextView) web.findViewById(R.id.app_bar_title)).getText().toString());

        createAccountOpensHome(profile);
        JSONObject account = account(phone);
        assertEquals("company", account.getString("type"));
        assertEquals(governorate, account.getString("city"));
        assertEquals(category, account.getString("category_name"));
        assertEquals("6-10", account.getString("count_trips"));
        assertEquals("Nile Freight", account.getString("company_name"));
    }

    @Test
    public void signInWithPasswordAndRefuseWrongOne() {
        registerIndividual();
        AppCompatActivity sign = phoneForm();
        // An already registered number leads to the password fragment instead of the confirm
        // dialog, with the number carried into its phone field.
        waitFor(() -> shown(sign) instanceof SignInFragment);
        assertEquals(phone, ((TextView) sign.findViewById(R.id.phone)).getText().toString());
        ((EditText) sign.findViewById(R.id.password)).setText("wrong-one");
        sign.findViewById(R.id.button_sign_in).performClick();
        String failed = sign.getString(R.string.sign_in_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After a refused password no activity is started and the login flag stays false, so the
        // same activity is reused for the right password.
        assertNull(shadowOf(sign).getNextStartedActivity());
        assertFalse(SharedPreferencesModel.checkLogin(sign));

        signIn(sign, PASSWORD);
    }

    @Test
    public void forgotPasswordByEmailThenSignIn() {
        registerIndividual();
        AppCompatActivity sign = phoneForm();
        waitFor(() -> shown(sign) instanceof SignInFragment);
        sign.findViewById(R.id.forget_password).performClick();
        waitFor(() -> shown(sign) instanceof ForgetPasswordFragment);
        // With the email tab chosen, the reset code goes to the email and is read back with
        // outbox(email).
        sign.findViewById(R.id.tabemailSup).performClick();
        ((EditText) sign.findViewById(R.id.email)).setText(email);
        sign.findViewById(R.id.buttonconfpass).performClick();
        waitFor(() -> shown(sign) instanceof ConfirmCodeFragment);
        ((EditText) sign.findViewById(R.id.txt_pin_entry)).setText(outbox(email));
        waitFor(() -> shown(sign) instanceof NewPasswordFragment);
        ((EditText) sign.findViewById(R.id.password)).setText("newsecret9");
        ((EditText) sign.findViewById(R.id.verify_password)).setText("newsecret9");
        sign.findViewById(R.id.buttonsin).performClick();
        // Saving the new password returns to the phone form, so the number must be submitted again
        // to reach sign-in.
        waitFor(() -> shown(sign) instanceof SignFragment);

        submitPhone(sign);
        waitFor(() -> shown(sign) instanceof SignInFragment);
        signIn(sign, "newsecret9");
    }

    /**
     * Job 2's path: a new number, the confirm dialog, the PIN from the outbox, then the profile
     * form started by the PIN screen.
     */
    private CreateProfileActivity openProfileForm() {
        AppCompatActivity sign = phoneForm();
        // A number not yet registered brings up a confirm dialog naming it; its message must
        // contain the number before the PIN step.
        Dialog confirm = dialogWith(R.id.done_dialog);
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains(phone));
        confirm.findViewById(R.id.done_dialog).performClick();
        waitFor(() -> shown(sign) instanceof ConfirmPinFragment);
        assertEquals(phone, ((TextView) sign.findViewById(R.id.phone)).getText().toString());
        ((EditText) sign.findViewById(R.id.txt_pin_entry)).setText(outbox(phone));
        Intent next = started(sign);
        assertEquals(CreateProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        // The PIN screen finishes the sign-in activity as it starts the profile form, so the form
        // is built from that intent.
        assertTrue(sign.isFinishing());
        return Robolectric.buildActivity(CreateProfileActivity.class, next).setup().get();
    }

    /**
     * Job 3's path, after which the test signs out again.
     */
    private void registerIndividual() {
        CreateProfileActivity profile = openProfileForm();
        fillPerson(profile);
        createAccountOpensHome(profile);
        // Signing out here leaves the account registered but the app logged out, the state that
        // sign-in and the reset flow start from.
        SharedPreferencesModel.saveDataLogin(LoginState.OUT, "", profile);
    }

    private void fillPerson(Activity profile) {
        ((EditText) profile.findViewById(R.id.fullname)).setText("Sara Ahmed");
        ((EditText) profile.findViewById(R.id.email)).setText(email);
        ((EditText) profile.findViewById(R.id.password)).setText(PASSWORD);
        ((EditText) profile.findViewById(R.id.verify_password)).setText(PASSWORD);
        profile.findViewById(R.id.checkBox).performClick();
    }

    private static void createAccountOpensHome(Activity profile) {
        tap(profile, R.string.create_account);
        // Both registrations must end in HomeActivity with the login flag set.
        assertHome(started(profile));
    }

    private AppCompatActivity phoneForm() {
        AppCompatActivity sign = Robolectric.buildActivity(SignInUpActivity.class).setup().get();
        submitPhone(sign);
        return sign;
    }

    private void submitPhone(Activity sign) {
        ((EditText) sign.findViewById(R.id.phone)).setText(phone);
        sign.findViewById(R.id.button_sign).performClick();
    }

    private static void signIn(Activity sign, String password) {
        ((EditText) sign.findViewById(R.id.password)).setText(password);
        sign.findViewById(R.id.button_sign_in).performClick();
        assertHome(started(sign));
    }

    private static void assertHome(Intent next) {
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The flag is read through the application context, since the activity that started home
        // may already be finishing.
        assertTrue(SharedPreferencesModel.checkLogin(RuntimeEnvironment.getApplication()));
    }

    private static Fragment shown(AppCompatActivity sign) {
        // The current step is whichever fragment sits in content_frame_sign; callers poll it with
        // waitFor because a swap can come after the click returns.
        return sign.getSupportFragmentManager().findFragmentById(R.id.content_frame_sign);
    }
}
