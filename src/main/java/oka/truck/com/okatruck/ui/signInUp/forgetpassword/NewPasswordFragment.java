/*
 * Last step of password recovery: takes username and token from the arguments, collects a new
 * password and its confirmation, and sends all three to changePasswordUT. The confirmation field
 * is built with the first field's editor. On click the password is checked first and its text then
 * goes to the confirmation check. A request goes out only when both checks pass and Progress.show
 * returns true. On success the server message is shown and the activity's back handling runs.
 */
package oka.truck.com.okatruck.ui.signInUp.forgetpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextPassword;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextVerifyPassword;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.EditTextPasswordType;

public class NewPasswordFragment extends Fragment {
    CustomEditTextPassword editTextPassword;
    CustomEditTextVerifyPassword verifyPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_password, container, false);
        // Both keys come from ConfirmCodeFragment; the token is the code the user entered on that
        // screen.
        final String token = getArguments().getString("token");
        final String username = getArguments().getString("username");
        // Built with type NEW and its own eye view id; the confirmation field below uses VERIFY.
        editTextPassword = new CustomEditTextPassword(view, R.id.password, R.id.error_password, R.id.line_password, R.id.eya_pass, EditTextPasswordType.NEW, getContext());
        ((TextInputLayout)view.findViewById(R.id.password_layout)).setHint(getResources().getString(R.string.new_password));
        // Passing editTextPassword's editor links the confirmation field to the first password
        // field.
        verifyPassword = new CustomEditTextVerifyPassword(view, R.id.verify_password, R.id.verify_error_password, R.id.verify_line_password, R.id.verify_eya_pass, EditTextPasswordType.VERIFY, editTextPassword.getEditor(), getContext());
        ((TextInputLayout)view.findViewById(R.id.verify_password_layout)).setHint(getResources().getString(R.string.verify_new_password));

        Button buttonsin = view.findViewById(R.id.buttonsin);
        buttonsin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editTextPassword.checkInputText())
                    return;
                // Read only after the first check passes, so the confirmation is compared against
                // validated text.
                final String password = editTextPassword.getText();
              // Checks that the confirmation matches the password just read; a mismatch stops
              // before any request.
              if (!verifyPassword.checkInputTextPasswordVerify(password))
                    return;
                if (!Progress.show(getActivity()))
                    return;

                // Username, token and new password are sent in one call; the token is not checked
                // again on this screen.
                WebServices.changePasswordUT(username, token, password,  getContext(), new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String message) {
                        Progress.hide();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String message) {
                        Progress.hide();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        // Runs the activity's back handling after a successful change, leaving
                        // this screen.
                        Objects.requireNonNull(getActivity()).onBackPressed();
                    }

                    @Override
                    public void onFail() {
                        // No message comes with onFail, so only the progress indicator is cleared.
                        Progress.hide();

                    }
                });
            }
        });
        return view;
    }

}
