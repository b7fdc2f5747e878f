/*
 * Collects a saved place's title, governorate, city, street, optional address line and map point,
 * then submits them through WebServices.addFavoritePlaces. onCreate wires each input wrapper to
 * its views and prefills the fields from the launching Intent's extras. onActivityResult refreshes
 * the map point when a result for requestUpload comes back OK. addNewPlace validates the fields in
 * a fixed order and closes the screen once the server reports success.
 */
package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.myplaces;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomSelectPlace;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextName;

public class AddNewPlaceActivity extends AppCompatActivity {
    CustomEditTextName textTitle;
    CustomEditTextName editTextCity;
    CustomEditTextName editTextGover;
    CustomEditTextName editTextStreet;
    CustomEditTextName editTextAddress;
    CustomSelectPlace placeAddress;
    /**
     * Request code given to the place selector and matched again in onActivityResult; only a
     * result tagged with this code updates placeAddress.
     */
    static final int requestUpload = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_place);
        new CustomAppBar(this, R.string.add_a_new_place);
        placeAddress = new CustomSelectPlace(this, R.id.upload_point_text, R.id.button_uploud_point, R.id.error_upload, requestUpload,getResources().getString(R.string.select_place_address));
        // The edit-text wrappers look up their views under this content root, so setContentView
        // has to run before them.
        View root = getWindow().getDecorView().findViewById(android.R.id.content);
        textTitle = new CustomEditTextName(root, R.id.title, R.id.error_title, R.id.line_title, getResources().getString(R.string.enter_place_title),this);
        editTextGover = new CustomEditTextName(root, R.id.gover, R.id.error_gover, R.id.line_gover, getResources().getString(R.string.enter_governorate),this);
        editTextCity = new CustomEditTextName(root, R.id.city, R.id.error_city, R.id.line_city, getResources().getString(R.string.enter_city),this);
        editTextStreet = new CustomEditTextName(root, R.id.street, R.id.error_street, R.id.line_street, getResources().getString(R.string.enter_street), this);
        // The address line gets an empty hint; it is the one text field that addNewPlace never
        // validates.
        editTextAddress = new CustomEditTextName(root, R.id.address, R.id.error_address, R.id.line_address, "", this);
        // Prefill is best-effort: any exception while reading extras is swallowed, and the
        // remaining fields stay empty. A missing double extra yields 0, so an intent without
        // coordinates sets the point to (0, 0). The free-text field reads the key "addressd",
        // while the map label reads "address".
        try {
            Intent intent = getIntent();
            editTextGover.getEditor().setText(intent.getStringExtra("gover"));
            editTextCity.getEditor().setText(intent.getStringExtra("city"));
            editTextStreet.getEditor().setText(intent.getStringExtra("street"));
            editTextAddress.getEditor().setText(intent.getStringExtra("addressd"));
            placeAddress.setData(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0), intent.getStringExtra("address"));
        } catch (Exception e) {

        }
    }

    public void addNewPlace(View view) {
        // Checks run title, map point, governorate, city, street; the first failing check returns,
        // so later fields are not checked until the earlier ones pass.
        if (!textTitle.checkInputText())
            return;
        String title = textTitle.getText();

        if (!placeAddress.checkInputText(getResources().getString(R.string.select_place_address)))
            return;
        if (!editTextGover.checkInputText())
            return;
        String gover = editTextGover.getText();

        if (!editTextCity.checkInputText())
            return;
        String city = editTextCity.getText();

        if (!editTextStreet.checkInputText())
            return;
        String streeet = editTextStreet.getText();

        // Prefixing "" turns a null from getText into the text "null" instead of passing null on.
        String address = "" + editTextAddress.getText();


        // Nothing is sent unless Progress.show returns true; each callback below hides it again.
        if (!Progress.show(this))
            return;

        // Coordinates are sent as strings through concatenation, so a latitude of 30.5 is sent as
        // "30.5".
        WebServices.addFavoritePlaces(title, gover, city, streeet, address, "" + placeAddress.getLat(), "" + placeAddress.getLng(), this, new WebServices.OnUpdateUserInfo() {
            @Override
            public void onError(String message) {
                Progress.hide();
                Toast.makeText(AddNewPlaceActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String message) {
                Progress.hide();
                Toast.makeText(AddNewPlaceActivity.this, message, Toast.LENGTH_SHORT).show();

                // Only success closes the screen; onError keeps the form open and shows the server
                // message, and onFail only hides the progress.
                finish();
            }

            @Override
            public void onFail() {
                Progress.hide();

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These are the same keys that SelectAddressActivity.done puts in its result. A cancelled
        // result, or one with another request code, is ignored and the previous point stays.
        if (requestCode == requestUpload && resultCode == RESULT_OK) {
            placeAddress.setData(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0), data.getStringExtra("address"));

        }
    }


}
