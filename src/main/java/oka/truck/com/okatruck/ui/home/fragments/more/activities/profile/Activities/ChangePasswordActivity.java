/*
 * Lets a signed-in user change their password. onCreate binds three custom password fields and a
 * button. A click checks the fields in order and rejects a new password that equals the old one.
 * It then sends both passwords through WebServices.changePassword while a progress dialog is
 * shown. On success the saved login is overwritten and the task restarts at SignInUpActivity.
 */
package oka.truck.com.okatruck.ui.home.fragments.more.activities.profile.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomAppBar;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextPassword;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextVerifyPassword;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.EditTextPasswordType;
import oka.truck.com.okatruck.ui.signInUp.SignInUpActivity;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * editTextPassword holds the current password (LOGIN type) and editTextNewPassword holds the
     * replacement (NEW type); both are built in onCreate and read only in the click handler.
     */
    CustomEditTextPassword editTextPassword, editTextNewPassword;
    CustomEditTextVerifyPassword verifyPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        new CustomAppBar(ChangePasswordActivity.this, R.string.change_password);


        // The content root is passed to each custom field so it can find its own editor, error,
        // line and eye views by the ids given.
        View view = getWindow().getDecorView().findViewById(android.R.id.content);

        editTextPassword = new CustomEditTextPassword(view,
                R.id.password,
                R.id.error_password,
                R.id.line_password,
                R.id.eya_pass, EditTextPasswordType.LOGIN, ChangePasswordActivity.this);

        editTextNewPassword = new CustomEditTextPassword(view,
                R.id.newpassword,
                R.id.error_newpassword,
                R.id.line_newpassword,
                R.id.eya_newpass, EditTextPasswordType.NEW, ChangePasswordActivity.this);

        // The confirmation field gets the new-password editor, so editTextNewPassword must be
        // built before this line.
        verifyPassword = new CustomEditTextVerifyPassword(view,
                R.id.verify_password,
                R.id.verify_error_password,
                R.id.verify_line_password,
                R.id.verify_eya_pass, EditTextPasswordType.VERIFY, editTextNewPassword.getEditor(), ChangePasswordActivity.this);


        // Replacing the hint makes the first field ask for the old password.
        TextInputLayout textInputLayoutPass = findViewById(R.id.password_layout);
        textInputLayoutPass.setHint(getResources().getString(R.string.old_password));


        Button buttonsin = findViewById(R.id.buttonsin);
        buttonsin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                // Checks run top to bottom and return at the first failure, so only one field is
                // reported per click, and each text is read only after its field passes.
                if (!editTextPassword.checkInputText()) {
                    return;
                }

                final String oldPassword = editTextPassword.getText();

                if (!editTextNewPassword.checkInputText()) {
                    return;
                }

                final String newPassword = editTextNewPassword.getText();

                // The confirmation is compared with the new text just read: for example, "abc123"
                // against "abc124" stops here and sends no request.
                if (!verifyPassword.checkInputTextPasswordVerify(newPassword)) {
                    return;
                }


                // String.equals is exact and case-sensitive, so "Pass1" and "pass1" count as
                // different and go on to the server.
                if (oldPassword.equals(newPassword)){
                    Toast.makeText(ChangePasswordActivity.this, R.string.password_used, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // If the progress dialog cannot be shown, no request is sent.
                if (!Progress.show(ChangePasswordActivity.this)) {
                    return;
                }

                WebServices.changePassword(oldPassword, newPassword, ChangePasswordActivity.this, new WebServices.OnUpdateUserInfo() {
                    // Each of the three callbacks hides the progress dialog, so it stays up until
                    // the server answers in one of these ways.
                    @Override
                    public void onError(String msg) {
                        Progress.hide();
                        Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(String msg) {
                        Progress.hide();
                        Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT)
                                .show();
                        // Once the server accepts the change, the saved login is replaced with 0
                        // and an empty string.
                        SharedPreferencesModel.saveDataLogin(0,
                                "",
                                Objects.requireNonNull(ChangePasswordActivity.this));

                        Intent intent = new Intent(ChangePasswordActivity.this,
                                SignInUpActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the current task before
                        // starting sign-in, so Back does not return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail() {
                        Progress.hide();
                    }
                });

            }
        });

    }


}
