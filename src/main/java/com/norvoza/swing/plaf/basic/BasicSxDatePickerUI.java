/*
 * Builds a date picker from a JSxDateTextField editor in the centre, an arrow button at the line
 * end and a JSxCalendarPane inside a popup menu. installUI supplies a new editor or calendar only
 * when the picker has none. The button toggles the popup, and opening it copies the editor's date,
 * locale and time zone into the calendar. A selection made in the open calendar is written back to
 * the editor, keeping its time of day, and closes the popup. Property changes on the picker swap
 * the editor, calendar or icon, or re-sync editability.
 */
package com.norvoza.swing.plaf.basic;

import com.norvoza.internal.swing.SwingUtil;
import com.norvoza.swing.JSxCalendarPane;
import com.norvoza.swing.JSxDatePicker;
import com.norvoza.swing.JSxDateTextField;
import com.norvoza.swing.event.SxCalendarModelEvent;
import com.norvoza.swing.event.SxCalendarModelListener;
import com.norvoza.swing.plaf.SxDatePickerUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * A date editor with a button at its trailing edge that drops down a calendar. Each picker gets
 * its own instance.
 */
public class BasicSxDatePickerUI extends SxDatePickerUI {

	protected JSxDatePicker datePicker;
	protected JSxDateTextField dateEditor;
	protected JSxCalendarPane dropDownCalendar;
	protected JButton arrowButton;
	protected JPopupMenu popup;
	protected Handler handler;
	/**
	 * Set while the UI itself puts the editor's date into the calendar, so that this selection is
	 * not taken as the user's choice.
	 */
	protected boolean updatingCalendar;

	public static ComponentUI createUI(JComponent c) {
		return new BasicSxDatePickerUI();
	}

	public void installUI(JComponent c) {
		datePicker = (JSxDatePicker) c;
		handler = new Handler();
		datePicker.setLayout(new BorderLayout());
		if (datePicker.getDateEditor() == null) {
			datePicker.setDateEditor(new JSxDateTextField());
		}
		if (datePicker.getDropDownCalendar() == null) {
			datePicker.setDropDownCalendar(new JSxCalendarPane());
		}
		// The popup must exist before setDropDownCalendar adds the calendar to it, and the button
		// before updateEditable enables or disables it.
		popup = new JPopupMenu();
		arrowButton = new JButton();
		arrowButton.setName("dropDownButton");
		// a press on the button must not close the popup before the button toggles it
		arrowButton.putClientProperty("doNotCancelPopup", new JComboBox().getClientProperty("doNotCancelPopup"));
		arrowButton.addActionListener(handler);
		datePicker.add(arrowButton, BorderLayout.LINE_END);
		setDateEditor(datePicker.getDateEditor());
		setDropDownCalendar(datePicker.getDropDownCalendar());
		updateIcon();
		updateEditable();
		datePicker.addPropertyChangeListener(handler);
	}

	public void uninstallUI(JComponent c) {
		// Closed first while the popup and calendar are still set, since setDropDownVisible does
		// nothing once either is null.
		setDropDownVisible(datePicker, false);
		datePicker.removePropertyChangeListener(handler);
		setDateEditor(null);
		setDropDownCalendar(null);
		arrowButton.removeActionListener(handler);
		datePicker.remove(arrowButton);
		datePicker.setLayout(null);
		arrowButton = null;
		popup = null;
		handler = null;
		datePicker = null;
	}

	/**
	 * Replaces the editor shown in the picker.
	 */
	protected void setDateEditor(JSxDateTextField editor) {
		// The old editor is removed before the new one takes the centre, and updateEditable copies
		// the picker's editable and enabled states onto the newcomer.
		if (dateEditor != null) {
			datePicker.remove(dateEditor);
		}
		dateEditor = editor;
		if (dateEditor != null) {
			datePicker.add(dateEditor, BorderLayout.CENTER);
			updateEditable();
		}
		datePicker.revalidate();
		datePicker.repaint();
	}

	/**
	 * Replaces the calendar shown in the popup and moves the model listener to it.
	 */
	protected void setDropDownCalendar(JSxCalendarPane calendar) {
		if (dropDownCalendar != null) {
			popup.remove(dropDownCalendar);
			dropDownCalendar.removeModelListener(handler);
		}
		dropDownCalendar = calendar;
		if (dropDownCalendar != null) {
			popup.add(dropDownCalendar);
			dropDownCalendar.addModelListener(handler);
		}
	}

