/*
 * Runs the home screen against the test backend for a signed-up user. Most tests book a trip, set
 * its state and drop points left, then pause and resume home so it asks again, and wait for the
 * shown text. Other tests cover the rating prompt for a finished trip, the wallet's promo codes,
 * backend answers that land after home is destroyed, the not-activated dialog leading to support,
 * the language switch that restarts home, the update prompt, and the location, chat user and push
 * token sent on start. Backend answers arrive on other threads, so checks go through waitFor
 * rather than direct asserts.
 */
package oka.truck.com.okatruck.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;
import oka.truck.com.okatruck.ui.home.book.booksetps.MapActivity;
import oka.truck.com.okatruck.ui.home.fragments.HomeFragment;
import oka.truck.com.okatruck.ui.home.fragments.MyWalletFragment;
import oka.truck.com.okatruck.ui.home.fragments.more.MoreFragment;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.SupportActivity;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.TripDetailsActivity;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.tabs.current.CurrentTripActivity;
import oka.truck.com.okatruck.ui.home.homecomponents.HomeSectionPager;
import oka.truck.com.okatruck.ui.home.homecomponents.HomeSectionPagerArabic;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen: its tabs (home card, wallet, language switch), the rating and update prompts,
 * the not-activated dialog leading to support, and the work it does in the background.
 */
public class HomeTest extends AppTest {
    /** Location granted: home asks for no permission, and uploads the last known location if one is set. */
    @Before
    public void grantLocation() {
        // Granted on the application before any activity is built, so every HomeActivity here
        // starts with it.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void homeTabShowsCreditAndCurrentTripOrLeadsToBooking() throws Exception {
        String phone = signUp(false);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View tab = page(home.get(), HomeFragment.class).requireView();
        // A new user shows the no-trip card and a credit of 0.00.
        waitFor(() -> tab.findViewById(R.id.no_trip).getVisibility() == View.VISIBLE && text(tab, R.id.txt_credit).equals("0.00"));
        // With no current trip, the button leads to booking on MapActivity.
        tab.findViewById(R.id.button_myTrips).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        String trip = book(phone, "2030-01-01 10:00:00", false);
        // Assigning a driver gives the card its car, driver name and dial number.
        backend("driver/assign", "{\"trip_id\":\"" + trip + "\",\"car_id\":\"7\",\"driver\":\"Hassan\",\"driver_number\":\"01011112222\"}");
        state(trip, 3, 0);
        // Pausing and resuming makes home fetch the trip again.
        home.pause().resume();
        waitFor(() -> text(tab, R.id.status).equals(app.getString(R.string.on_the_way)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_current).getVisibility());
        assertEquals("Pickup 1 ton", text(tab, R.id.car));
        assertEquals("Hassan", text(tab, R.id.driver_name));
        tab.findViewById(R.id.button_deiler).performClick();
        Intent dial = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01011112222", dial.getDataString());
        // With a current trip, the same button opens CurrentTripActivity, which gets the trip
        // through its static field.
        tab.findViewById(R.id.button_myTrips).performClick();
        assertEquals(CurrentTripActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(trip, CurrentTripActivity.trip.getId());
    }

    @Test
    public void homeCardTextForEachTripState() throws Exception {
        String phone = signUp(false);
        // Booked with a past date as a distribution trip, so the date plays no part while a state
        // is set.
        String trip = book(phone, "2020-01-01 10:00:00", true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View tab = page(home.get(), HomeFragment.class).requireView();
        // State, drop points still to unload, and the text shown; the multi-drop trip has 3 points.
        Object[][] states = {{3, 0, R.string.on_the_way}, {4, 0, R.string.arrived}, {5, 0, R.string.uploading},
                {6, 0, R.string.on_trip}, {7, 0, R.string.downloading}, {8, 0, R.string.trip_end}, {8, 1, null}};
        for (Object[] state : states) {
            state(trip, (Integer) state[0], (Integer) state[1]);
            home.pause().resume();
            // For 8 with one point left the text is downloading with (2), which for this 3-point
            // trip is 3 − 1.
            String shown = state[2] == null ? app.getString(R.string.downloading) + " (2)" : app.getString((Integer) state[2]);
            waitFor(() -> text(tab, R.id.status).equals(shown));
            assertEquals(app.getString(R.string.trip_status), text(tab, R.id.status_title));
            // Each of these states keeps the status title and the time row.
            assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_time).getVisibility());
        }
        // Booked, with its date past: no time row, and the trip opens in the details screen.
        state(trip, 2, 0);
        home.pause().resume();
        waitFor(() -> tab.findViewById(R.id.layout_time).getVisibility() == View.GONE);
        tab.findViewById(R.id.button_myTrips).performClick();
        Intent details = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is told the type "upc".
        assertEquals("upc", details.getStringExtra("type"));
        // Finished: no current trip.
        state(trip, 9, 0);
        home.pause().resume();
        waitFor(() -> tab.findViewById(R.id.no_trip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.layout_current).getVisibility());
        // Booked three and a half days ahead: a countdown in whole days.
        book(phone, date(84 * 60), false);
        home.pause().resume();
        waitFor(() -> tab.findViewById(R.id.status2).getVisibility() == View.VISIBLE);
        // 3.5 days shows as "03", whole days padded to two digits.
        assertEquals("03 " + app.getString(R.string.d), text(tab, R.id.status2));
        assertEquals(app.getString(R.string.remaining_to_start_the_trip), text(tab, R.id.status_title));
        // The countdown replaces the status line.
        assertEquals(View.GONE, tab.findViewById(R.id.status).getVisibility());
    }

