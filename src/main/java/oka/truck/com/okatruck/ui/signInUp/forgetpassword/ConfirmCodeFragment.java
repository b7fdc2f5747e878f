/*
 * Second step of password recovery: shows the username from the arguments, lets the user request a
 * new code through forgetPassword, and checks an entered code with checkToken. When the server
 * accepts the code, NewPasswordFragment replaces content_frame_sign and receives the username and
 * the code as "token". The arguments must carry a "username" key, as ForgetPasswordFragment sets.
 */
package oka.truck.com.okatruck.ui.signInUp.forgetpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import java.util.Objects;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.generalcomponents.Container;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;

public class ConfirmCodeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View view= inflater.inflate(R.layout.fragment_confirm_code,container,false);
        TextView editText=view.findViewById(R.id.phone_or_email);

        // Final so both listeners below can capture it; getArguments must be non-null and hold
        // "username".
        final String username=getArguments().getString("username");
        editText.setText(username);
        Button buttonresend=view.findViewById(R.id.resendpin);
        buttonresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Progress.show(getActivity()))
                    return;
                // Resending sends the same username that ForgetPasswordFragment first sent, but
                // stays on this screen and only shows the returned message.
                WebServices.forgetPassword(username, getContext(), new WebServices.OnUpdateUserInfo() {
                    @Override
                    public void onError(String message) {
                        Progress.hide();
                        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String message) {
                        Progress.hide();
                        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                    }

                    // onFail carries no message, so only the progress indicator is cleared.
                    @Override
                    public void onFail() {
                        Progress.hide();
                    }
                });
            }
        });


        PinEntryEditText txtPinEntry = view.findViewById(R.id.txt_pin_entry);
        if (txtPinEntry != null) {
            txtPinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    if (!Progress.show(getActivity()))
                        return;
                    // The username and code are sent together, so the server checks the code
                    // against that account.
                    WebServices.checkToken(username, str.toString(), getContext(), new WebServices.OnUpdateUserInfo() {
                        @Override
                        public void onError(String message) {
                            Progress.hide();
                            Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String message) {
                            Progress.hide();
                            Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();

                            Bundle arguments = new Bundle();
                            arguments.putString("username", username );
                            // The entered code becomes the token that NewPasswordFragment passes
                            // to changePasswordUT.
                            arguments.putString("token", str.toString() );
                            NewPasswordFragment fragment = new NewPasswordFragment();
                            fragment.setArguments(arguments);
                            // The frame view is looked up through the container handed to
                            // onCreateView, which is why that parameter is final.
                            Container.setHomeContainer(fragment, getContext(),  Objects.requireNonNull(getActivity()).getSupportFragmentManager(),R.id.content_frame_sign, container.findViewById(R.id.content_frame_sign));
                        }

                        @Override
                        public void onFail() {
                            Progress.hide();

                        }
                    });

                }
            });


        }

        return view;
    }



}
