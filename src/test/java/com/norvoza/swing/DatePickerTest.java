/*
 * Tests JSxDatePicker in a shown frame under the OnEdt rule, reusing CalendarPaneTest's lookup and
 * press helpers on the drop-down calendar. The tests trace a day pressed in the calendar through
 * to the text of the date editor, also after the editor has been replaced, and check that a
 * non-editable picker does not open.
 */
package com.norvoza.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

public class DatePickerTest {

    @Rule
    public OnEdt onEdt = new OnEdt();

    static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    JFrame frame;

    JSxDatePicker show(JSxDatePicker picker) {
        frame = new JFrame();
        frame.getContentPane().add(picker);
        frame.pack();
        frame.setVisible(true);
        return picker;
    }

    @After
    public void dispose() {
        if (frame != null) {
            frame.dispose();
        }
    }

    /**
     * The minute is fixed at 15 and the seconds are cleared, so the text to expect, such as
     * "09:15", is known.
     */
    static Calendar date(int year, int month, int day, int hour) {
        Calendar c = new GregorianCalendar(UTC, Locale.US);
        c.clear();
        c.set(year, month, day, hour, 15);
        return c;
    }

    @Test
    public void dayChosenInCalendarBecomesEditorValue() {
        // The pattern, display mode, locale and zone go to the picker, and the next asserts check
        // that the editor received them.
        JSxDatePicker picker = show(new JSxDatePicker(JSxDatePicker.CUSTOM, JSxDatePicker.DISPLAY_DATE_TIME,
                "yyyy-MM-dd HH:mm", Locale.US, UTC));
        JSxDateTextField editor = picker.getDateEditor();
        assertEquals("yyyy-MM-dd HH:mm", editor.getCustomDateFormat());
        assertEquals(UTC, editor.getTimeZone());
        editor.setValue(date(2026, Calendar.MARCH, 10, 9).getTime());
        assertEquals("2026-03-10 09:15", editor.getText());

        ((JButton) CalendarPaneTest.find(picker, "dropDownButton")).doClick();
        assertTrue(picker.getUI().isDropDownVisible(picker));
        JSxCalendarPane calendar = picker.getDropDownCalendar();
        assertEquals(Calendar.MARCH, calendar.getModel().getMonth());

        // Pressing day 20 changes only the date, so the editor keeps 09:15, and the selection
        // closes the drop-down.
        CalendarPaneTest.press(CalendarPaneTest.day(calendar, "20"));
        assertEquals("2026-03-20 09:15", editor.getText());
        assertFalse(picker.getUI().isDropDownVisible(picker));
    }

    @Test
    public void notEditablePickerDoesNotDropDown() {
        JSxDatePicker picker = show(new JSxDatePicker());
        // Making the picker not editable carries over to its editor, and the drop-down button then
        // leaves the drop-down closed.
        picker.setEditable(false);
        assertFalse(picker.getDateEditor().isEditable());
        ((JButton) CalendarPaneTest.find(picker, "dropDownButton")).doClick();
        assertFalse(picker.getUI().isDropDownVisible(picker));
    }

    @Test
    public void replacedEditorIsShownAndUsed() {
        JSxDatePicker picker = show(new JSxDatePicker());
        JSxDateTextField old = picker.getDateEditor();
        JSxDateTextField editor = new JSxDateTextField(JSxDateTextField.CUSTOM, "dd.MM.yyyy");
        // The new editor becomes a child of the picker, and the old one is detached.
        picker.setDateEditor(editor);
        assertSame(picker, editor.getParent());
        assertTrue(old.getParent() == null);
        // The zone is set on the picker after the swap; the value is then 1 June 2026 at 12:15
        // UTC.
        picker.setTimeZone(UTC);
        editor.setValue(date(2026, Calendar.JUNE, 1, 12).getTime());

        // Opened through the UI instead of the button; the first "2" in the June grid is 2 June,
        // written with the new editor's dd.MM.yyyy pattern.
        picker.getUI().setDropDownVisible(picker, true);
        CalendarPaneTest.press(CalendarPaneTest.day(picker.getDropDownCalendar(), "2"));
        assertEquals("02.06.2026", editor.getText());
    }
}
