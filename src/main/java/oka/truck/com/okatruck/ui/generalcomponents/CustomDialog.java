/*
 * Builds a confirm dialog from layout_custom_dialog on the given activity and reports the user's
 * choice through DialogListeners; nothing is returned, and the answer comes only by callback.
 */
package oka.truck.com.okatruck.ui.generalcomponents;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import oka.truck.com.okatruck.R;

public class CustomDialog {
    /**
     * Shows a modal yes/cancel dialog. An empty cancelText hides the cancel button and makes the
     * dialog impossible to dismiss other than by yes.
     */
    public static void showDialog(Activity activity, String title, String message, String yesText, String cancelText, final DialogListeners listeners) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_custom_dialog, null);
        // Created but not shown yet, so the view, texts and listeners are all set before show at
        // the end.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.message)).setText(message);
        Button yes = dialogView.findViewById(R.id.done_dialog);
        yes.setText(yesText);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before onYes runs, so whatever the listener opens next is
                // not covered by it.
                dialog.dismiss();
                listeners.onYes();
            }
        });
        Button cancel = dialogView.findViewById(R.id.cancel_dialog);
        // cancelText must not be null, as isEmpty is called on it; pass "" to get a yes-only
        // dialog.
        if (cancelText.isEmpty()) {
            cancel.setVisibility(View.GONE);
            dialog.setCancelable(false);
        } else {
            cancel.setText(cancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike dismiss, cancel fires the cancel listener below, so onCancel runs
                    // from here.
                    dialog.cancel();
                }
            });
            // The cancel button and the back key both end here.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    listeners.onCancel();
                }
            });
        }
        dialog.show();
    }

    /**
     * onCancel is never called for a dialog shown with an empty cancelText.
     */
    public interface DialogListeners {
        void onYes();

        void onCancel();
    }
}
