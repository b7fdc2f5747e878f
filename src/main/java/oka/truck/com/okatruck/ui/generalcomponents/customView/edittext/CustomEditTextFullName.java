/*
 * Checks a full-name field: it must be at least 8 characters after trimming and contain an ASCII
 * letter.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.view.View;

import oka.truck.com.okatruck.R;

public class CustomEditTextFullName extends CustomEditText {
    public CustomEditTextFullName(View rootView, int idEditor, int idError, int idLine, Context context) {
        super(rootView, idEditor, idError, idLine, context);
    }
    public boolean checkInputText(){

        // Empty input also lands here; "Jo Smith" has 8 characters and passes, while "Jo Smit" has
        // 7 and fails.
        if(getText().length() < 8) {

            setTextError(context.getResources().getString(R.string.enter_your_full_name));
            return false;
        }
        // "12345678" passes the length rule but fails here and gets the invalid message.
        if(getText().matches(".*[a-zA-Z].*") == false){

            setTextError(context.getResources().getString(R.string.invalid));
            return false;
        }
        setTextError("");
        return true;
    }
}