    @Test
    public void rateFinishedTripFromHomePrompt() throws Exception {
        String phone = signUp(false);
        String trip = book(phone, "2024-05-01 09:30:00", false);
        state(trip, 9, 0);
        // A finished trip makes home show the rating dialog on start.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // dialogWith finds the open dialog holding that view.
        Dialog rate = dialogWith(R.id.ratingBar);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rate.findViewById(R.id.input)).setText("Careful driver");
        rate.findViewById(R.id.done_dialog).performClick();
        waitFor(() -> !rate.isShowing());
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        // The backend record now holds the rating and comment.
        JSONObject rated = trips(phone).getJSONObject(0);
        assertEquals(4, rated.getInt("rat"));
        assertEquals("Careful driver", rated.getString("comment"));
    }

    @Test
    public void walletAddsPromoCreditAndRefusesExpiredCode() {
        signUp(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.open_MyWallet).performClick();
        View wallet = page(home, MyWalletFragment.class).requireView();
        waitFor(() -> text(wallet, R.id.txt_credit).equals("0.00"));
        EditText code = wallet.findViewById(R.id.code);
        // WELCOME50 adds 50.00 and clears the code field.
        code.setText("WELCOME50");
        wallet.findViewById(R.id.aplay_code).performClick();
        waitFor(() -> text(wallet, R.id.txt_credit).equals("50.00"));
        assertEquals(app.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
        code.setText("SUMMER20");
        wallet.findViewById(R.id.aplay_code).performClick();
        // The apply button shows again once the answer is handled.
        waitFor(() -> wallet.findViewById(R.id.aplay_code).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.be_expired), ShadowToast.getTextOfLatestToast());
        // A refused code leaves the credit as it was.
        assertEquals("50.00", text(wallet, R.id.txt_credit));
    }

    /** Answers that come after home is left are still handled, without the fragment's context. */
    @Test
    public void answersAfterHomeIsLeft() throws Exception {
        String phone = signUp(false);
        // State 8 with one point left so the card's text can be told apart.
        state(book(phone, "2020-01-01 10:00:00", true), 8, 1);
        // Held keeps the backend answer to that request until release; closing it lets any answer
        // still held go on.
        try (Held held = new Held("getTripStatue")) {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            View tab = page(home.get(), HomeFragment.class).requireView();
            waitFor(held::waiting);
            // Home is destroyed while its request is still waiting.
            home.pause().stop().destroy();
            held.release();
            // The answer still reaches the detached tab's views.
            waitFor(() -> text(tab, R.id.status).equals(app.getString(R.string.downloading) + " (2)"));
        }
        try (Held held = new Held("applyPromo")) {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            home.get().findViewById(R.id.open_MyWallet).performClick();
            View wallet = page(home.get(), MyWalletFragment.class).requireView();
            ((EditText) wallet.findViewById(R.id.code)).setText("SUMMER20");
            wallet.findViewById(R.id.aplay_code).performClick();
            waitFor(held::waiting);
            home.pause().stop().destroy();
            // Counted before release so exactly one new toast is expected.
            int toasts = ShadowToast.shownToastCount();
            held.release();
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
            assertEquals(app.getString(R.string.be_expired), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void notActivatedAccountIsSentToSupport() {
        String phone = signUp(false);
        // The account is switched off before home starts.
        backend("admin/activate", "{\"phone\":\"" + phone + "\",\"activated\":false}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = dialogWith(R.id.message);
        assertEquals(app.getString(R.string.activate_account), text(dialog.getWindow().getDecorView(), R.id.title));
        dialog.findViewById(R.id.done_dialog).performClick();
        // Done on the dialog opens SupportActivity.
        SupportActivity support = start(home, SupportActivity.class);
        support.findViewById(R.id.call_support).performClick();
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.support_phone_number), dial.getDataString());
        support.findViewById(R.id.chat_support).performClick();
        // Chat support only needs to show some toast here.
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void languageSwitchToArabicAndBack() {
        HomeActivity english = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Goes through the More tab's change-language button and builds the restarted home.
        HomeActivity arabic = switchLanguage(english);
        assertEquals("ar", SharedPreferencesModel.getLang(arabic));
        ViewPager pager = arabic.findViewById(R.id.stepper_pager);
        assertTrue(pager.getAdapter() instanceof HomeSectionPagerArabic);
        // The Arabic pager runs in reverse, so home starts on page 3.
        assertEquals(3, pager.getCurrentItem());
        View screen = arabic.getWindow().getDecorView();
        assertEquals(View.LAYOUT_DIRECTION_RTL, screen.getLayoutDirection());
        Configuration ar = new Configuration(app.getResources().getConfiguration());
        ar.setLocale(new Locale("ar"));
        // The label is read from an Arabic configuration, not a hard-coded string.
        assertEquals(app.createConfigurationContext(ar).getString(R.string.home), text(screen, R.id.text_btn_home));
        arabic.findViewById(R.id.open_More).performClick();
        // More is page 0 in the Arabic order.
        assertEquals(0, pager.getCurrentItem());

        HomeActivity back = switchLanguage(arabic);
        assertEquals("en", SharedPreferencesModel.getLang(back));
        pager = back.findViewById(R.id.stepper_pager);
        assertTrue(pager.getAdapter() instanceof HomeSectionPager);
        // In English home is page 0 again.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.LAYOUT_DIRECTION_LTR, back.getWindow().getDecorView().getLayoutDirection());
        assertEquals("Home", text(back.getWindow().getDecorView(), R.id.text_btn_home));
    }

    @Test
    public void updatePromptRequiredAndOptional() {
        try {
            publishVersion("2.0", true, "market://details?id=oka.truck");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Dialog required = dialogWith(R.id.message);
            assertEquals(app.getString(R.string.new_version_available), text(required.getWindow().getDecorView(), R.id.title));
            // A required update hides cancel and cannot be dismissed.
            assertEquals(View.GONE, required.findViewById(R.id.cancel_dialog).getVisibility());
            assertFalse(shadowOf(required).isCancelable());
            required.findViewById(R.id.done_dialog).performClick();
            // Confirming finishes home and opens the store link.
            assertTrue(home.isFinishing());
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=oka.truck", store.getDataString());

            publishVersion("2.0", false, "market://details?id=oka.truck");
            HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Dialog optional = dialogWith(R.id.message);
            TextView noThanks = optional.findViewById(R.id.cancel_dialog);
            // An optional update offers no_thanks instead.
            assertEquals(app.getString(R.string.no_thanks), noThanks.getText().toString());
            noThanks.performClick();
            assertFalse(optional.isShowing());
            assertFalse(again.isFinishing());
            // Declining closes the dialog, keeps home open and starts nothing.
            assertNull(shadowOf(again).getNextStartedActivity());
        } finally {
            // Version 1.0 is restored so later tests get no prompt.
            publishVersion("1.0", false, "market://details?id=oka.truck");
        }
    }

    @Test
    public void locationUploadedChatUserIdentifiedPushTokenHandedOn() throws Exception {
        String phone = signUp(false);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.0444);
        here.setLongitude(31.2357);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The location is uploaded once the account record holds it.
        waitFor(() -> !account(phone).isNull("location"));
        JSONObject location = account(phone).getJSONObject("location");
        assertEquals(30.0444, location.getDouble("lat"), 1e-9);
        assertEquals(31.2357, location.getDouble("lng"), 1e-9);
        // The address is sent in Arabic whatever the app language.
        assertEquals(MapApi.getCompleteAddressString(30.0444, 31.2357, "address", "ar", home), location.getString("address"));

        // The chat user is set from the account data, with the email made from the phone.
        waitFor(() -> (phone + "@example.com").equals(Freshchat.getInstance(home).getUser().getEmail()));
        FreshchatUser user = Freshchat.getInstance(home).getUser();
        assertEquals("Test User", user.getFirstName());
        assertEquals(phone, user.getPhone());
        assertEquals(phone, user.getExternalId());
        // The push token given to chat is the Firebase instance token.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                Freshchat.getInstance(home).getPushRegistrationToken());
    }

    /**
     * Opens More, taps change language, checks the restart intent, and builds the new home from
     * it.
     */
    private static HomeActivity switchLanguage(HomeActivity home) {
        home.findViewById(R.id.open_More).performClick();
        page(home, MoreFragment.class).requireView().findViewById(R.id.change_language).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The restart clears the task, so the old home is not returned to.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }
}
