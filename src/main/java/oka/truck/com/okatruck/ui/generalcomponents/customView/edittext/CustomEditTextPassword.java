/*
 * Handles a password field with an eye icon that toggles between masked and plain display. The
 * type number picks the check: LOGIN only requires some input, and NEW also requires at least 8
 * characters. Any other type, including VERIFY, makes checkInputText return false without showing
 * a message. The field starts masked with statue false, and each tap on the eye flips statue and
 * swaps the transformation and icon together. The constructor clears the error before setting the
 * underline gray, because clearing it paints the line black.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import oka.truck.com.okatruck.R;

public class CustomEditTextPassword extends CustomEditText {
    /**
     * Compared against the EditTextPasswordType constants to select a check.
     */
    private int type;
    private ImageView eye;
    /**
     * True while the password is shown in plain text; it starts false to match the masked start.
     */
    private boolean statue;

    public CustomEditTextPassword(View rootView, int idEditor, int idError, int idLine, int idEye, int type, Context context) {
        super(rootView, idEditor, idError, idLine, context);
        this.type = type;
        eye = rootView.findViewById(idEye);
        eye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the current state, so successive taps alternate between showing and
                // hiding.
                showPassword(statue == true ? false : true);
            }
        });
        getEditor().setTransformationMethod(PasswordTransformationMethod.getInstance());
        setTextError("");
        // Must come after setTextError(""), which sets the line black; swapping the two lines
        // would leave it black.
        getLine().setBackgroundColor(context.getResources().getColor(R.color.colorgray));
    }

    public boolean checkInputText() {

        if (type == EditTextPasswordType.LOGIN) return checkInputTextLogin();
        if (type == EditTextPasswordType.NEW) return checkInputTextPasswordNew();
        // A subclass that passes VERIFY gets this result on every edit and must show its own
        // message.
        return false;
    }

    private boolean checkInputTextPasswordNew() {

        if (getText().isEmpty()) {

            setTextError(context.getResources().getString(R.string.enter_password));
            return false;
        }
        // The text is already trimmed by getText, so "1234567" has 7 characters and gets the
        // minimum-characters message.
        if (getText().trim().length() < 8) {

            setTextError(context.getResources().getString(R.string.minimum_characters));
            return false;
        }

        setTextError("");
        return true;
    }

    private boolean checkInputTextLogin() {
        if (getText().isEmpty()) {
            setTextError(context.getResources().getString(R.string.enter_your_password));
            return false;
        }
        setTextError("");
        return true;
    }

    public ImageView getEye() {
        return eye;
    }

    public void setEye(ImageView eye) {
        this.eye = eye;
    }

    private void showPassword(boolean statue) {
        this.statue = statue;
        // The fade-in is loaded and attached on every toggle.
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fid_in_dialog);
        eye.setAnimation(fadeIn);
        if (statue) {
            // Shows the characters as typed instead of dots.
            getEditor().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eye.setImageResource(R.drawable.showpassword);
        } else {
            getEditor().setTransformationMethod(PasswordTransformationMethod.getInstance());
            eye.setImageResource(R.drawable.hidepassword);
        }
    }

    public boolean isStatue() {
        return statue;
    }
}
