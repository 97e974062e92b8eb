package com.quaravo.distribucion.commons.base.util;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * Utils for Date and Calendar.
 * 
 */
public class DateUtils extends org.apache.commons.lang.time.DateUtils {

    /**
     * ISO8601 Date format
     */
    public static final String ISO_DATE_PATTERN = DateFormatUtils.ISO_DATE_FORMAT.getPattern();

    /**
     * ISO8601 Date time format
     */
    public static final String ISO_DATETIME_PATTERN = DateFormatUtils.ISO_DATETIME_FORMAT.getPattern();
    
    /**
     * ISO8601 Date time format with time zone.
     */
    public static final String ISO_DATETIME_TIME_ZONE_PATTERN = DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.getPattern();
    
    /**
     * Default Pattern.
     */
    public static final String DEFAULT_PATTERN = "dd/MM/yyyy HH:mm:ss";

    /**
     * Default Text
     */
    private static final String DEFAULT_TEXT = "";

    /**
     * Extends the commons-lang DateUtils, so inherited statics such as parseDate and truncate are
     * used directly below.
     */
    private DateUtils() {
    }

    /**
     * @param calendar an instance of Calendar
     * @return a formatted string, following the pattern "dd/MM/yyyy HH:mm:ss"
     */
    public static String format(Calendar calendar) {
        // A null calendar returns DEFAULT_TEXT rather than null.
        return format(DEFAULT_TEXT, calendar);
    }

    /**
     * @param date an instance of Date
     * @return a formatted string, following the pattern "dd/MM/yyyy HH:mm:ss"
     */
    public static String format(Date date) {
        return format(DEFAULT_TEXT, date);
    }

    /**
     * @param nullStr a string to return when the date is null
     * @param calendar an instance of Calendar
     * @return a formatted string, following the pattern "dd/MM/yyyy HH:mm:ss"
     */
    public static String format(String nullStr, Calendar calendar) {
        return format(nullStr, calendar, DEFAULT_PATTERN);
    }

    /**
     * @param nullStr a string to return when the date is null
     * @param date an instance of Date
     * @return a formatted string, following the pattern "dd/MM/yyyy HH:mm:ss"
     */
    public static String format(String nullStr, Date date) {
        return format(nullStr, date, DEFAULT_PATTERN);
    }

    /**
     * Converts a Calendar to a date with a pattern
     * 
     * @param nullStr a string to return when the date is null
     * @param calendar Instance of Calendar.
     * @param pattern Pattern string.
     * @return Formatted string, nullStr if calendar is null.
     */
    public static String format(String nullStr, Calendar calendar, String pattern) {
        if (calendar == null) {
            return nullStr;
        }
        // Only the instant is passed on, so formatting uses the JVM default time zone, not the
        // calendar's own zone.
        return DateFormatUtils.format(calendar.getTime(), pattern);
    }

    /**
     * Converts a Date to a date with a pattern.
     * 
     * @param nullStr a string to return when the date is null
     * @param date Instance of Date.
     * @param pattern Pattern string.
     * @return Formatted string, nullStr if date is null.
     */
    public static String format(String nullStr, Date date, String pattern) {
        if (date == null) {
            return nullStr;
        }
        return DateFormatUtils.format(date, pattern);
    }

    /**
     * Converts a date string with the pattern dd/MM/yyyy to a Calendar instance.
     * 
     * @param date Date string with a pattern correctly set.
     * @return Calendar instance.
     * @throws InternalErrorException if the date string cannot be parsed.
     */
    public static Calendar stringToDate(String date) {
        // DEFAULT_PATTERN, which includes the time, is still tried first, as in the two-argument
        // overload.
        return stringToDate(date, "dd/MM/yyyy");
    }

    /**
     * Converts a date string to a Calendar instance.
     * 
     * @param date Date string with a pattern correctly set.
     * @param patron Pattern.
     * @return Calendar instance.
     */
    public static Calendar stringToDate(String date, String patron) {
        Calendar returnValue = Calendar.getInstance();
        try {
            // parseDate tries DEFAULT_PATTERN first and then patron; the first pattern that parses
            // wins.
            returnValue.setTime(parseDate(date, new String[] { DEFAULT_PATTERN, patron }));
        } catch (Exception e) {
            // Any failure, including a null string, is rethrown as InternalErrorException.
            throw new InternalErrorException(e);
        }
        return returnValue;
    }

