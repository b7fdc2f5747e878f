/*
 * Confirmation field that compares its own text with another EditText's text each time it is
 * edited. The parent constructor has already registered a watcher that runs checkInputText for the
 * given type. This constructor adds a second watcher for the comparison, and both watchers run on
 * each edit. Because each watcher calls setTextError, the message left on screen is the last one
 * set. The other field is only read, not watched, so changing the first password does not re-check
 * this field until it is edited.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import oka.truck.com.okatruck.R;

public class CustomEditTextVerifyPassword extends CustomEditTextPassword {
    public CustomEditTextVerifyPassword(View rootView, int idEditor, int idError, int idLine, int idEye, int type, EditText editText, Context context) {
        super(rootView, idEditor, idError, idLine, idEye, type, context);
        getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The other field's current value is read at each edit through the captured
                // reference, not stored at construction.
                checkInputTextPasswordVerify(editText.getText().toString());
            }
        });
        getEditor().setTransformationMethod(PasswordTransformationMethod.getInstance());
        setTextError("");
        // Repeats the parent's setup order so the line ends gray rather than the black that
        // setTextError("") sets.
        getLine().setBackgroundColor(context.getResources().getColor(R.color.colorgray));
    }

    /**
     * Compares the trimmed text here with password as given, untrimmed; an empty confirmation
     * matches an empty password.
     */
    public boolean checkInputTextPasswordVerify(String password) {
        // Example: a password "secret1" with confirmation "secret" gives the not-matching message.
        if (!getText().equals(password)) {
            setTextError(context.getResources().getString(R.string.not_matching));
            return false;
        }
        setTextError("");
        return true;
    }
}
