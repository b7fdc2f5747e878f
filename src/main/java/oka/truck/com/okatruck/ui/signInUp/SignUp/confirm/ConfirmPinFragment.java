/*
 * Shows the phone captured by ConfirmDialog, lets the user resend the PIN, and sends the completed
 * PIN to confirmPin. On success it opens CreateProfileActivity with the phone as the "phone" extra
 * and finishes the current activity; on failure it shows the server message in a toast.
 */
package oka.truck.com.okatruck.ui.signInUp.SignUp.confirm;

import android.content.Intent;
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
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.signInUp.SignUp.CreateProfileActivity;

public class ConfirmPinFragment extends Fragment {
    Button resendpin;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.fragment_confirm_pin,container,false);
   ((TextView) view.findViewById(R.id.phone)).setText(ConfirmDialog.getPhone());
resendpin=(view.findViewById(R.id.resendpin));
resendpin.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Resending uses ConfirmDialog's stored activity and phone, not this fragment's own.
        ConfirmDialog.sendPin();
    }
});
    PinEntryEditText txtPinEntry = view.findViewById(R.id.txt_pin_entry);
    // With no txt_pin_entry view the screen still inflates, but no PIN is ever verified.
    if (txtPinEntry != null) {

        // Fires when the widget reports a complete PIN; str holds the entered digits.
        txtPinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {

                // The request is skipped when Progress.show returns false.
                if (!Progress.show(getActivity()))
                    return;
                WebServices.confirmPin(ConfirmDialog.getPhone(),str.toString(),getContext(),new WebServices.OnSendSms() {
                    @Override
                    public void onSuccess() {
                        Progress.hide();

                        Intent intent = new Intent(getActivity(), CreateProfileActivity.class);
                        intent.putExtra("phone", ConfirmDialog.getPhone());
                        startActivity(intent);
                        // Finishing after startActivity removes the sign-in activity from the back
                        // stack, so back from the profile screen does not return to PIN entry.
                        Objects.requireNonNull(getActivity()).finish();
                    }
                    @Override
                    public void onFail(String message) {
                        Progress.hide();
                    Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                    }


                });

            }
        });


    }
    return view;
}
}
