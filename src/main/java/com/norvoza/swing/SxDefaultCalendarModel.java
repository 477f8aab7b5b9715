/*
 * Adds a per-date holiday table to the abstract calendar model, created on the first
 * setDateHoliday call. Keys are matched through Date.equals, which compares exact milliseconds, so
 * the same day at another time of day is not found. Marking holidays fires no model event.
 */
package com.norvoza.swing;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class SxDefaultCalendarModel extends SxAbstractCalendarModel {

    /**
     * Holds only Boolean.TRUE values; clearing a holiday removes the key, so an absent key means a
     * working day.
     */
    private HashMap holidays;

    public SxDefaultCalendarModel() {
        this(new Date());
    }

    public SxDefaultCalendarModel(Date date) {
        this(date, null, null);
    }

    public SxDefaultCalendarModel(Date date, Locale locale, TimeZone timeZone) {
        super(date, locale, timeZone);
    }

    public boolean isDateHoliday(Date date) {
        if (holidays == null) {
            return false;
        }
        Boolean holiday = (Boolean)holidays.get(date);
        // The null check comes first because unboxing a missing entry would throw.
        return (holiday != null && holiday);
    }

    public void setDateHoliday(Date date, boolean holiday) {
        if (holidays == null) {
            holidays = new HashMap();
        }
        if (holiday) {
            holidays.put(date,Boolean.TRUE);
        } else {
            holidays.remove(date);
        }
    }
}
