/*
 * Shows the phone handed in the arguments and checks the typed password. It then logs in through
 * WebServices while a progress indicator is up. Home opens on success or on the login-session
 * callback, and a toast reports a failed login. A separate link swaps the sign-in frame for the
 * password-reset form.
 */
package oka.truck.com.okatruck.ui.signInUp.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.generalcomponents.Container;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextPassword;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.EditTextPasswordType;
import oka.truck.com.okatruck.ui.home.HomeActivity;
import oka.truck.com.okatruck.ui.signInUp.forgetpassword.ForgetPasswordFragment;

/**
 * Password form for a known phone, passed under "phone". SignFragment has already set
 * SignInUpActivity.checkBack, so back returns to the phone form.
 */
public class SignInFragment extends Fragment {

    CustomEditTextPassword editTextPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        // getArguments() is null when the fragment was created without arguments, and this line
        // would then throw.
        final String phone = getArguments().getString("phone");
        ((TextView) view.findViewById(R.id.phone)).setText(phone);
        // Kept in a field so the click listener reads the text typed at click time rather than at
        // view creation.
        editTextPassword = new CustomEditTextPassword(view, R.id.password, R.id.error_password, R.id.line_password, R.id.eya_pass, EditTextPasswordType.LOGIN, getContext());
        Button button = view.findViewById(R.id.button_sign_in);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input ends the click here, before any progress is shown or any request
                // is sent.
                if (!editTextPassword.checkInputText())
                    return;
                // When Progress.show reports false, no login request is made.
                if (!Progress.show(getActivity()))
                    return;
                // Every callback below hides the progress before acting, so the indicator never
                // stays up whichever way the call ends.
                WebServices.logIn(phone, editTextPassword.getText(), getContext(), new WebServices.OnLogIn() {
                    @Override
                    public void onSuccess() {
                        Progress.hide();
                        openHome();
                    }

                    @Override
                    public void onFail() {
                        Progress.hide();
                        Toast.makeText(getContext(), R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
                    }
                }, new WebServices.LoginSession() {
                    @Override
                    public void onLoginEnded() {
                        // As after sign-up: the home screen tells the user the account is not
                        // active yet.
                        Progress.hide();
                        // Leads to the same home screen as onSuccess, so both paths share
                        // openHome.
                        openHome();
                    }
                });
            }
        });
        view.findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // container is the ViewGroup passed to onCreateView; the reset form is placed in
                // its content_frame_sign. requireNonNull throws if the fragment has no activity
                // when the link is tapped.
                Container.setHomeContainer(new ForgetPasswordFragment(), getContext(), Objects.requireNonNull(getActivity()).getSupportFragmentManager(), R.id.content_frame_sign, container.findViewById(R.id.content_frame_sign));
            }
        });
        return view;
    }

    /**
     * Shared by both callbacks that end a login.
     */
    void openHome() {
        Intent intent = new Intent(getContext(), HomeActivity.class);
        // Clearing the task leaves nothing of the sign-in flow behind the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
