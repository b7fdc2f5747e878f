package oka.truck.com.okatruck.data;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

/**
 * The server's "yyyy-MM-dd HH:mm[:ss]" dates: read as local time, seconds dropped, and shown in
 * the 12-hour form the trip screens use.
 */
public class FormatDateTest {

    @Test
    public void readsAndShowsServerDates() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals(new GregorianCalendar(2024, 11, 31, 23, 59).getTime(), FormatDate.getDate("2024-12-31 23:59:45"));
            assertEquals(new GregorianCalendar(2024, 0, 9, 7, 5).getTime(), FormatDate.getDate("2024-01-09 07:05"));
            assertEquals("Tuesday, 5 Mar 2024 - 2:07 PM", FormatDate.format("2024-03-05 14:07:00"));
            assertEquals("Monday, 1 Jan 2024 - 12:05 AM", FormatDate.format("2024-01-01 00:05:00"));
            assertEquals("Tuesday, 5 Mar 2024", FormatDate.formaDate("2024-03-05 14:07:00"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
