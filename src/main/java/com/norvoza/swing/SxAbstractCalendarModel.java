/*
 * Keeps the state of a calendar month view. A Calendar holds the selected date, time zone and
 * first day of week, while separate year and month fields hold the displayed page. Setters compare
 * old and new values and notify SxCalendarModelListener instances held in an EventListenerList. A
 * settings change fires an event with code 1. A new selected date fires code 3 and also moves year
 * and month to that date. Subclasses supply holidays by overriding isDateHoliday.
 */
package com.norvoza.swing;

import com.norvoza.swing.event.SxCalendarModelEvent;
import com.norvoza.swing.event.SxCalendarModelListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.event.EventListenerList;

public abstract class SxAbstractCalendarModel implements SxCalendarModel {

    /**
     * Holds the selected date; updateCalendar replaces this object rather than mutating it.
     */
    protected Calendar calendar;
    /**
     * year and month start from the calendar, but setYearAndMonth changes only these two fields,
     * so the displayed page can differ from the selected date. month uses Calendar.MONTH
     * numbering, where January is 0.
     */
    protected int year;
    protected int month;
    protected EventListenerList listeners = new EventListenerList();
    /**
     * Stored exactly as given and may be null, even though the calendar itself falls back to the
     * default locale.
     */
    protected Locale locale;

    public SxAbstractCalendarModel() {
        this(new Date());
    }

    public SxAbstractCalendarModel(Date date) {
        this(date, null, null);
    }

    public SxAbstractCalendarModel(Date date, Locale locale,
                                   TimeZone timeZone) {
        this.locale = locale;
        updateCalendar(date, locale, timeZone);
    }

    /**
     * Builds a fresh Calendar: a null zone or locale falls back to the default, and a null date
     * becomes the current time. Because the instance is new, a first day of week set earlier is
     * replaced by the locale's default.
     */
    protected void updateCalendar(Date date, Locale locale,
                                  TimeZone timeZone) {
        calendar = Calendar.getInstance(timeZone == null ?
                                            TimeZone.getDefault() : timeZone,
                                        locale == null ?
                                            Locale.getDefault() : locale);
        calendar.setTime(date == null ? new Date() : date);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getFirstDayOfWeek() {
        return calendar.getFirstDayOfWeek();
    }

    /**
     * Reads the old value before changing it, so an event fires only on a real change.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        int old = getFirstDayOfWeek();
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        if (old != firstDayOfWeek) {
            fireCalendarChangedEvent();
        }
    }

    /**
     * Performs no range check and leaves the calendar untouched, so getSelectedDate still returns
     * the earlier date.
     */
    public void setYearAndMonth(int newYear, int newMonth) {
        int oldYear = year;
        int oldMonth = month;

        year = newYear;
        month = newMonth;
        if (oldYear != newYear || oldMonth != newMonth) {
            fireCalendarChangedEvent();
        }
    }

    public void addModelListener(SxCalendarModelListener l) {
        listeners.add(SxCalendarModelListener.class, l);
    }

    public void removeModelListener(SxCalendarModelListener l) {
        listeners.remove(SxCalendarModelListener.class, l);
    }

    public SxCalendarModelListener[] getModelListeners() {
        return (SxCalendarModelListener[])listeners.getListeners(SxCalendarModelListener.class);
    }

    /**
     * EventListenerList stores class and listener in adjacent slots. With two listeners the array
     * has length 4, so i takes 2 and then 0, and entries[i+1] is the listener.
     */
    public void fireCalendarChanged(SxCalendarModelEvent e) {
        // Guaranteed to return a non-null array
        Object[] entries = listeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = entries.length-2; i>=0; i -= 2) {
            if (entries[i]== SxCalendarModelListener.class) {
                ((SxCalendarModelListener)entries[i+1]).calendarChanged(e);
            }
        }
    }

    public void fireCalendarChangedEvent() {
        fireCalendarChanged(new SxCalendarModelEvent(this, 1));
    }

    public void fireCalendarAndSelectionChangedEvent() {
        fireCalendarChanged(new SxCalendarModelEvent(this, 3));
    }

    /**
     * The base model has no holiday data and reports every date as a working day.
     */
    public boolean isDateHoliday(Date date) {
        return false;
    }

    public Date getSelectedDate() {
        return calendar.getTime();
    }

    /**
     * Fires an event even when the new date equals the old one, and realigns year and month with
     * the date.
     */
    public void setSelectedDate(Date date) {
        getSelectedDate();
        calendar.setTime(date);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        fireCalendarAndSelectionChangedEvent();
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Compares by reference, so an equal but distinct Locale still rebuilds the calendar and
     * fires. A null locale rebuilds it with the default locale.
     */
    public void setLocale(Locale locale) {
        Locale oldLocale = this.locale;
        this.locale = locale;
        if (oldLocale != locale) {
            updateCalendar(calendar.getTime(), locale, calendar.getTimeZone());
            fireCalendarChangedEvent();
        }
    }

    public TimeZone getTimeZone() {
        return calendar.getTimeZone();
    }

    /**
     * Null is replaced by the default zone before the reference comparison decides whether to
     * fire.
     */
    public void setTimeZone(TimeZone timeZone) {
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        TimeZone oldTimeZone = getTimeZone();
        calendar.setTimeZone(timeZone);
        if (oldTimeZone != timeZone) {
            fireCalendarChangedEvent();
        }
    }

    /**
     * Returns the live instance; changes made through it fire no event and leave year and month
     * stale.
     */
    public Calendar getCalendar() {
        return calendar;
    }
}
