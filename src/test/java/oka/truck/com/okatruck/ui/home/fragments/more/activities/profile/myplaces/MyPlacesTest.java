package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces;

import static oka.truck.com.okatruck.ui.home.book.BookTest.open;
import static oka.truck.com.okatruck.ui.home.book.BookTest.signIn;
import static oka.truck.com.okatruck.ui.home.book.BookTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import oka.truck.com.okatruck.AppTest;
import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.home.book.booksetps.MapActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * My places: a place added with its address picked on the map, used as the pickup while booking,
 * then deleted.
 */
public class MyPlacesTest extends AppTest {

    @Test
    public void addUseAndDeletePlace() throws Exception {
        String phone = signIn();
        ActivityController<MyPlacesActivity> controller = Robolectric.buildActivity(MyPlacesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPlacesActivity.class)).setup();
        MyPlacesActivity places = controller.get();
        tap(places, R.string.add_a_new_place);
        AddNewPlaceActivity add = Robolectric.buildActivity(AddNewPlaceActivity.class, shadowOf(places).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.title)).setText("Office");
        add.findViewById(R.id.button_uploud_point).performClick();
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, request.intent).setup().get();
        EditText search = (EditText) select.getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView();
        search.setText("Talaat Harb Street");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.getText().toString().startsWith("Talaat Harb Street,"));
        tap(select, R.string.done);
        shadowOf(add).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Talaat Harb Street, Cairo, Cairo Governorate, Egypt", ((TextView) add.findViewById(R.id.upload_point_text)).getText().toString());
        ((EditText) add.findViewById(R.id.gover)).setText("Cairo");
        ((EditText) add.findViewById(R.id.city)).setText("Downtown");
        ((EditText) add.findViewById(R.id.street)).setText("Talaat Harb");
        tap(add, R.string.save);
        waitFor(add::isFinishing);

        // Back on the list, which reloads on resume.
        controller.pause().resume();
        RecyclerView list = places.findViewById(R.id.list_of_my_places);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Office", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // The saved place fills the pickup on the booking map.
        MapActivity map = open(MapActivity.class);
        RecyclerView saved = map.findViewById(R.id.list_of_myplaces);
        EditText upload = map.findViewById(R.id.editUpload);
        waitFor(() -> saved.getChildCount() == 1 && upload.getText().toString().endsWith("Egypt"));
        saved.getChildAt(0).performClick();
        waitFor(() -> upload.getText().toString().startsWith("Talaat Harb Street,"));
        LatLng[] target = new LatLng[1];
        ((MapView) map.findViewById(R.id.mapView)).getMapAsync(google -> target[0] = google.getCameraPosition().target);
        waitFor(() -> target[0] != null);
        assertEquals(30.0497, target[0].latitude, 1e-6);
        tap(map, R.string.book_details);
        assertEquals("Downtown", ((EditText) map.findViewById(R.id.city)).getText().toString());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.done_dialog).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertEquals(0, backend("admin/account?phone=" + phone, null).getJSONArray("places").length());
    }
}
