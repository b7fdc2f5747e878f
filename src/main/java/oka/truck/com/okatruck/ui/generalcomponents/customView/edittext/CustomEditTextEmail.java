/*
 * Checks an email field on each edit: empty input gets one message, text that fails the pattern
 * gets another, and a match clears the error.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.view.View;

import java.util.regex.Pattern;

import oka.truck.com.okatruck.R;

public class CustomEditTextEmail extends CustomEditText {

    public CustomEditTextEmail(View rootView, int idEditor, int idError, int idLine, Context context) {
        super(rootView, idEditor, idError, idLine, context);
    }

    public boolean checkInputText() {

        if (getText().isEmpty()) {

            setTextError(context.getResources().getString(R.string.enter_your_email));
            return false;

        }

        String emailPattern = "^[a-zA-Z0-9_+.-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}$";

        if (!(Pattern.compile(emailPattern).matcher(getText()).matches())) {
            setTextError(context.getResources().getString(R.string.invalid_Email_Address));
            return false;
        }
        setTextError("");
        return true;
    }
}
