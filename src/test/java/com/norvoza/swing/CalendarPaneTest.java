/*
 * Tests JSxCalendarPane by finding its parts by component name and by position: child 1 of the
 * pane is the grid, whose first seven labels form the weekday header and the rest the days. Every
 * pane is built for the US locale and UTC at 14:30, so results do not depend on the machine's
 * locale or zone. Selection is simulated by dispatching presses, navigation by clicking the named
 * buttons, and colours and texts are read back from the labels.
 */
package com.norvoza.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvoza.swing.event.SxCalendarModelEvent;
import com.norvoza.swing.event.SxCalendarModelListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

public class CalendarPaneTest {

    static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static JSxCalendarPane pane(int year, int month, int day) {
        Calendar c = new GregorianCalendar(UTC, Locale.US);
        // clear resets every field, seconds and milliseconds included, so the time is exactly
        // 14:30 rather than carrying the current seconds.
        c.clear();
        c.set(year, month, day, 14, 30);
        return new JSxCalendarPane(c.getTime(), Locale.US, UTC);
    }

    /**
     * Depth-first search by component name that checks a child before descending into it and
     * returns null when nothing matches.
     */
    static Component find(Container root, String name) {
        for (int i = 0; i < root.getComponentCount(); i++) {
            Component c = root.getComponent(i);
            if (name.equals(c.getName())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The labels of the day grid and the weekday header, in order. */
    static List labels(JSxCalendarPane pane) {
        List result = new ArrayList();
        // Relies on the grid being the pane's child at index 1; a different layout order in the UI
        // would break every test that calls this.
        Container grid = (Container) pane.getComponent(1);
        for (int i = 0; i < grid.getComponentCount(); i++) {
            result.add(grid.getComponent(i));
        }
        return result;
    }

    static JLabel day(JSxCalendarPane pane, String text) {
        List labels = labels(pane);
        // Starts at 7 to skip the header and returns the first match, so when neighbouring months
        // are shown the earlier label with that text wins.
        for (int i = 7; i < labels.size(); i++) {
            if (text.equals(((JLabel) labels.get(i)).getText())) {
                return (JLabel) labels.get(i);
            }
        }
        return null;
    }

    static void press(Component c) {
        // A press alone, with no release, is enough to select a day.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void clickSelectsDayAndNextMonthNavigates() {
        JSxCalendarPane pane = pane(2026, Calendar.MARCH, 10);
        final List events = new ArrayList();
        pane.addModelListener(new SxCalendarModelListener() {
            public void calendarChanged(SxCalendarModelEvent e) {
                events.add(e);
            }
        });
        assertEquals("March 2026", ((JLabel) find(pane, "title")).getText());

        // Pressing day 15 changes only the date; the selection keeps hour 14 from the initial
        // 14:30.
        press(day(pane, "15"));
        Calendar selected = new GregorianCalendar(UTC, Locale.US);
        selected.setTime(pane.getSelectedDate());
        assertEquals(15, selected.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, selected.get(Calendar.HOUR_OF_DAY));
        // The first event the listener receives must report a change of selection.
        assertTrue(((SxCalendarModelEvent) events.get(0)).isSelectionChanged());

        ((JButton) find(pane, "nextMonth")).doClick();
        assertEquals(Calendar.APRIL, pane.getModel().getMonth());
        assertEquals("April 2026", ((JLabel) find(pane, "title")).getText());
        // Both formats are date patterns, and the title and the header are redrawn as soon as they
        // are set.
        pane.setTitleDisplayFormat("yyyy/MM");
        pane.setDayOfWeekDisplayFormat("EEEE");
        assertEquals("2026/04", ((JLabel) find(pane, "title")).getText());
        assertEquals("Sunday", ((JLabel) labels(pane).get(0)).getText());
    }

    @Test
    public void navigationRollsTheYearOver() {
        // From 31 December 2026, one step forward reaches January 2027 and two steps back reach
        // November 2026, so the year rolls over in both directions.
        JSxCalendarPane pane = pane(2026, Calendar.DECEMBER, 31);
        ((JButton) find(pane, "nextMonth")).doClick();
        assertEquals(2027, pane.getModel().getYear());
        assertEquals(Calendar.JANUARY, pane.getModel().getMonth());
        ((JButton) find(pane, "previousMonth")).doClick();
        ((JButton) find(pane, "previousMonth")).doClick();
        assertEquals(2026, pane.getModel().getYear());
        assertEquals(Calendar.NOVEMBER, pane.getModel().getMonth());
    }

    @Test
    public void headerStartsAtFirstDayOfWeek() {
        JSxCalendarPane pane = pane(2026, Calendar.MARCH, 10);
        assertEquals("Sun", ((JLabel) labels(pane).get(0)).getText());
        // 1 March 2026 is a Sunday
        assertEquals("1", ((JLabel) labels(pane).get(7)).getText());
        // With Monday first, the header starts at "Mon" and the first cell becomes 23 February,
        // the Monday before 1 March.
        pane.getModel().setFirstDayOfWeek(Calendar.MONDAY);
        assertEquals("Mon", ((JLabel) labels(pane).get(0)).getText());
        assertEquals("23", ((JLabel) labels(pane).get(7)).getText());
    }

    @Test
    public void otherMonthsCanBeHiddenAndSelected() {
        JSxCalendarPane pane = pane(2026, Calendar.MARCH, 10);
        // the grid ends with 1 to 11 April
        press(day(pane, "11"));
        assertEquals(Calendar.MARCH, pane.getModel().getMonth());
        JLabel last = (JLabel) labels(pane).get(48);
        assertEquals("11", last.getText());
        // Pressing a day of another month switches the displayed month to it.
        press(last);
        assertEquals(Calendar.APRIL, pane.getModel().getMonth());

        // April 2026 begins on a Wednesday, so its first cell holds a March day, which turns into
        // empty text once other months are hidden.
        pane.setShowDaysInOtherMonths(false);
        assertEquals("", ((JLabel) labels(pane).get(7)).getText());
    }

    @Test
    public void sundaysAndHolidaysTakeTheirColour() {
        JSxCalendarPane pane = pane(2026, Calendar.MARCH, 10);
        // 8 March 2026 is a Sunday and 12 March is a Thursday, so only the first takes the colour
        // at this point.
        pane.setSundayHolidayTextColor(Color.GREEN);
        assertEquals(Color.GREEN, day(pane, "8").getForeground());
        assertFalse(Color.GREEN.equals(day(pane, "12").getForeground()));

        Calendar holiday = new GregorianCalendar(UTC, Locale.US);
        holiday.clear();
        holiday.set(2026, Calendar.MARCH, 12);
        ((SxDefaultCalendarModel) pane.getModel()).setDateHoliday(holiday.getTime(), true);
        // Leaving the month and coming back rebuilds the labels, so the new holiday is read in
        // without relying on an immediate repaint.
        pane.getModel().setYearAndMonth(2026, Calendar.APRIL);
        pane.getModel().setYearAndMonth(2026, Calendar.MARCH);
        assertEquals(Color.GREEN, day(pane, "12").getForeground());
    }

    @Test
    public void todayButtonSelectsTodayAndCanBeHidden() {
        // Starting in May 2001 makes the jump to today visible in the selection.
        JSxCalendarPane pane = pane(2001, Calendar.MAY, 5);
        JButton today = (JButton) find(pane, "today");
        assertEquals("Today", today.getText());
        today.doClick();
        // Only the year and the day of the year are compared, both in UTC, so the time of day does
        // not matter.
        Calendar now = Calendar.getInstance(UTC, Locale.US);
        Calendar selected = Calendar.getInstance(UTC, Locale.US);
        selected.setTime(pane.getSelectedDate());
        assertEquals(now.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        assertEquals(now.get(Calendar.DAY_OF_YEAR), selected.get(Calendar.DAY_OF_YEAR));

        // Hiding only makes the button invisible, and it stays in the component tree.
        pane.setShowToday(false);
        assertFalse(today.isVisible());
        // Removing the UI also removes the parts it added, so the today button can no longer be
        // found.
        pane.setUI(null);
        assertNull(find(pane, "today"));
    }
}
