/*
 * Checks the general components on a SupportActivity host: Progress refuses to open offline and
 * shows a toast, CustomDialog with an empty cancel label can only be confirmed, MapApi returns
 * address parts by key, and ForceUpdateChecker calls its listener only when the published version
 * is newer than the installed one. Network state is set through Robolectric's connectivity shadow
 * before each Progress call, and the update test drains the main looper after each check, because
 * the answer is posted there.
 */
package oka.truck.com.okatruck.ui.generalcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.SupportActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the general components rest on: no request offline, a dialog that cannot be
 * cancelled, the address parts, and the update prompt only for a newer version.
 */
public class GeneralComponentsTest extends AppTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Rebuilt before each test, so every test starts with a fresh host activity.
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
    }

    @Test
    public void progressSendsNothingOffline() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Offline, show returns false and opens no dialog, so callers can skip the request.
        assertFalse(Progress.show(activity));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Progress.checkInternet(activity));
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Progress.show(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Progress.hide();
        assertFalse(dialog.isShowing());
        // A second hide with no dialog open must not throw.
        Progress.hide();
    }

    @Test
    public void dialogWithoutCancelLabelOnlyAnswersYes() {
        List<String> answers = new ArrayList<>();
        // The empty fourth argument is the cancel label; with it empty the cancel button is
        // hidden.
        CustomDialog.showDialog(activity, "Update", "Please update", "Update", "", new CustomDialog.DialogListeners() {
            @Override
            public void onYes() {
                answers.add("yes");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_dialog).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        // Done calls onYes once and closes the dialog; onCancel is never called.
        dialog.findViewById(R.id.done_dialog).performClick();
        assertEquals(List.of("yes"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addressPartsByKey() {
        double lat = 30.0444, lng = 31.2357;
        assertEquals("Tahrir Square, Cairo, Cairo Governorate, Egypt", MapApi.getCompleteAddressString(lat, lng, "address", activity));
        // The keys "gover" and "state" give the same part, as do "city" and "cCity".
        assertEquals("Cairo Governorate", MapApi.getCompleteAddressString(lat, lng, "gover", activity));
        assertEquals("Cairo Governorate", MapApi.getCompleteAddressString(lat, lng, "state", activity));
        assertEquals("Cairo", MapApi.getCompleteAddressString(lat, lng, "city", activity));
        assertEquals("Cairo", MapApi.getCompleteAddressString(lat, lng, "cCity", activity));
        assertEquals("Tahrir Square", MapApi.getCompleteAddressString(lat, lng, "street", activity));
        // The overload with a language code returns the part in that language.
        assertEquals("القاهرة", MapApi.getCompleteAddressString(lat, lng, "city", "ar", activity));
        // Borg El Arab has no street in the service, and the open sea has no address at all.
        assertEquals("", MapApi.getCompleteAddressString(30.9160, 29.5450, "street", activity));
        // At 0, 0 every key yields an empty string, not null.
        assertEquals("", MapApi.getCompleteAddressString(0, 0, "address", activity));
    }

    @Test
    public void updateOnlyForNewerVersion() throws Exception {
        List<String> updates = new ArrayList<>();
        ForceUpdateChecker.OnUpdateNeededListener listener = (url, required) -> updates.add(url + " " + required);
        // The finally block puts back version 1.0 so later tests see no pending update.
        try {
            // The installed versionName is 1.0.
            publishVersion("1.0", false, "store://equal");
            ForceUpdateChecker.with(activity).onUpdateNeeded(listener).check();
            waitForMainLooper(1000);
            // Even a required update is ignored when its version is older than the installed one.
            publishVersion("0.9", true, "store://older");
            ForceUpdateChecker.with(activity).onUpdateNeeded(listener).check();
            waitForMainLooper(1000);
            assertTrue(updates.isEmpty());

            // 1.10 must count as newer than 1.0, so the listener is called with the URL and the
            // required flag.
            publishVersion("1.10", true, "store://newer");
            ForceUpdateChecker.with(activity).onUpdateNeeded(listener).check();
            // Polls up to 50 times at 100 ms, about 5 seconds, for the answer.
            for (int i = 0; i < 50 && updates.isEmpty(); i++)
                waitForMainLooper(100);
            assertEquals(List.of("store://newer true"), updates);
        } finally {
            publishVersion("1.0", false, "store://equal");
        }
    }

    /**
     * Sleeps so the background answer can arrive, then runs whatever it posted to the main looper.
     */
    private static void waitForMainLooper(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
