package com.norvoza.swing.event;

import java.util.EventListener;

/**
 * One callback covers both calendar and selection changes; check the event's flags to tell them
 * apart.
 */
public interface SxCalendarModelListener extends EventListener {

    /**
     * this fires when there has been a change to the calendar or to its
     * selection
     */
    public void calendarChanged(SxCalendarModelEvent e);
}
