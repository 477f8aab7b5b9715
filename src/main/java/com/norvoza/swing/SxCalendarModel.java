package com.norvoza.swing;

import com.norvoza.swing.event.SxCalendarModelListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Month values follow Calendar.MONTH numbering. SxAbstractCalendarModel reads them with
 * calendar.get(Calendar.MONTH), so January is 0 there. In that implementation, listeners are
 * notified in reverse order of registration, so the one added last hears each event first.
 */
public interface SxCalendarModel {

    /**
     * Gets current month
     */
    int getMonth();

    /**
     * Gets current year
     */
    int getYear();

    /**
     * Sets current year and month. Fires <code>CALENDAR_CHANGED</code> event
     * if values were actually changed.
     */
    void setYearAndMonth(int year, int month);

    /**
     * Gets the first day of week
     *
     * @see Calendar#getFirstDayOfWeek
     */
    int getFirstDayOfWeek();

    /**
     * Sets the first day of week. Fires <code>CALENDAR_CHANGED</code> event
     * if value was actually changed.
     *
     * @see Calendar#setFirstDayOfWeek
     */
    void setFirstDayOfWeek(int firstDayOfWeek);

    /**
     * Adds a listener for listening calendar model events
     *
     * @see com.norvoza.swing.event.SxCalendarModelEvent
     */
    void addModelListener(SxCalendarModelListener l);

    /**
     * Removes a listener from model events
     *
     * @see #addModelListener
     */
    void removeModelListener(SxCalendarModelListener l);

    /**
     * Gets all registered listeners
     */
    SxCalendarModelListener[] getModelListeners();

    /**
     * Whether <code>date</code> is a holiday or not
     */
    boolean isDateHoliday(Date date);

    /**
     * Gets selected date
     */
    Date getSelectedDate();

    /**
     * Sets selected date.
     */
    void setSelectedDate(Date date);

    /**
     * Gets locale
     */
    Locale getLocale();

    /**
     * Sets locale. Fires <code>CALENDAR_CHANGED</code> if locale is changed.
     */
    void setLocale(Locale locale);

    /**
     * Gets time zone
     */
    TimeZone getTimeZone();

    /**
     * Sets time zone. Fires <code>CALENDAR_CHANGED</code> if time zone changed.
     */
    void setTimeZone(TimeZone timeZone);

    /**
     * Gets calendar instance
     */
    Calendar getCalendar();
}
