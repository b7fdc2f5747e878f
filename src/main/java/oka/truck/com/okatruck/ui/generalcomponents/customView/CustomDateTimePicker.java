/*
 * Wires a button to either a date dialog or a time dialog and writes the choice into a text view.
 * Each instance keeps the picked parts in fields: the date listener fills YEAR, MONTH and DAY, and
 * the time dialog's confirm button fills HOUR and MINUTE. A page makes one instance of each
 * PickerType, then passes both to checkCorrectDate. That method joins the two into one timestamp
 * string, moving it forward to at least 30 minutes from now. The fields are only set inside dialog
 * callbacks, so they hold a real choice only after the user has confirmed a dialog.
 */
package oka.truck.com.okatruck.ui.generalcomponents.customView;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;

public class CustomDateTimePicker {

    /**
     * Display target for both dialogs; its text is also what getText and isEmpty read to decide
     * whether anything was picked.
     */
    private TextView text;
    /**
     * HOUR and MINUTE start at the current time so the time dialog first opens there; YEAR, MONTH
     * and DAY stay 0 until a date is picked.
     */
    private int MINUTE, HOUR, DAY, MONTH, YEAR;

    public CustomDateTimePicker(final AppCompatActivity activity, int button, int textId, final PickerType type) {
        Button btn = activity.findViewById(button);
        text = activity.findViewById(textId);
        DatePickerDialog.OnDateSetListener onDateSetListener;
        final DatePickerDialog datePickerDialog;
        Calendar calendar = Calendar.getInstance();
        MINUTE = calendar.get(Calendar.MINUTE);
        HOUR = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // The dialog reports a 0-based month; it is raised to 1-based for the displayed text, then
        // lowered back for MONTH.
        onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                month++;
                // stored in the form expected by the java.util.Date constructor
                YEAR = year - 1900;
                MONTH = month - 1;
                DAY = dayOfMonth;
                text.setText(FormatDate.formaDate(year + "-" + month + "-" + dayOfMonth + " 00:00:00"));
            }
        };
        // The date dialog opens on today's date each time, since year, month and day are locals
        // taken at construction.
        datePickerDialog = new DatePickerDialog(activity, onDateSetListener, year, month, day);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(activity.getResources().getString(R.string.choose_trip_time));
        View v = activity.getLayoutInflater().inflate(R.layout.datetimepicker, null);
        final TimePicker timePicker = v.findViewById(R.id.Picker1);
        dialog.setView(v);
        // Confirming converts the 24-hour picker value to 12-hour text, e.g. 15:07 shows "03:07"
        // with the pm string and 12:30 keeps "12:30" with pm, while HOUR keeps the 24-hour value
        // for checkCorrectDate.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.igree), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String amPm;
                HOUR = timePicker.getCurrentHour();
                MINUTE = timePicker.getCurrentMinute();
                int displayHour = HOUR;
                amPm = activity.getResources().getString(R.string.am);
                if (displayHour > 11) {
                    amPm = activity.getResources().getString(R.string.pm);
                    if (displayHour != 12)
                        displayHour -= 12;
                }
                text.setText(String.format("%02d", displayHour) + ":" + String.format("%02d", MINUTE) + " " + amPm);
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == PickerType.DATE) {
                    datePickerDialog.show();
                } else if (type == PickerType.TIME) {
                    // The time picker is reset to the last confirmed time (or the
                    // construction-time clock) before showing.
                    timePicker.setCurrentHour(HOUR);
                    timePicker.setCurrentMinute(MINUTE);
                    dialog.show();
                }
            }
        });
    }


    public String getText() {
        return text.getText().toString();
    }

    private int getYEAR() {
        return YEAR;
    }

    private int getMONTH() {
        return MONTH;
    }

    private int getDAY() {
        return DAY;
    }

    private int getHOUR() {
        return HOUR;
    }

    private int getMINUTE() {
        return MINUTE;
    }

    /**
     * Returns "" after a toast when either picker still shows no choice; otherwise returns the
     * chosen moment as "yyyy-MM-dd HH:mm:ss". It reads the other instance's private fields, which
     * Java allows within the same class. It relies on the 1900-offset year and 0-based month
     * stored by the date listener, which the Date constructor expects.
     */
    public static String checkCorrectDate(CustomDateTimePicker date, CustomDateTimePicker time, Context context) {
        if (date.getText().isEmpty() || date.getText().equals("Pick Date")) {
            Toast.makeText(context, context.getResources().getString(R.string.place_select_date), Toast.LENGTH_SHORT).show();
            return "";
        } else if (time.getText().isEmpty() || time.getText().equals("Pick Time")) {
            Toast.makeText(context, context.getResources().getString(R.string.place_select_time), Toast.LENGTH_SHORT).show();
            return "";
        } else {
            // Hour and minute come from the time picker, the calendar day from the date picker.
            Date chosenDate = new Date(date.getYEAR(), date.getMONTH(), date.getDAY(), time.getHOUR(), time.getMINUTE());
            Calendar ca = Calendar.getInstance();
            ca.add(Calendar.MINUTE, 30);
            Date earliestDate = ca.getTime();
            // a chosen time earlier than 30 minutes from now is replaced by that time
            if (chosenDate.before(earliestDate)) {
                // Locale.US keeps the digits ASCII whatever the device language.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(earliestDate);
            } else {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(chosenDate);
            }
        }
    }

    /**
     * True when the text still equals the given string resource, i.e. the placeholder was never
     * replaced.
     */
    public boolean isEmpty(Context context, int rsc) {
        return text.getText().toString().equals(context.getResources().getString(rsc));
    }


}
