/*
 * Takes one saved place through its whole life. It is added with an address picked by search,
 * listed on My places, chosen as the pickup on the booking map, used by the map's button that
 * saves the pin as a place, and finally deleted, with the backend account checked empty. The
 * list's controller is kept so it can be paused and resumed to reload. A Held built on "json" lets
 * the test stop while it is waiting, check that nothing has started, and then release it.
 */
package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.home.book.booksetps.MapActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * My places: a place added with its address picked on the map, used as the pickup while booking,
 * then deleted.
 */
public class MyPlacesTest extends AppTest {

    @Test
    public void addUseAndDeletePlace() throws Exception {
        String phone = signUp(false);
        // The list screen is built with an explicit intent and kept alive under its controller for
        // the whole test.
        ActivityController<MyPlacesActivity> controller = Robolectric.buildActivity(MyPlacesActivity.class,
                new Intent(app, MyPlacesActivity.class)).setup();
        MyPlacesActivity places = controller.get();
        tap(places, R.string.add_a_new_place);
        AddNewPlaceActivity add = start(places, AddNewPlaceActivity.class);
        ((EditText) add.findViewById(R.id.title)).setText("Office");
        // The upload-point button opens the address search that selectAddress answers.
        add.findViewById(R.id.button_uploud_point).performClick();
        selectAddress(add, "Talaat Harb Street");
        assertEquals("Talaat Harb Street, Cairo, Cairo Governorate, Egypt", text(add.getWindow().getDecorView(), R.id.upload_point_text));
        ((EditText) add.findViewById(R.id.gover)).setText("Cairo");
        ((EditText) add.findViewById(R.id.city)).setText("Downtown");
        ((EditText) add.findViewById(R.id.street)).setText("Talaat Harb");
        tap(add, R.string.save);
        waitFor(add::isFinishing);

        // Back on the list, which reloads on resume.
        controller.pause().resume();
        RecyclerView list = places.findViewById(R.id.list_of_my_places);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Office", text(list.getChildAt(0), R.id.title));

        // The saved place fills the pickup on the booking map.
        MapActivity map = open(MapActivity.class);
        RecyclerView saved = map.findViewById(R.id.list_of_myplaces);
        EditText upload = map.findViewById(R.id.editUpload);
        // The booking map lists the one saved place, and its pickup has first been filled from the
        // starting position.
        waitFor(() -> saved.getChildCount() == 1 && upload.getText().toString().endsWith("Egypt"));
        saved.getChildAt(0).performClick();
        waitFor(() -> upload.getText().toString().startsWith("Talaat Harb Street,"));
        // Choosing the place moves the camera to its latitude, 30.0497.
        assertEquals(30.0497, googleMap(map, R.id.mapView).getCameraPosition().target.latitude, 1e-6);
        // Saving the pin as a place (the details form's button) looks its address up off the UI
        // thread, then opens the form.
        shadowOf(map).clearNextStartedActivities();
        try (Held held = new Held("json")) {
            // The button's handler is called directly with a null view.
            map.openMyPlace(null);
            waitFor(held::waiting);
            // While held, no activity has started yet.
            assertNull(shadowOf(map).peekNextStartedActivity());
            held.release();
            // After release, the form opens with the looked-up address as an extra.
            assertTrue(started(map).getStringExtra("address").startsWith("Talaat Harb Street,"));
        }
        tap(map, R.string.book_details);
        // The details form carries the saved place's city.
        assertEquals("Downtown", ((EditText) map.findViewById(R.id.city)).getText().toString());

        // Panned away, the pickup no longer carries the saved place's details.
        tap(map, R.string.book_close);
        // A drag of -3000 pixels moves the centre far enough to leave the saved place.
        drag(map.findViewById(R.id.mapView), -3000);
        waitFor(() -> !upload.getText().toString().startsWith("Talaat Harb Street,") && upload.getText().toString().endsWith("Egypt"));
        tap(map, R.string.book_details);
        EditText city = map.findViewById(R.id.city);
        // The city is filled anew from the new position and no longer reads Downtown.
        waitFor(() -> city.length() > 0 && !city.getText().toString().equals("Downtown"));

        // The delete goes through the My places list, which is still alive under its controller.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.done_dialog).performClick();
        waitFor(() -> list.getChildCount() == 0);
        // The backend account has no places left.
        assertEquals(0, account(phone).getJSONArray("places").length());
    }
}
