package com.norvoza.swing.event;

import java.util.EventObject;

/**
 * Event whose id is a bit mask, so CALENDAR_CHANGED and SELECTION_CHANGED can be combined; an id
 * of 3 reports both.
 */
public class SxCalendarModelEvent extends EventObject {

    /**
     * Identifies one or more changes in the calendar.
     */
    public static final int CALENDAR_CHANGED = 1;
    
    /**
     * Identifies one or more changes in the selection.
     */
    public static final int SELECTION_CHANGED = 2;

    /**
     * 通知事件类型
     */
    private int id;

    public SxCalendarModelEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public int getID() {
        return id;
    }

	/**
	 * Returns true if this event indicates that the calendar has changed.
	 * 
	 * @return true if the calendar changed
	 */
	public boolean isCalendarChanged() {
		// Tested bitwise, so an id of 3 answers true here and in isSelectionChanged.
		return ((id & CALENDAR_CHANGED) != 0);
	}
    
	/**
	 * Returns true if this event indicates that the selection has changed
	 * 
	 * @return true if the selection changed
	 */
	public boolean isSelectionChanged() {
		return ((id & SELECTION_CHANGED) != 0);
	}

}
