/*
 * Edits a company's profile. onCreate binds the name and address fields and fills them, along with
 * governorate, category and trips per month, from UserData.getUser. Governorate and category lists
 * are fetched through WebServices.getCities with different action strings on first use and cached
 * in fields. Either list then opens in a list dialog that writes the picked name into its
 * TextView. save validates the fields in screen order and sends them through
 * WebServices.editCompanyData; on success it sets UserData's user to null and finishes.
 */
package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.UserData;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.Company;
import oka.truck.com.okatruck.data.models.ModelBasic;
import oka.truck.com.okatruck.data.models.User;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextName;

public class EditCompanyDataActivity extends AppCompatActivity {

    /**
     * Both stay null until their first fetch succeeds; once set, later clicks reuse them without a
     * request.
     */
    List<ModelBasic> cities, categories;
    /**
     * city and category hold either their prompt string or a picked name; perMon holds the title
     * of the item picked from the trips popup.
     */
    TextView city, category, perMon;
    CustomEditTextName editTextAddress, editTextName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_company_data);
        new CustomAppBar(EditCompanyDataActivity.this, R.string.edit_company_data);


        city = findViewById(R.id.text_govern);
        category = findViewById(R.id.text_category);
        perMon = findViewById(R.id.perMon);

        View view = getWindow().getDecorView().findViewById(android.R.id.content);

        editTextAddress = new CustomEditTextName(view,
                R.id.comp_address,
                R.id.error_comp_address,
                R.id.line_comp_address,
                getResources().getString(R.string.enter_company_address),
                EditCompanyDataActivity.this);

        editTextName = new CustomEditTextName(view,
                R.id.comp_name,
                R.id.error_comp_name,
                R.id.line_comp_name,
                getResources().getString(R.string.enter_company_name),
                EditCompanyDataActivity.this);

        UserData.getUser(EditCompanyDataActivity.this, new WebServices.OnGetUserData() {
            @Override
            public void onSuccess(User user) {
                // The loaded user is cast to Company to read the company-only getters.
                Company company = (Company) user;
                city.setText(company.getCity());
                editTextName.getEditor().setText(company.getCompany_name());
                category.setText(company.getCategory_name());
                editTextAddress.getEditor().setText(company.getAddress());
                perMon.setText(company.getCount_trips());
            }

            @Override
            public void onFail() {

            }
        });


    }


    /**
     * Validation follows screen order (name, governorate, address, category, trips) and returns at
     * the first failure, so the user sees one error per tap.
     */
    public void save(View view) {

        if (!editTextName.checkInputText()) {
            return;
        }

        final String nameCom = editTextName.getText();

        final String citya = city.getText().toString();
        // A governorate counts as unpicked while the TextView still shows the prompt itself, so
        // the check compares with that same string resource.
        if (citya.equals(getResources().getString(R.string.select_governorate))) {
            Toast.makeText(EditCompanyDataActivity.this, R.string.select_governorate, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (!editTextAddress.checkInputText()) {
            return;
        }
        final String address = editTextAddress.getText();

        final String cateory = category.getText().toString();
        if (cateory.equals(getResources().getString(R.string.select_category))) {
            Toast.makeText(EditCompanyDataActivity.this, R.string.select_category, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Trips per month is checked for emptiness rather than for a prompt string, so any
        // non-empty text passes.
        final String numTrip = perMon.getText().toString();
        if (numTrip.isEmpty()) {
            Toast.makeText(EditCompanyDataActivity.this, R.string.select_trips_per_m, Toast.LENGTH_SHORT)
                    .show();
            return;
        }



        // If the progress dialog cannot be shown, nothing is sent.
        if (!Progress.show(EditCompanyDataActivity.this)) {
            return;
        }
        // City and category are sent as the displayed names, not as ids from the fetched lists.
        WebServices.editCompanyData(address, citya, nameCom, cateory, numTrip, EditCompanyDataActivity.this, new WebServices.OnUpdateUserInfo() {
            @Override
            public void onError(String msg) {
                Progress.hide();
                Toast.makeText(EditCompanyDataActivity.this, msg, Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onSuccess(String msg) {
                Progress.hide();
                Toast.makeText(EditCompanyDataActivity.this, msg, Toast.LENGTH_LONG)
                        .show();
                // Setting UserData's user to null drops the copy loaded before the edit; the
                // activity then closes.
                UserData.setUser(null);
                EditCompanyDataActivity.this.finish();

            }

            @Override
            public void onFail() {
                Progress.hide();
            }
        });
    }


    void openCities() {
        // Names keep the order of the fetched list. This is called only once cities is non-null.
        List<String> l = new ArrayList<>();
        for (ModelBasic m : cities) {
            l.add(m.getName());
        }

        viewDialog(city, getResources().getString(R.string.select_governorate), l);
    }

    void openCategory() {
        List<String> l = new ArrayList<>();
        for (ModelBasic m : categories) {
            l.add(m.getName());
        }

        viewDialog(category, getResources().getString(R.string.select_category), l);
    }

    /**
     * Category uses the same getCities call with the "getCategory" action; the list is fetched
     * once, stored, and then opened.
     */
    public void select_category(View view) {

        if (categories == null) {
            if (!Progress.show(EditCompanyDataActivity.this)) {
                return;
            }

            WebServices.getCities(EditCompanyDataActivity.this, "getCategory",
                    new WebServices.OnGetCities() {
                        @Override
                        public void onSuccess(List<ModelBasic> cts) {
                            Progress.hide();
                            // The list is stored before the dialog opens, so openCategory reads a
                            // non-null list.
                            categories = cts;
                            openCategory();
                        }

                        @Override
                        public void onFail() {
                            Progress.hide();
                        }
                    });
        } else openCategory();

    }

    public void select_governorate(View view) {

        if (cities == null) {
            if (!Progress.show(EditCompanyDataActivity.this)) {
                return;
            }

            WebServices.getCities(EditCompanyDataActivity.this, "getCities",
                    new WebServices.OnGetCities() {
                        @Override
                        public void onSuccess(List<ModelBasic> cits) {
                            Progress.hide();
                            // The list is stored before the dialog opens, so openCities reads a
                            // non-null list.
                            cities = cits;
                            openCities();
                        }

                        @Override
                        public void onFail() {
                            Progress.hide();
                        }
                    });
        } else openCities();

    }

    //  دالة ستقوم بإظهار رسالة منبثقة تحتوي على قائمة يمكن الإختيار منها
    void viewDialog(final TextView t, String dialogTitle, final List<String> l) {
        // The dialog is not cancelable, so only tapping an item or the cancel button closes it.
        LayoutInflater inflater = getLayoutInflater();

        @SuppressLint("InflateParams") View alertLayout = inflater.inflate(R.layout.layout_list_dialog, null);

        final AlertDialog dialog = new AlertDialog.Builder(EditCompanyDataActivity.this).create();
        dialog.setCancelable(false);
        dialog.setView(alertLayout);

        ListView listOf = alertLayout.findViewById(R.id.list_of);

        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, l);

        listOf.setAdapter(arrayAdapter);


        listOf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   // The picked string goes straight into t, and save later reads and checks that
                   // text.
                   t.setText(l.get(position));
                   dialog.dismiss();

            }
        });

        // يصمم هذا النص ليكون عنوان في هذه الرسالة
        TextView title = alertLayout.findViewById(R.id.title);

        title.setText(dialogTitle);
        Button buttonCancel =  alertLayout.findViewById(R.id.cancel_dialog);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // show it
        dialog.show();
    }

    /**
     * Items come from the trip_per_m menu, and the picked item's title becomes perMon's text
     * as-is.
     */
    public void popupNum(View view) {
        PopupMenu popup = new PopupMenu(this, view);

        popup.getMenuInflater().inflate(R.menu.trip_per_m, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                perMon.setText(item.getTitle().toString());
                return true;
            }
        });

        popup.show();


    }
}
