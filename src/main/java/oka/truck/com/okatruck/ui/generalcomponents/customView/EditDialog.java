/*
 * Shows a modal dialog with one validated text field, prefilled with text, under a title and hint.
 * Pressing done runs the field's check. Only input that passes reaches the DialogListeners
 * callback, after which the dialog closes. Cancel closes it without calling back.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextName;

public class EditDialog {
    public static void showDialog(final Activity activity, String mainText, String hintEdit, String emptyError, String text, final DialogListeners doneEdit) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_edit_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Back and outside touches do nothing, so only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        final CustomEditTextName input = new CustomEditTextName(dialogView, R.id.input, R.id.error_input, R.id.line_input, emptyError, activity);
        input.getEditor().setText(text);
        TextInputLayout layout = dialogView.findViewById(R.id.layout_input);
        TextView main = dialogView.findViewById(R.id.title);
        layout.setHint(hintEdit);
        main.setText(mainText);
        dialogView.findViewById(R.id.done_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a failed check the dialog stays open and onDone is not called.
                if (!input.checkInputText())
                    return;
                doneEdit.onDone(input.getText());
                dialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives the entered text when done passes validation.
     */
    public interface DialogListeners {
        void onDone(String text);
    }
}
