/*
 * Tests for DateUtils week, range and text conversions, all built around Wednesday 31 January 2024
 * at noon. The weeks tested here run Monday to Sunday unless the calendar sets another first day.
 * A natural week is counted from the reference date's week, and ranges include both ends, with
 * null meaning no upper end. Text conversions cover an elapsed time in milliseconds and the
 * dd/MM/yyyy date form with and without a fallback.
 */
package com.quaravo.distribucion.commons.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

    /** Wednesday 31 January 2024 at noon. */
    private static Calendar wednesday() {
        // A new instance on every call, so a test can change one without touching the others.
        return new GregorianCalendar(2024, Calendar.JANUARY, 31, 12, 0);
    }

    /**
     * The constructor without hour gives midnight of that day in 2024.
     */
    private static Calendar day(final int month, final int day) {
        return new GregorianCalendar(2024, month, day);
    }

    @Test
    public void weeksStartOnMondayOrAsTheCalendarSays() {
        // toFirstMinuteOfWeek goes back to Monday 29 January at midnight regardless of the
        // calendar's own first day.
        assertEquals(day(Calendar.JANUARY, 29).getTime(), DateUtils.toFirstMinuteOfWeek(wednesday()).getTime());
        final Calendar sundayFirst = wednesday();
        sundayFirst.setFirstDayOfWeek(Calendar.SUNDAY);
        // The locale variant follows setFirstDayOfWeek, so with Sunday first the week starts on 28
        // January.
        assertEquals(day(Calendar.JANUARY, 28).getTime(), DateUtils.toFirstMinuteOfAccordingLocaleWeek(sundayFirst).getTime());

        final Calendar mondayFirst = wednesday();
        mondayFirst.setFirstDayOfWeek(Calendar.MONDAY);
        // The Monday-first week runs from 29 January to 4 February, so it spans two months: 29 to
        // 31 January gives 3 days, and 1 to 4 February gives 4.
        assertTrue(DateUtils.isWeekBetweenMonthsAccordingLocale(mondayFirst));
        assertArrayEquals(new long[] {3, 4}, DateUtils.daysInWeekByMonthAccordingLocale(mondayFirst));
    }

    @Test
    public void naturalWeeksCountFromTheReference() {
        // A date before the reference gives 0; the reference week runs to Sunday 4 February as
        // week 1; Monday 5 February starts week 2 and 12 February week 3.
        assertEquals(0, DateUtils.calculateNaturalWeek(wednesday(), day(Calendar.JANUARY, 30)));
        assertEquals(1, DateUtils.calculateNaturalWeek(wednesday(), wednesday()));
        assertEquals(1, DateUtils.calculateNaturalWeek(wednesday(), day(Calendar.FEBRUARY, 4)));
        assertEquals(2, DateUtils.calculateNaturalWeek(wednesday(), day(Calendar.FEBRUARY, 5)));
        assertEquals(3, DateUtils.calculateNaturalWeek(wednesday(), day(Calendar.FEBRUARY, 12)));
    }

    @Test
    public void aNaturalWeekRunsToTheEndOfItsSunday() {
        final Calendar sundayEvening = new GregorianCalendar(2024, Calendar.FEBRUARY, 11, 18, 0);
        // Sunday 11 February still belongs to week 2 in the morning and in the evening.
        assertEquals(2, DateUtils.calculateNaturalWeek(wednesday(), new GregorianCalendar(2024, Calendar.FEBRUARY, 11, 9, 0)));
        assertEquals(2, DateUtils.calculateNaturalWeek(wednesday(), sundayEvening));
        // The evening hour is still 18 after the call, so the passed calendar is not moved to the
        // start or end of the day.
        assertEquals(18, sundayEvening.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void isBetweenTakesBothEndsAndAnOpenEnd() {
        // Both ends are inclusive, so a date equal to the start and the end lies between them.
        assertTrue(DateUtils.isBetween(wednesday(), wednesday(), wednesday()));
        // A null end leaves the range open after the start, but a date before the start is still
        // outside.
        assertTrue(DateUtils.isBetween(wednesday(), day(Calendar.JANUARY, 1), null));
        assertFalse(DateUtils.isBetween(day(Calendar.JANUARY, 1), wednesday(), null));
        // The Date overload uses the same rule: 31 January lies after a range ending 30 January.
        assertFalse(DateUtils.isBetween(wednesday().getTime(), day(Calendar.JANUARY, 1).getTime(),
                day(Calendar.JANUARY, 30).getTime()));
    }

    @Test
    public void textConversions() {
        // 90061000 ms is 90061 s, that is 25 h (90000 s) plus 61 s, so the hours go past 24
        // instead of wrapping.
        assertEquals("25:01:01", DateUtils.getTimeHoursMinutesSecondsString(90061000));
        // The one-argument form reads dd/MM/yyyy and gives midnight of that day.
        assertEquals(day(Calendar.JANUARY, 31).getTime(), DateUtils.stringToDate("31/01/2024").getTime());
        // The test expects this text to be read with its time of day, giving noon, even though the
        // pattern passed is "yyyy".
        assertEquals(wednesday().getTime(), DateUtils.stringToDate("31/01/2024 12:00:00", "yyyy").getTime());
        final Calendar fallback = wednesday();
        // When the text cannot be parsed, the same fallback instance is returned.
        assertSame(fallback, DateUtils.stringToDate("soon", "dd/MM/yyyy", fallback));
        try {
            // Without a fallback, text that cannot be parsed throws InternalErrorException.
            DateUtils.stringToDate("soon");
            fail();
        } catch (final InternalErrorException e) {
            // refused
        }
    }
}
