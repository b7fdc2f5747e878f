package oka.truck.com.okatruck.ui.home.fragments.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;
import java.util.Random;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.Activities.ChangePasswordActivity;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.Activities.EditCompanyDataActivity;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.fragments.CompanyFragment;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.fragments.IndividualFragment;
import oka.truck.com.okatruck.ui.signInUp.SignInUpActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The More tab's profile (individual, company and its edit screen) and the password change.
 */
public class MoreTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Location granted, so home starts no permission request among the screens it opens. */
    @Before
    public void grantLocation() {
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void profileIndividualAndCompanyWithCompanyDataEdited() throws Exception {
        String phone = signUp(false);
        MoreFragment more = openMore();
        waitFor(() -> profile(more, IndividualFragment.class) != null
                && text(profile(more, IndividualFragment.class), R.id.profile_email).equals(phone + "@example.com"));
        assertEquals(phone, text(profile(more, IndividualFragment.class), R.id.profile_phone));

        String company = signUp(true);
        MoreFragment companyMore = openMore();
        waitFor(() -> profile(companyMore, CompanyFragment.class) != null
                && text(profile(companyMore, CompanyFragment.class), R.id.company_name_text).equals("Nile Movers"));
        View profile = profile(companyMore, CompanyFragment.class);
        assertEquals("Cairo", text(profile, R.id.user_city));
        assertEquals("Retail", text(profile, R.id.category_text));
        assertEquals("1-5", text(profile, R.id.count_trip_text));
        profile.findViewById(R.id.edit).performClick();
        Intent next = shadowOf(companyMore.getActivity()).getNextStartedActivity();
        EditCompanyDataActivity edit = Robolectric.buildActivity(EditCompanyDataActivity.class, next).setup().get();
        waitFor(() -> text(edit.getWindow().getDecorView(), R.id.comp_name).equals("Nile Movers"));
        ((EditText) edit.findViewById(R.id.comp_name)).setText("Delta Freight");
        ((EditText) edit.findViewById(R.id.comp_address)).setText("12 Tahrir Street");
        edit.findViewById(R.id.text_govern).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_of) != null);
        ListView governorates = ShadowDialog.getLatestDialog().findViewById(R.id.list_of);
        governorates.performItemClick(null, 1, 1);
        button(edit.getWindow().getDecorView(), edit.getString(R.string.save)).performClick();
        waitFor(edit::isFinishing);
        JSONObject saved = backend("admin/account?phone=" + company, null);
        assertEquals("Delta Freight", saved.getString("company_name"));
        assertEquals("12 Tahrir Street", saved.getString("address"));
        assertEquals("Giza", saved.getString("city"));
    }

    @Test
    public void changePasswordThenSignedOutAtSignIn() {
        String phone = signUp(false);
        MoreFragment more = openMore();
        more.requireView().findViewById(R.id.open_change_password).performClick();
        Activity home = more.requireActivity();
        Intent next = shadowOf(home).getNextStartedActivity();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        // The same password again is refused before anything is sent.
        fill(screen, "Secret123", "Secret123");
        assertEquals(app.getString(R.string.password_used), ShadowToast.getTextOfLatestToast());
        fill(screen, "Secret123", "NewSecret9");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignInUpActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, signIn.getFlags());
        assertFalse(SharedPreferencesModel.checkLogin(app));
        Answer answer = new Answer();
        WebServices.logIn(phone, "NewSecret9", app, answer, answer);
        assertEquals("ok", answer.await());
    }

    private static void fill(Activity screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.newpassword)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.verify_password)).setText(newPassword);
        screen.findViewById(R.id.buttonsin).performClick();
    }

    private static MoreFragment openMore() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.open_More).performClick();
        waitFor(() -> true);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof MoreFragment)
                return (MoreFragment) fragment;
        throw new AssertionError("No More tab");
    }

    /** The view of the profile shown in the More tab when it is of that class, else null. */
    private static View profile(MoreFragment more, Class<? extends Fragment> type) {
        Fragment profile = more.getChildFragmentManager().findFragmentById(R.id.profile_frame);
        return type.isInstance(profile) ? profile.getView() : null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Button button(View root, String label) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(label))
            return (Button) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            Button found = button(((ViewGroup) root).getChildAt(i), label);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Signs a new individual or company up and in as the app does; answers the phone. */
    private String signUp(boolean company) {
        String phone = String.format(Locale.US, "01%09d", new Random().nextInt(1_000_000_000));
        Answer answer = new Answer();
        WebServices.userRegisterByPhone(phone, app, answer);
        assertEquals("ok", answer.await());
        WebServices.confirmPin(phone, backend("outbox?to=" + phone, null).optString("code"), app, answer);
        assertEquals("ok", answer.await());
        if (company)
            WebServices.createAccountCompany(phone, "Secret123", phone + "@example.com", "Test User", "Cairo", "5 Nile Street",
                    "Nile Movers", "Retail", "1-5", app, answer);
        else
            WebServices.createAccount(phone, "Secret123", phone + "@example.com", "Test User", app, answer);
        assertEquals("ok", answer.await());
        WebServices.logIn(phone, "Secret123", app, answer, answer);
        assertEquals("ok", answer.await());
        return phone;
    }

    private static class Answer implements WebServices.OnSendSms, WebServices.OnUpdateUserInfo, WebServices.OnLogIn,
            WebServices.LoginSession {
        String result;

        public void onSuccess() {
            result = "ok";
        }

        public void onSuccess(String message) {
            result = "ok";
        }

        public void onFail(String message) {
            result = message;
        }

        public void onError(String message) {
            result = message;
        }

        public void onFail() {
            result = "fail";
        }

        public void onLoginEnded() {
            result = "ended";
        }

        String await() {
            waitFor(() -> result != null);
            String answer = result;
            result = null;
            return answer;
        }
    }
}
