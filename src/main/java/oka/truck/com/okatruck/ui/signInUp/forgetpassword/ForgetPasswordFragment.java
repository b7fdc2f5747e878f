/*
 * First step of password recovery: two tab buttons choose phone or email, the matching field is
 * validated, and its value goes to forgetPassword. On success that value and the chosen method are
 * passed as "username" and "type" to a ConfirmCodeFragment that replaces content_frame_sign.
 * methodType, set only by the tabs, decides which field is checked and read. phonesOremail holds
 * the submitted value until the reply arrives.
 */
package oka.truck.com.okatruck.ui.signInUp.forgetpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.generalcomponents.Container;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextEmail;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextPhone;

public class ForgetPasswordFragment extends Fragment {
    CustomEditTextPhone editTextPhone;
    CustomEditTextEmail editTextEmail;
    Button tabphonevsup, tabemailSup;
    /**
     * Either "phone" or "email"; starts as "phone" to match the email layout being hidden at
     * start.
     */
    String methodType = "phone";
    /**
     * Read in onSuccess, so the next screen gets the value from the most recent submit.
     */
    String phonesOremail = "";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        tabphonevsup = view.findViewById(R.id.tabphonevsup);
        tabemailSup = view.findViewById(R.id.tabemailSup);

        // Each custom field is built from its input, error and line view ids; setLayout registers
        // the wrapper that the tabs show and hide.
        editTextPhone = new CustomEditTextPhone(view, R.id.phone, R.id.error_phone, R.id.line_phone, getContext());
        editTextPhone.setLayout(view, R.id.phone_layout);
        editTextEmail = new CustomEditTextEmail(view, R.id.email, R.id.error_email, R.id.line_email, getContext());
        editTextEmail.setLayout(view, R.id.email_layout);
        // Hidden at start so the screen opens in phone mode, matching methodType's initial value.
        editTextEmail.getLayout().setVisibility(View.GONE);
        tabemailSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab gets colorPrimary text on a colorAccent background and the
                // other tab the reverse; the phone tab mirrors this.
                tabemailSup.setTextColor(getResources().getColor(R.color.colorPrimary));
                tabphonevsup.setTextColor(getResources().getColor(R.color.colorAccent));

                tabphonevsup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tabemailSup.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                editTextEmail.getLayout().setVisibility(View.VISIBLE);
                editTextPhone.getLayout().setVisibility(View.GONE);
                // From here the confirm button validates and sends the email field instead of the
                // phone field.
                methodType = "email";
            }
        });

        tabphonevsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabphonevsup.setTextColor(getResources().getColor(R.color.colorPrimary));
                tabemailSup.setTextColor(getResources().getColor(R.color.colorAccent));

                tabemailSup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tabphonevsup.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                editTextEmail.getLayout().setVisibility(View.GONE);
                editTextPhone.getLayout().setVisibility(View.VISIBLE);
                // Switches the confirm button back to the phone field; text typed into the hidden
                // email field is kept but ignored.
                methodType = "phone";
            }
        });

        Button buttonconfpass = view.findViewById(R.id.buttonconfpass);
        buttonconfpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field for the current mode is validated, so an empty hidden field never
                // blocks a submit.
                if (methodType.equals("phone")) {
                    // A failed check returns before the progress indicator or any request.
                    if (!editTextPhone.checkInputText())
                        return;
                    phonesOremail = editTextPhone.getText();
                } else if (methodType.equals("email")) {
                    if (!editTextEmail.checkInputText())
                        return;
                    phonesOremail = editTextEmail.getText();
                }
                // When Progress.show returns false nothing is sent.
                if (!Progress.show(getActivity()))
                    return;

                WebServices.forgetPassword(phonesOremail, getContext(), new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String message) {
                        Progress.hide();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String message) {
                        Progress.hide();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        Bundle arguments = new Bundle();
                        arguments.putString("username", phonesOremail);
                        // The method is forwarded alongside the value so the next screen receives
                        // both.
                        arguments.putString("type", methodType);
                        ConfirmCodeFragment fragment = new ConfirmCodeFragment();
                        fragment.setArguments(arguments);
                        // The frame view is looked up through onCreateView's container parameter,
                        // which is final so this callback can use it.
                        Container.setHomeContainer(fragment, getContext(), Objects.requireNonNull(getActivity()).getSupportFragmentManager(), R.id.content_frame_sign, container.findViewById(R.id.content_frame_sign));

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
