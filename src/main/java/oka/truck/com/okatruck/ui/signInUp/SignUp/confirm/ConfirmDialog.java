/*
 * Asks the user to confirm a phone number in a dialog, then requests a PIN for it and, on success,
 * replaces the sign-up frame with ConfirmPinFragment. The activity and phone are kept in static
 * fields set by show. So show must run before sendPin or getPhone. ConfirmPinFragment reads the
 * phone through getPhone and calls sendPin again to resend.
 */
package oka.truck.com.okatruck.ui.signInUp.SignUp.confirm;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.ui.generalcomponents.Container;
import oka.truck.com.okatruck.ui.generalcomponents.CustomDialog;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.signInUp.SignInUpActivity;

public class ConfirmDialog {
    /**
     * Set by show and read later inside sendPin's callbacks; being static, it is shared by every
     * caller.
     */
    private static AppCompatActivity activity;
    private static String phone_Number,PIN;

    /**
     * Stores the activity and phone before opening the dialog because sendPin, run later from
     * onYes, takes no parameters and reads them from the statics.
     */
    public static void show(String phone, AppCompatActivity act) {
        activity = act;
        phone_Number = phone;
        CustomDialog.showDialog(activity,activity.getResources().getString(R.string.confirm_mobile_number),
                activity.getResources().getString(R.string.please_confirm_that)+" "+phone_Number+" "+activity.getResources().getString(R.string.pin_code_confirm),
                activity.getResources().getString(R.string.confirm),act.getResources().getString(R.string.cancel),new CustomDialog.DialogListeners() {
            @Override
            public void onYes() {
                sendPin();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Package-private so ConfirmPinFragment can resend the PIN with the phone stored here.
     */
    static void sendPin() {
        // When Progress.show returns false no request is sent.
        if (!Progress.show(activity))
            return;


        WebServices.userRegisterByPhone(phone_Number, activity,new WebServices.OnSendSms() {
            @Override
            public void onSuccess() {
                // Both callbacks hide the progress indicator before touching the UI.
                Progress.hide();
                SignInUpActivity.checkBack=true;
                // Swaps the content_frame_sign container to a new ConfirmPinFragment, which reads
                // the phone back through getPhone.
                Container.setHomeContainer(new ConfirmPinFragment(), activity,  activity.getSupportFragmentManager(),R.id.content_frame_sign,activity.findViewById(R.id.content_frame_sign));

            }


            @Override
            public void onFail(String message) {
                Progress.hide();
                Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
            }


        });


    }



    public static String getPhone(){
        return phone_Number;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

}