	protected void updateIcon() {
		Icon icon = datePicker.getIcon();
		arrowButton.setIcon(icon != null ? icon : new ArrowIcon());
	}

	protected void updateEditable() {
		// The editor gets editable and enabled separately, but the button and the popup need both;
		// losing either closes an open popup.
		boolean editable = datePicker.isEditable() && datePicker.isEnabled();
		if (dateEditor != null) {
			dateEditor.setEditable(datePicker.isEditable());
			dateEditor.setEnabled(datePicker.isEnabled());
		}
		if (arrowButton != null) {
			arrowButton.setEnabled(editable);
		}
		if (!editable) {
			setDropDownVisible(datePicker, false);
		}
	}

	public void setDropDownVisible(JSxDatePicker field, boolean visible) {
		// Returns when nothing is installed or the popup already has the requested state, so a
		// repeated call does nothing.
		if (popup == null || dropDownCalendar == null || visible == popup.isVisible()) {
			return;
		}
		if (!visible) {
			popup.setVisible(false);
			return;
		}
		Object value = dateEditor.getValue();
		// The flag makes calendarChanged ignore the selection set here, which would otherwise be
		// written straight back to the editor; finally clears it even if a setter throws. A value
		// that is not a Date opens the calendar on today.
		updatingCalendar = true;
		try {
			dropDownCalendar.setLocale(dateEditor.getLocale());
			dropDownCalendar.setTimeZone(dateEditor.getTimeZone());
			dropDownCalendar.setSelectedDate(value instanceof Date ? (Date) value : new Date());
		} finally {
			updatingCalendar = false;
		}
		SwingUtil.showPopupNearComponent(popup, datePicker);
	}

	public boolean isDropDownVisible(JSxDatePicker field) {
		return popup != null && popup.isVisible();
	}

	/**
	 * Takes the day chosen in the calendar into the editor, keeping the editor's time of day.
	 */
	protected void dateChosen() {
		Calendar chosen = dropDownCalendar.getModel().getCalendar();
		Calendar c = (Calendar) chosen.clone();
		Object value = dateEditor.getValue();
		// Starts from the editor's date, or now if it holds none, for the time of day, then takes
		// year, month and day from the calendar. Example: editor at 1 March 09:15 and 12 April
		// chosen gives 12 April 09:15.
		c.setTime(value instanceof Date ? (Date) value : new Date());
		c.set(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
		dateEditor.setValue(c.getTime());
		setDropDownVisible(datePicker, false);
	}

	/**
	 * Listens to the button, the picker's properties and the calendar's model.
	 */
	class Handler implements ActionListener, PropertyChangeListener, SxCalendarModelListener {

		public void actionPerformed(ActionEvent e) {
			if (datePicker.isEditable() && datePicker.isEnabled()) {
				setDropDownVisible(datePicker, !isDropDownVisible(datePicker));
			}
		}

		public void propertyChange(PropertyChangeEvent e) {
			String name = e.getPropertyName();
			if (JSxDatePicker.PROP_DATE_EDITOR.equals(name)) {
				setDateEditor(datePicker.getDateEditor());
			} else if (JSxDatePicker.PROP_DROPDOWN_CALENDAR.equals(name)) {
				setDropDownCalendar(datePicker.getDropDownCalendar());
			} else if (JSxDatePicker.PROP_ICON.equals(name)) {
				updateIcon();
			} else if (JSxDatePicker.PROP_EDITABLE.equals(name) || "enabled".equals(name)) {
				updateEditable();
			}
		}

		public void calendarChanged(SxCalendarModelEvent e) {
			// Only a selection change made while the popup is open counts as the user's choice;
			// changes made while it is closed, or during setDropDownVisible, are ignored.
			if (!updatingCalendar && e.isSelectionChanged() && isDropDownVisible(datePicker)) {
				dateChosen();
			}
		}
	}

	/**
	 * The drop-down arrow shown while the picker has no icon.
	 */
	static class ArrowIcon implements Icon {

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(UIManager.getColor(c.isEnabled() ? "controlText" : "controlShadow"));
			for (int i = 0; i < 4; i++) {
				// Each row is one pixel shorter at both ends: row 0 spans 7 pixels and row 3 a
				// single pixel, giving a downward triangle that fills the 7 by 4 icon size.
				g.drawLine(x + i, y + i, x + 6 - i, y + i);
			}
		}

		public int getIconWidth() {
			return 7;
		}

		public int getIconHeight() {
			return 4;
		}
	}
}
