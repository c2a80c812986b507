/*
 * Stores a date as day, month and year numbers and prints it as dd.mm.yyyy.
 */
package esign;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateStamp implements Serializable {
    private int month, year, day;
    /**
     * One calendar is shared by all instances, so setDate locks it while converting.
     */
    private static GregorianCalendar calendar = new GregorianCalendar();


    public DateStamp() {
        this(new Date());
    }

    public DateStamp(Date date) {
        setDate(date);
    }

    public final void setDate(Date date) {
        synchronized (calendar) {
            calendar.setTime(date);
            day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
            // Calendar months count from zero; adding one stores 1 to 12.
            month = calendar.get(GregorianCalendar.MONTH) + 1;
            year = calendar.get(GregorianCalendar.YEAR);
        }
    }

    @Override
    public final String toString() {
        String d, m, y;
        d = (day < 10) ? "0" + day : String.valueOf(day);
        m = (month < 10) ? "0" + month : String.valueOf(month);
        // Day 5 and month 3 print as "05.03"; year 0 prints "0000", and other years are printed
        // unpadded.
        y = (year == 0) ? "0000" : String.valueOf(year);

        return d + "." + m + "." + y;
    }

}
