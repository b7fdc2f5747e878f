/*
 * Phone-entry screen for signing in or up. The button validates the phone field, shows a progress
 * indicator and asks WebServices.checkNumber about the number. A true result opens ConfirmDialog
 * for that phone. A false result sets SignInUpActivity.checkBack and swaps SignInFragment,
 * carrying the phone as an argument, into content_frame_sign. A failed call shows a toast. A
 * second link opens the driver app's store page.
 */
package oka.truck.com.okatruck.ui.signInUp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.generalcomponents.Container;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextPhone;
import oka.truck.com.okatruck.ui.signInUp.SignUp.confirm.ConfirmDialog;
import oka.truck.com.okatruck.ui.signInUp.signIn.SignInFragment;

public class SignFragment extends Fragment {

    CustomEditTextPhone editTextPhone;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_sign, container, false);
        editTextPhone = new CustomEditTextPhone(v, R.id.phone, R.id.error_phone, R.id.line_phone, getContext());
        Button button = v.findViewById(R.id.button_sign);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that fails the phone field's check stops here, before any progress or
                // network call.
                if (!editTextPhone.checkInputText())
                    return;
                final String phone = editTextPhone.getText();
                // When Progress.show returns false, no request is sent.
                if (!Progress.show(getActivity()))
                    return;
                WebServices.checkNumber(phone, getContext(), new WebServices.OnCheckPhone() {
                    @Override
                    public void onSuccess(boolean ok) {
                        // Both callbacks hide the progress indicator first, so it never stays on
                        // screen after a reply.
                        Progress.hide();
                        if (ok)
                            ConfirmDialog.show(phone, (AppCompatActivity) Objects.requireNonNull(getActivity()));
                        else {
                            // Setting this flag makes the activity's next back press bring back
                            // this phone screen instead of closing.
                            SignInUpActivity.checkBack = true;
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phone);
                            Fragment fragment = new SignInFragment();
                            fragment.setArguments(bundle);
                            // The target frame is looked up inside container, the parent passed to
                            // onCreateView, which the callback keeps hold of.
                            Container.setHomeContainer(fragment, getContext(), Objects.requireNonNull(getActivity()).getSupportFragmentManager(), R.id.content_frame_sign, container.findViewById(R.id.content_frame_sign));
                        }
                    }

                    @Override
                    public void onFail() {
                        Progress.hide();
                        Toast.makeText(getContext(), R.string.invalid, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        TextView open_driver = v.findViewById(R.id.open_driver);
        open_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=oka.truck.com.okadriver"));
                // The store page opens in its own task, separate from this app's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        return v;
    }
}
