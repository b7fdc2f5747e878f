/*
 * Covers the home screen's More tab for an individual account and for a company account, the
 * company edit screen, and the password change. openMore builds a new HomeActivity, opens the tab
 * and keeps the controller in the home field, so a test can pause and resume the latest home to
 * make it reload. The profile helper finds the fragment in the tab's profile frame and returns its
 * view only when it is of the expected class. After an edit, the backend account is read back to
 * check what was saved.
 */
package oka.truck.com.okatruck.ui.home.fragments.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The More tab's profile (individual, company and its edit screen) and the password change.
 */
public class MoreTest extends AppTest {
    /** The home screen the More tab was last opened in. */
    private ActivityController<HomeActivity> home;

    /** Location granted, so home starts no permission request among the screens it opens. */
    @Before
    public void grantLocation() {
        // Runs before each test, so every home screen built afterwards already has location.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void profileIndividualAndCompanyWithCompanyDataEdited() throws Exception {
        // First an individual account, so the More tab shows the individual profile.
        String phone = signUp(false);
        MoreFragment more = openMore();
        // The wait covers both the profile fragment being attached and its email loaded, which is
        // the phone at example.com.
        waitFor(() -> profile(more, IndividualFragment.class) != null
                && text(profile(more, IndividualFragment.class), R.id.profile_email).equals(phone + "@example.com"));
        assertEquals(phone, text(profile(more, IndividualFragment.class), R.id.profile_phone));

        // A company sign-up, then a new home screen, so the home field now holds the company's
        // controller.
        String company = signUp(true);
        MoreFragment companyMore = openMore();
        waitFor(() -> profile(companyMore, CompanyFragment.class) != null
                && text(profile(companyMore, CompanyFragment.class), R.id.company_name_text).equals("Nile Movers"));
        View profile = profile(companyMore, CompanyFragment.class);
        assertEquals("Cairo", text(profile, R.id.user_city));
        assertEquals("Retail", text(profile, R.id.category_text));
        assertEquals("1-5", text(profile, R.id.count_trip_text));
        profile.findViewById(R.id.edit).performClick();
        EditCompanyDataActivity edit = start(companyMore.requireActivity(), EditCompanyDataActivity.class);
        waitFor(() -> text(edit.getWindow().getDecorView(), R.id.comp_name).equals("Nile Movers"));
        ((EditText) edit.findViewById(R.id.comp_name)).setText("Delta Freight");
        ((EditText) edit.findViewById(R.id.comp_address)).setText("12 Tahrir Street");
        // The second governorate (index 1) is Giza, which is then shown as the city and saved as
        // it.
        pick(edit, R.id.text_govern, 1);
        tap(edit, R.string.save);
        waitFor(edit::isFinishing);
        // The profile shows the new data only after home is paused and resumed.
        home.pause().resume();
        waitFor(() -> text(profile(companyMore, CompanyFragment.class), R.id.company_name_text).equals("Delta Freight"));
        assertEquals("Giza", text(profile(companyMore, CompanyFragment.class), R.id.user_city));
        JSONObject saved = account(company);
        assertEquals("Delta Freight", saved.getString("company_name"));
        assertEquals("12 Tahrir Street", saved.getString("address"));
        assertEquals("Giza", saved.getString("city"));
    }

    @Test
    public void changePasswordThenSignedOutAtSignIn() {
        String phone = signUp(false);
        MoreFragment more = openMore();
        more.requireView().findViewById(R.id.open_change_password).performClick();
        ChangePasswordActivity screen = start(more.requireActivity(), ChangePasswordActivity.class);
        // The same password again is refused before anything is sent.
        fill(screen, "Secret123", "Secret123");
        assertEquals(app.getString(R.string.password_used), ShadowToast.getTextOfLatestToast());
        fill(screen, "Secret123", "NewSecret9");
        // The first activity the screen starts after a successful change.
        Intent signIn = started(screen);
        assertEquals(SignInUpActivity.class.getName(), signIn.getComponent().getClassName());
        // The flags must be exactly these two, so the sign-in screen starts a new task with the
        // old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, signIn.getFlags());
        // The local login is cleared as well.
        assertFalse(SharedPreferencesModel.checkLogin(app));
        // The backend now accepts the new password.
        assertEquals("ok", call(r -> WebServices.logIn(phone, "NewSecret9", app, r, r)));
    }

    /**
     * Fills the old password and the new one twice, then submits.
     */
    private static void fill(Activity screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.newpassword)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.verify_password)).setText(newPassword);
        screen.findViewById(R.id.buttonsin).performClick();
    }

    private MoreFragment openMore() {
        // setup takes the activity through create, start and resume, so the tab button is ready to
        // tap.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.open_More).performClick();
        return page(home.get(), MoreFragment.class);
    }

    /** The view of the profile shown in the More tab when it is of that class, else null. */
    private static View profile(MoreFragment more, Class<? extends Fragment> type) {
        // The frame may hold another profile class or nothing. isInstance is false for null, so
        // both cases give null.
        Fragment profile = more.getChildFragmentManager().findFragmentById(R.id.profile_frame);
        return type.isInstance(profile) ? profile.getView() : null;
    }
}
