/*
 * Checks a phone field: it must be non-empty, start with "01", be at least 11 characters with no
 * dot, and parse as a whole number.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.view.View;

import java.math.BigInteger;

import oka.truck.com.okatruck.R;

public class CustomEditTextPhone extends CustomEditText {
    public CustomEditTextPhone(View rootView, int idEditor, int idError, int idLine, Context context) {
        super(rootView, idEditor, idError, idLine, context);
    }

    public boolean checkInputText() {

        if (getText().isEmpty()) {
            setTextError(context.getResources().getString(R.string.enter_your_phone));
            return false;
        }
        // "0123456789" has 10 characters and fails; "01234567890" passes. No upper length limit is
        // applied, so "0123456789012" also passes.
        if (!getText().startsWith("01")  || !(getText().length() >= 11) || (getText().contains("."))) {
            setTextError(context.getResources().getString(R.string.invalid_phone_number));
            return false;
        }

        // Parsing as a whole number rejects letters, signs after the start and inner spaces.
        try {
            // The parsed value is thrown away; only whether parsing throws matters.
            new BigInteger(getText());

        } catch (NumberFormatException | NullPointerException nfe) {
            setTextError(context.getResources().getString(R.string.invalid_phone_number));
            return false;
        }

        setTextError("");
        return true;
    }
}