    /**
     * Converts a date string to a Calendar instance.
     * 
     * @param date Date string with a pattern correctly set.
     * @param patron Pattern.
     * @param defaultCal Default Calendar
     * @return Calendar instance.
     */
    public static Calendar stringToDate(String date, String patron, Calendar defaultCal) {
        try {
            Calendar returnValue = Calendar.getInstance();
            returnValue.setTime(parseDate(date, new String[] { DEFAULT_PATTERN, patron }));
            return returnValue;
        } catch (Exception e) {
            // Any parse failure, including a null string, returns defaultCal itself, which may be
            // null.
            return defaultCal;
        }
    }

    /**
     * Returns the date of this calendar.
     * 
     * @param calendar Calendar instance.
     * @return Date instance.

     */
    public static Date getDate(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return calendar.getTime();
    }

    /**
     * Truncate a date keeping only day information.
     * 
     * @param date To truncate.
     * @return Date, truncated only with day information, without time information.
     */
    public static Date truncateToDay(Date date) {
        if (date == null) {
            return null;
        }
        // Zeroes hour, minute, second and millisecond in the default time zone.
        return truncate(date, Calendar.DAY_OF_MONTH);
    }

    /**
     * Set hour to first minute of day.
     * 
     * @param cal Calendar.
     * @return Actualizado con la hora a 0 de la fecha.
     */
    public static Calendar toFirstMinuteOfDay(Calendar cal) {
        // Mutates and returns the same calendar. Pass a clone to keep the original.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Set hour to last minute of day.
     * 
     * @param cal Calendar.
     * @return Actualizado con la hora a 23 de la fecha.
     */
    public static Calendar toLastMinuteOfDay(Calendar cal) {
        // Last millisecond of the day, so inclusive end comparisons cover the whole day.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal;
    }

    /**
     * Establece la fecha al lunes de la semana a la que pertenece.
     * 
     * @param cal Calendar.
     * @return Actualizado con la semana a lunes y hora a 0 de la fecha.
     */
    public static Calendar toFirstMinuteOfWeek(Calendar cal) {
        int diaSemana = cal.get(Calendar.DAY_OF_WEEK);
        // Counts days back to Monday. SUNDAY is 1 and MONDAY is 2, so Sunday gives (7 + 1 - 2) % 7
        // = 6 and Wednesday gives (7 + 4 - 2) % 7 = 2.
        int dias = (7 + (diaSemana - Calendar.MONDAY)) % 7;
        // Adding to DAY_OF_WEEK moves whole days and crosses month and year boundaries.
        cal.add(Calendar.DAY_OF_WEEK, -dias);
        return (toFirstMinuteOfDay(cal));
    }

    /**
     * Establece la fecha al lunes de la semana a la que pertenece.
     * 
     * @param date Fecha.
     * @return Actualizado con la semana a lunes y hora a 0 de la fecha.
     */
    public static Date toFirstDayOfWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        // Works on a new default-zone calendar, so the input Date is not modified.
        cal.setTime(date);
        int diaSemana = cal.get(Calendar.DAY_OF_WEEK);
        int dias = (7 + (diaSemana - Calendar.MONDAY)) % 7;
        cal.add(Calendar.DAY_OF_WEEK, -dias);
        return (toFirstMinuteOfDay(cal).getTime());
    }

    /**
     * Obtiene el primer día de la semana natural a la que pertenece, teniendo en cuenta la
     * configuración del lunes como primer día de la semana o domingo según localidad.
     * 
     * @param cal Calendar.
     * @return Actualizado con el primer día de la semana natural a la que pertenece.
     */
    public static Calendar toFirstMinuteOfAccordingLocaleWeek(Calendar cal) {
        int diaSemana = cal.get(Calendar.DAY_OF_WEEK);
        int dias = -1;
        // Any first day of week other than Monday is treated as Sunday.
        if (cal.getFirstDayOfWeek() == Calendar.MONDAY) {
            dias = (7 + (diaSemana - Calendar.MONDAY)) % 7;
        } else {
            // For example, Saturday (7) gives (7 + 7 - 1) % 7 = 6 days back to Sunday.
            dias = (7 + (diaSemana - Calendar.SUNDAY)) % 7;
        }
        cal.add(Calendar.DAY_OF_WEEK, -dias);
        return (toFirstMinuteOfDay(cal));
    }

