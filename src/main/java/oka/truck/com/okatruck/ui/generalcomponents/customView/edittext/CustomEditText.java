/*
 * Wraps a form field made of an EditText, an error TextView and an underline View, all looked up
 * by id in one root view. The constructor registers a text watcher that runs checkInputText after
 * every edit, so each subclass's override validates live as the user types. A focus listener
 * recolors the underline. Subclass checks report through setTextError, where an empty message
 * clears the error and any other text shows it. The context field is shared with the subclasses so
 * they can read string and color resources.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import oka.truck.com.okatruck.R;

public class CustomEditText {
    private EditText editor;
    private TextView error;
    private View line;
    /**
     * True while setTextError is showing a non-empty message and false after it clears one; it
     * starts false.
     */
    private boolean errorStatue;
    /**
     * Package-private so subclasses in this package can reach resources through it.
     */
    Context context;



    private LinearLayout layout;

    /**
     * Each id must exist under rootView; if the editor id is missing, findViewById returns null
     * and the listener registration below throws a NullPointerException.
     */
    CustomEditText(View rootView, int idEditor, int idError, int idLine, Context context) {
        editor = rootView.findViewById(idEditor);
        error = rootView.findViewById(idError);
        line = rootView.findViewById(idLine);
        errorStatue = false;
        this.context = context;

        getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boolean result is dropped here, so the only visible effect of a check is
                // whatever it passes to setTextError.
                checkInputText();

            }
        });

        getEditor().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus turns the line black and losing it turns it gray, which replaces
                // an error-colored line even while the error text stays visible.
                if (b) {
                    line.setBackgroundColor(context.getResources().getColor(R.color.colorblack));

                } else {
                    line.setBackgroundColor(context.getResources().getColor(R.color.colorgray));

                }

            }
        });


    }
    /**
     * Default for subclasses that do not override it: always fails and shows no message.
     */
    public boolean checkInputText(){
        return false;
    }

    public EditText getEditor() {
        return editor;
    }

    public void setEditor(EditText editor) {
        this.editor = editor;
    }

    public TextView getError() {
        return error;
    }

    public void setError(TextView error) {
        this.error = error;
    }

    public View getLine() {
        return line;
    }

    public void setLine(View line) {
        this.line = line;
    }

    /**
     * Trimmed, so every subclass check sees "  ab " as "ab", and input made only of spaces counts
     * as empty.
     */
    public String getText() {
        return editor.getText().toString().trim();
    }

    void setTextError(String text) {

        error.setText(text);

        // An empty string is the signal to clear the error, which is how each successful check
        // ends.
        if (text.isEmpty()) {
            line.setBackgroundColor(context.getResources().getColor(R.color.colorblack));

            error.setVisibility(View.INVISIBLE);
            errorStatue = false;
        } else {
            //red line
            line.setBackgroundColor(context.getResources().getColor(R.color.colorError));

            error.setVisibility(View.VISIBLE);
            errorStatue = true;
        }
    }

    public LinearLayout getLayout() {
        return layout;
    }

    /**
     * Until this is called, getLayout returns null.
     */
    public void setLayout(View rootView, int idLayout) {
        this.layout = rootView.findViewById(idLayout);
    }
}
