/*
 * Turns a "yyyy-MM-dd HH:mm" timestamp string into display text in the device's default locale.
 * getDate parses the string into a Date, and the two formatters render it with or without the
 * time.
 */
package oka.truck.com.okatruck.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FormatDate {

    public static String format(String stringDate)
    {
        SimpleDateFormat format= new SimpleDateFormat("EEEE, d MMM yyyy - h:mm a", Locale.getDefault());

        return format.format(getDate(stringDate));
    }

    public static String formaDate(String stringDate) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE, d MMM yyyy", Locale.getDefault());
        return format.format(getDate(stringDate));
    }

    // Parses "yyyy-MM-dd HH:mm..." into a Date
    public static Date getDate(String stringDate) {
        // Input without a space throws ArrayIndexOutOfBoundsException at strings[1], and
        // non-numeric parts throw NumberFormatException.
        String[] strings=stringDate.split(" ");
        String[] date=strings[0].split("-");
        String[] time=strings[1].split(":");
        // GregorianCalendar months are zero-based, so month 03 becomes index 2; any seconds after
        // the minutes are ignored.
        return new GregorianCalendar(Integer.parseInt(date[0]),(Integer.parseInt(date[1])-1),Integer.parseInt(date[2])
                ,Integer.parseInt(time[0]),Integer.parseInt(time[1])).getTime();
    }
}