    /**
     * Comprueba si la fecha cae en una semana entre dos meses.
     * 
     * @param date Fecha.
     * @return Si cae en semana entre dos meses.
     */
    public static boolean isWeekBetweenMonthsAccordingLocale(Calendar date) {
        // Cloned so the caller's calendar is not moved to the week start.
        Calendar dateCalendar = (Calendar) date.clone();
        Calendar firstDayInWeek = toFirstMinuteOfAccordingLocaleWeek(dateCalendar);
        Calendar lastDayInWeek = (Calendar) firstDayInWeek.clone();
        // Start plus six days is the week's last day. The week spans two months when their MONTH
        // fields differ, including across a year end.
        lastDayInWeek.add(Calendar.DAY_OF_MONTH, 6);
        return (firstDayInWeek.get(Calendar.MONTH) != lastDayInWeek.get(Calendar.MONTH));
    }

    /**
     * Obtiene el número de días en la semana natural a la que pertenece, teniendo en cuenta la
     * configuración del lunes como primer día de la semana o domingo según localidad.
     * 
     * @param date Fecha.
     * @return long[] : Número de días en la semana natural a la que pertenece.
     */
    public static long[] daysInWeekByMonthAccordingLocale(Calendar date) {
        // Cloned because toFirstMinuteOfAccordingLocaleWeek mutates its argument.
        Calendar dateCalendar = (Calendar) date.clone();
        long[] days = null;
        if (isWeekBetweenMonthsAccordingLocale(date)) {
            days = new long[2];
            Calendar firstDayInWeek = toFirstMinuteOfAccordingLocaleWeek(dateCalendar);
            Calendar lastDayInWeek = (Calendar) firstDayInWeek.clone();
            lastDayInWeek.add(Calendar.DAY_OF_MONTH, 6);
            // For example, a week starting on the 29th of a 31-day month ends on the 4th, giving
            // {3, 4}.
            days[0] = 7 - lastDayInWeek.get(Calendar.DAY_OF_MONTH);
            days[1] = lastDayInWeek.get(Calendar.DAY_OF_MONTH);
        } else {
            days = new long[1];
            days[0] = 7;
        }
        return (days);
    }

