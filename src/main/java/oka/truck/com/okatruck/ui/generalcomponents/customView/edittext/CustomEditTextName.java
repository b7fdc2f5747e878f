/*
 * Checks a name field, using the caller-supplied title as the message for empty input.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.view.View;

import oka.truck.com.okatruck.R;

public class CustomEditTextName extends CustomEditText {
  /**
   * Shown verbatim as the error text when the field is empty.
   */
  private String title;

    public CustomEditTextName(View rootView, int idEditor, int idError, int idLine,String title, Context context) {
        super(rootView, idEditor, idError, idLine, context);
        this.title = title;
    }

    public boolean checkInputText(){

        if(getText().isEmpty()) {

            setTextError(title);
            return false;
        }

        // Passes if the text has at least one ASCII letter or a character from U+0627 to U+064A, a
        // range in the Arabic block; "123" fails.
        if(getText().matches(".*[a-zA-Z\u0627-\u064a].*") == false){

            setTextError(context.getResources().getString(R.string.invalid));
            return false;
        }
        setTextError("");
        return true;
    }
}
