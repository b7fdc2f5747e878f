/*
 * Sign-up screen that gathers a new user's profile, validates it and registers either an
 * individual or a company account through WebServices, then signs the user in and opens
 * HomeActivity. The two tab buttons set the shared user_type field and show or hide the company
 * block, and createAccount branches on that field. The governorate and category pickers fetch
 * their lists once, cache them in cities and categories, and show them through viewDialog. The
 * trips-per-month popup fills perMon. After registration succeeds, login() runs; its outcome
 * decides between the home screen and the sign-in screen.
 */
package oka.truck.com.okatruck.ui.signInUp.SignUp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.ModelBasic;
import oka.truck.com.okatruck.ui.generalcomponents.CustomDialog;
import oka.truck.com.okatruck.ui.generalcomponents.Language;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.WebActivity;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextEmail;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextFullName;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextName;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextPassword;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextVerifyPassword;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.EditTextPasswordType;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.signInUp.SignInUpActivity;

public class CreateProfileActivity extends AppCompatActivity {

    CustomEditTextFullName editTextFullName;
    CustomEditTextEmail editTextEmail;
    CustomEditTextPassword editTextPassword;
    CustomEditTextVerifyPassword verifyPassword;

    CustomEditTextName editTextName , editTextAddress;

    Button tabindvsup,tabcomSup;

    /**
     * user_type is set to "registerIndividual" or "registerCompany" by the tab handlers;
     * createAccount treats any value other than "registerIndividual" as a company sign-up. perMon
     * stays empty until popupNum picks a value, and an empty perMon blocks company submission.
     */
    String user_type = "" , perMon = "";
TextView city,category;
    /**
     * Both lists are null until their first successful fetch and are then reused, so later taps
     * skip the network; after a failed fetch they stay null and the next tap retries.
     */
    List<ModelBasic> cities, categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);
        Language.setLanguage(this);
        // The root content view is handed to every custom edit-text wrapper below so each can find
        // its input, error text and underline views by id.
        View view = getWindow().getDecorView().findViewById(android.R.id.content);



        city = findViewById(R.id.text_govern);