    /**
     * Comprueba si dos fechas tiene el mismo mes y año.
     * 
     * @param c1 fecha 1.
     * @param c2 fecha 2.
     * @return boolean.
     */
    public static boolean isSameMonthAndYear(Calendar c1, Calendar c2) {
        // Fields are read in each calendar's own time zone.
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH));
    }

    /**
     * Obtiene el número de días entre dos fechas.
     * 
     * @param startDate Primera fecha.
     * @param endDate Segunda fecha.
     * @param resetAt00AM Indica si debe tener en cuenta o no la hora del día.
     * @return Número de días entre dos fechas.
     */
    public static long calculateDaysBetween(Calendar startDate, Calendar endDate, boolean resetAt00AM) {
        if (resetAt00AM) {
            // Both argument calendars are mutated to midnight.
            return calculateDaysBetween(toFirstMinuteOfDay(startDate), toFirstMinuteOfDay(endDate));
        } else {
            return calculateDaysBetween(startDate, endDate);
        }

    }

    /**
     * Obtiene el número de días entre dos fechas.
     * 
     * @param startDate Primera fecha.
     * @param endDate Segunda fecha.
     * @return Número de días entre dos fechas.
     */
    public static long calculateDaysBetween(Calendar startDate, Calendar endDate) {
        return calculateDaysBetween(startDate.getTime(), endDate.getTime());
    }

    /**
     * Obtiene el número de días entre dos fechas.
     * 
     * @param startDate Primera fecha.
     * @param endDate Segunda fecha.
     * @return Número de días entre dos fechas.
     */
    public static long calculateDaysBetween(Date startDate, Date endDate) {
        // Rounds to the nearest whole day. A 23- or 25-hour span across a DST change still gives
        // 1, and 36 hours gives 2. The result is negative when endDate is earlier.
        return Math.round((endDate.getTime() - startDate.getTime()) / (double) MILLIS_PER_DAY);
    }

    /**
     * Obtiene el número de semanas desde una fecha de referencia.
     * 
     * @param referenceDate fecha de referencia.
     * @param date fecha a evaluar.
     * @return semana desde la fecha de referencia.
     */
    public static long calculateNaturalWeek(Calendar referenceDate, Calendar date) {
        // Calendar.equals also compares time zone and calendar settings, not only the instant.
        if (referenceDate.equals(date)) {
            return (1);
        }
        if (date.before(referenceDate)) {
            // Weeks are numbered from 1; a date before the reference is week 0.
            return (0);
        }
        int diasHastaLunes = 0;

        // Days from the reference to the following Monday. A Monday reference jumps a full week
        // because its own week is week 1.
        switch(referenceDate.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                diasHastaLunes = 1;
                break;
            case Calendar.MONDAY:
                diasHastaLunes = 7;
                break;
            case Calendar.TUESDAY:
                diasHastaLunes = 6;
                break;
            case Calendar.WEDNESDAY:
                diasHastaLunes = 5;
                break;
            case Calendar.THURSDAY:
                diasHastaLunes = 4;
                break;
            case Calendar.FRIDAY:
                diasHastaLunes = 3;
                break;
            case Calendar.SATURDAY:
                diasHastaLunes = 2;
                break;
            default:
                break;
        }
        // Midnight of that Monday in the default zone. Built from date fields so the reference's
        // time of day is dropped.
        Calendar lunes = toFirstMinuteOfDay(Calendar.getInstance());
        lunes.set(Calendar.YEAR, referenceDate.get(Calendar.YEAR));
        lunes.set(Calendar.MONTH, referenceDate.get(Calendar.MONTH));
        lunes.set(Calendar.DAY_OF_MONTH, referenceDate.get(Calendar.DAY_OF_MONTH));
        lunes.add(Calendar.DAY_OF_MONTH, diasHastaLunes);

        if (date.before(lunes)) {
            return (1);
        }
        // For example, with a Wednesday reference and a date on the second Monday after it, lunes
        // is 5 days ahead, dias is 7, and the result is 2 + 1 = 3.
        long dias = calculateDaysBetween(lunes, (Calendar) date.clone(), true);

        // Integer division truncates, so a date on lunes itself is week 2.
        return (2 + dias / 7);
    }

    /**
     * Generate a Calendar with date without time.
     * 
     * @param year Year.
     * @param month Month.
     * @param day Day.
     * @return Calendar.

     */
    public static Calendar getCalendar(int year, int month, int day) {
        // month is zero-based, as for Calendar.MONTH. The time is midnight in the default zone.
        Calendar cal = toFirstMinuteOfDay(Calendar.getInstance());
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal;
    }

    /**
     * Identify if a date is between period.
     * 
     * @param date To evaluate
     * @param startDate Date lower limit.
     * @param endDate Date upper limit.
     * @return boolean is between period.
     * @throws NullPointerException When startDate is null or date is null.
     */
    public static boolean isBetween(Calendar date, Calendar startDate, Calendar endDate)
            throws NullPointerException {
        // case 1
        if (date.before(startDate)) {
            // Both bounds are inclusive, and a null endDate leaves the period open-ended.
            return false;
        }
        // case 2
        if (endDate == null) {
            return true;
        }
        // case 3 en la fecha final se acepta siempre el final del día, luego no se rechaza la fecha
        // final
        return !endDate.before(date);
    }

    /**
     * Identify if a date is between period.
     * 
     * @param date To evaluate
     * @param startDate Date lower limit.
     * @param endDate Date upper limit.
     * @return boolean is between period.
     * @throws NullPointerException When startDate is null or date is null.
     */
    public static boolean isBetween(Date date, Date startDate, Date endDate)
            throws NullPointerException {
        // case 1
        if (date.before(startDate)) {
            // Both bounds are inclusive, and a null endDate leaves the period open-ended.
            return false;
        }
        // case 2
        if (endDate == null) {
            return true;
        }
        // case 3 en la fecha final se acepta siempre el final del día, luego no se rechaza la fecha
        // final
        return !endDate.before(date);
    }

    /**
     * Obtiene un String que representa la diferencia en HH:MM:SS, a partir de los milisegundos
     * totales.
     * 
     * @param millis milisegundos.
     * @return La diferencia en HH:MM:SS.
     */
    public static String getTimeHoursMinutesSecondsString(long millis) {
        // Each field is zero-padded to two digits.
        String format = "%02d";
        // Leftover milliseconds are truncated, not rounded, and hours do not wrap at 24. For
        // example, 90061000 ms gives "25:01:01".
        long totalTimeInSeconds = millis / MILLIS_PER_SECOND;
        String seconds = String.format(format, totalTimeInSeconds % 60);
        String minutes = String.format(format, totalTimeInSeconds % 3600 / 60);
        String hours = String.format(format, totalTimeInSeconds / 3600);

        return hours + ":" + minutes + ":" + seconds;
    }

}