category = findViewById(R.id.text_category);

        tabindvsup = findViewById(R.id.tabindvsup);
        tabcomSup = findViewById(R.id.tabcomSup);


        // This reset is overwritten straight away by individ(), which sets "registerIndividual".
        user_type = "";
        tabcomSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabcomSup.setTextColor(getResources().getColor(R.color.colorPrimary));
                tabindvsup.setTextColor(getResources().getColor(R.color.colorAccent));

                tabindvsup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tabcomSup.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                user_type = "registerCompany";
                View comp_layoutdata = findViewById(R.id.company_layout_data);
                comp_layoutdata.setVisibility(View.VISIBLE);

            }
        });
        // Calling individ() here makes the screen open in individual mode with the company fields
        // hidden.
        individ();
        tabindvsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                individ();


            }
        });

        editTextPassword = new CustomEditTextPassword(view, R.id.password, R.id.error_password, R.id.line_password, R.id.eya_pass, EditTextPasswordType.NEW, this);
        // The verify wrapper receives the password field's editor, so editTextPassword must be
        // built first.
        verifyPassword = new CustomEditTextVerifyPassword(view, R.id.verify_password, R.id.verify_error_password, R.id.verify_line_password, R.id.verify_eya_pass, EditTextPasswordType.VERIFY, editTextPassword.getEditor(), this);
        editTextEmail = new CustomEditTextEmail(view, R.id.email, R.id.error_email, R.id.line_email, this);
        editTextFullName = new CustomEditTextFullName(view, R.id.fullname, R.id.error_fullname, R.id.line_fullname, this);
        editTextAddress = new CustomEditTextName(view, R.id.comp_address, R.id.error_comp_address, R.id.line_comp_address, getResources().getString(R.string.enter_company_address), this);
        editTextName = new CustomEditTextName(view, R.id.comp_name, R.id.error_comp_name, R.id.line_comp_name, getResources().getString(R.string.enter_company_name), this);


    }

    /**
     * Checks the fields in screen order and stops at the first invalid one, since each wrapper's
     * check handles its own error display. The phone number is not typed here; it comes from the
     * "phone" extra of the starting intent. The passed view is disabled during the request and
     * re-enabled on fail or error, so further taps on it are ignored until the server answers.
     */
    public void createAccount(final View view){

        if(!editTextFullName.checkInputText()) {
            return;
        }
        String name = editTextFullName.getText();

        if(!editTextEmail.checkInputText()){
            return;
        }
        String email = editTextEmail.getText();

        if(!editTextPassword.checkInputText()){
            return;
        }
        final String password = editTextPassword.getText();

        if(!verifyPassword.checkInputTextPasswordVerify(password)){
            return;
        }
        final String phone = getIntent().getStringExtra("phone");
        if(user_type.equals("registerIndividual")) {

            CheckBox checkBox = findViewById(R.id.checkBox);
            if(!checkBox.isChecked()){
                Toast.makeText(this, getResources().getString(R.string.please_accept), Toast.LENGTH_SHORT).show();
                return;
            }
            // If the progress indicator cannot be shown, nothing is sent and the button stays
            // enabled.
            if(!Progress.show(this))
                return;
            view.setEnabled(false);

            WebServices.createAccount(phone, password, email, name, this, new WebServices.OnUpdateUserInfo() {
                @Override
                public void onFail() {
                    Progress.hide();
                    view.setEnabled(true);

                    Toast.makeText(CreateProfileActivity.this, getResources().getString(R.string.invalid), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String message) {
                    Progress.hide();
                    view.setEnabled(true);

                    Toast.makeText(CreateProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String message) {
                    // Progress is not hidden here; login() keeps it visible and hides it in its
                    // own callbacks.
                    login(phone, password);
                }
            });





        }
        else{

        // The company branch validates, in order, company name, governorate, address, category and
        // trips per month before the terms box. A picker that was never used still shows its
        // prompt string, so comparing its text with that prompt detects a missing choice. For
        // example, text equal to select_governorate stops the branch with that same message.
        if(!editTextName.checkInputText()){
            return;
        }
        String companyname = editTextName.getText();
        String gov = city.getText().toString();
        if( gov.equals(getResources().getString(R.string.select_governorate))) {
            Toast.makeText(this, R.string.select_governorate, Toast.LENGTH_SHORT).show();
            return;
        }
            if(!editTextAddress.checkInputText()) {
                return;
            }

            String address = editTextAddress.getText();
        String category = this.category.getText().toString();
        if(category.equals(getResources().getString(R.string.select_category))) {
            Toast.makeText(this, R.string.select_category, Toast.LENGTH_SHORT).show();
            return;
        }

        if(perMon.isEmpty()) {
            Toast.makeText(this, R.string.select_trips_per_m, Toast.LENGTH_SHORT).show();
            return;

        }

        // The terms checkbox is checked last here, so its toast appears only after every company
        // field passes.
        CheckBox checkBox = findViewById(R.id.checkBox);
        if(!checkBox.isChecked()){
            Toast.makeText(this, getResources().getString(R.string.please_accept), Toast.LENGTH_SHORT).show();
            return;
        }
            if(!Progress.show(this))
                return;
            view.setEnabled(false);


            // name is the person's full name and companyname the company name; both are sent,
            // together with the picked governorate, category and trips text.
            WebServices.createAccountCompany(phone, password, email, name, gov, address, companyname, category, perMon, this, new WebServices.OnUpdateUserInfo() {
                @Override
                public void onFail() {
                    Progress.hide();
                    view.setEnabled(true);

                    Toast.makeText(CreateProfileActivity.this, getResources().getString(R.string.invalid), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String message) {
                    Progress.hide();
                    view.setEnabled(true);

                    Toast.makeText(CreateProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String message) {
                    login(phone, password);
                }
            });
        }


    }

    /**
     * on back pressed
     */
    @Override
    public void onBackPressed() {

        // Leaving sign-up needs confirmation; onCancel does nothing, so choosing cancel keeps the
        // user on this screen.
        CustomDialog.showDialog(this, this.getResources().getString(R.string.back_to), getResources().getString(R.string.are_you_sure_to_back), getResources().getString(R.string.yes), getResources().getString(R.string.cancel), new CustomDialog.DialogListeners() {
            @Override
            public void onYes() {
                CreateProfileActivity.this.back();

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The clear-task flags drop this activity and everything under it, so Back from the sign-in
     * screen cannot return here. No finish() call is needed.
     */
    void back() {
        Intent intent = new Intent(this, SignInUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }
    public void openTerms(View view) {
        openWeb();

    }

    /**
     * The title is passed as a string resource id, an int, not as text.
     */
    void openWeb() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://app.example/terms_and_conditions%20(1).html");
        intent.putExtra("title", R.string.terms_and_conditions);
        startActivity(intent);

    }

    /**
     * Mirrors the company tab handler with the colours swapped: the selected tab gets primary text
     * on an accent background. It also hides the company-only fields so they are not required.
     */
    void individ(){
        tabindvsup.setTextColor(getResources().getColor(R.color.colorPrimary));
        tabcomSup.setTextColor(getResources().getColor(R.color.colorAccent));

        tabcomSup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabindvsup.setBackgroundColor(getResources().getColor(R.color.colorAccent));

        user_type = "registerIndividual";
        View comp_layoutdata = findViewById(R.id.company_layout_data);
        comp_layoutdata.setVisibility(View.GONE);
    }

    /**
     * Runs only after registration succeeds. Both onSuccess and onLoginEnded open HomeActivity on
     * a cleared task. onFail sends the user back to SignInUpActivity even though the account was
     * already created, so they must sign in by hand.
     */
    void login(String phone , String pass){

        WebServices.logIn(phone, pass, this, new WebServices.OnLogIn() {
            @Override
            public void onSuccess() {
                Progress.hide();
                Intent intent = new Intent(CreateProfileActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);


            }

            @Override
            public void onFail() {
                Progress.hide();
                back();

            }
        }, new WebServices.LoginSession() {
            @Override
            public void onLoginEnded() {
                Progress.hide();
                Intent intent = new Intent(CreateProfileActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);


            }
        });


    }

    /**
     * Reads cities without a null check; it is called only from select_governorate, once the list
     * has been fetched or was already cached.
     */
    void openCities(){
        List<String> citiesList = new ArrayList<>();
        for(ModelBasic model : cities)
            citiesList.add(model.getName());
        viewDialog(city,getResources().getString(R.string.select_governorate), citiesList);

    }
    void openCategory(){
        List<String> categoryNames = new ArrayList<>();
        for(ModelBasic model : categories)
            categoryNames.add(model.getName());
        viewDialog(category,getResources().getString(R.string.select_category), categoryNames);

    }
    /**
     * Categories come through the same getCities call, with the "getCategory" action instead of
     * "getCities". When the list is cached, the picker opens at once without a progress indicator.
     */
    public void select_category(final View view) {
        if(categories == null){
            if(!Progress.show(this))
                return;
            WebServices.getCities(this, "getCategory", new WebServices.OnGetCities() {
                @Override
                public void onSuccess(List<ModelBasic> list) {
                    Progress.hide();
                    categories = list;
                    openCategory();

                }

                @Override
                public void onFail() {
                    Progress.hide();

                }
            });
        }
        else
            openCategory();


    }

    /**
     * If the progress indicator cannot be shown, no fetch happens and the picker does not open.
     */
    public void select_governorate(final View view) {
        if(cities == null){
            if(!Progress.show(this))
                return;
            WebServices.getCities(this, "getCities", new WebServices.OnGetCities() {
                @Override
                public void onSuccess(List<ModelBasic> list) {
                    Progress.hide();
                    cities = list;
                    openCities();

                }

                @Override
                public void onFail() {
                    Progress.hide();

                }
            });
        }
        else
            openCities();


    }
    /**
     * Shows a non-cancelable list dialog, so it closes only when an item is picked or the cancel
     * button is tapped. A pick writes the chosen string into the given TextView, which
     * createAccount later reads back as the selection. For example, tapping the third row (i = 2)
     * sets the text to list.get(2).
     */
    void viewDialog(final TextView editText, String title, final List<String> list) {
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_list_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        ListView listView = dialogView.findViewById(R.id.list_of);

        // The adapter reads the same list object that the click handler indexes into, so row
        // positions and list indexes match.
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                editText.setText(list.get(i));
                dialog.dismiss();

            }
        });

       ( (TextView) dialogView.findViewById(R.id.title)).setText(title);

        dialogView.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    /**
     * The clicked view is cast to TextView, so this handler must be attached to a TextView or a
     * subclass of it.
     */
    public void popupNum (final View view) {
        PopupMenu popup = new PopupMenu(this,view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.trip_per_m, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen menu item's title is stored as the trips-per-month value and sent
                // as-is to createAccountCompany.
                perMon = item.getTitle().toString();
                ((TextView)view).setText(perMon);
                return true;
            }
        });

        popup.show();//showing popup menu
    }
}
