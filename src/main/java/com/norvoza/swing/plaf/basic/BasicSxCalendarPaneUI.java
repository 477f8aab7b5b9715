/*
 * Draws and drives a month calendar for a JSxCalendarPane. installUI builds a title bar with
 * previous and next buttons, a 7 by 7 grid whose first row names the weekdays and whose other 42
 * cells are days, and a today button. It then wires one Handler to the buttons, the day labels,
 * the pane's properties and focus, and the pane's model. Every change funnels into updateView,
 * which recomputes all labels from the model and the pane, filling dayDates as it goes. Clicks,
 * arrow keys and the today button all end by changing the model, whose event triggers the redraw.
 */
package com.norvoza.swing.plaf.basic;

import com.norvoza.core.util.BundleUtil;
import com.norvoza.core.util.ImageCache;
import com.norvoza.swing.BundleKeys;
import com.norvoza.swing.JSxCalendarPane;
import com.norvoza.swing.SxCalendarModel;
import com.norvoza.swing.event.SxCalendarModelEvent;
import com.norvoza.swing.event.SxCalendarModelListener;
import com.norvoza.swing.plaf.SxCalendarPaneUI;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

/**
 * Shows the displayed month of the pane's model: a title with month navigation, a header of
 * weekday names, a grid of 6 weeks and, while showToday, a button that selects today. Each pane
 * gets its own instance.
 */
public class BasicSxCalendarPaneUI extends SxCalendarPaneUI {

	protected JSxCalendarPane calendarPane;
	protected JPanel titlePanel;
	protected JLabel titleLabel;
	protected JButton previousButton;
	protected JButton nextButton;
	protected JButton todayButton;
	protected ScaledIconPanel dayPanel;
	protected JLabel[] dayOfWeekLabels = new JLabel[7];
	/**
	 * 42 cells are six full weeks, enough for any month: a 31-day month whose 1st falls in the
	 * last column needs that row plus 30 more days, six rows in all.
	 */
	protected JLabel[] dayLabels = new JLabel[42];
	/**
	 * The day shown by each label, at midnight in the model's time zone.
	 */
	protected Date[] dayDates = new Date[42];
	protected Handler handler;
	protected SxCalendarModel model;

	public static ComponentUI createUI(JComponent c) {
		return new BasicSxCalendarPaneUI();
	}

	/**
	 * The handler must exist before listeners are added, and the components before
	 * installListeners attaches to them; updateView runs last because it needs the model that
	 * installListeners sets.
	 */
	public void installUI(JComponent c) {
		calendarPane = (JSxCalendarPane) c;
		handler = new Handler();
		installComponents();
		installListeners();
		installKeyboardActions();
		updateView();
	}

	/**
	 * Tears down in reverse install order; uninstallListeners first detaches the model listener
	 * while the labels and buttons it unhooks still exist.
	 */
	public void uninstallUI(JComponent c) {
		uninstallKeyboardActions();
		uninstallListeners();
		uninstallComponents();
		handler = null;
		calendarPane = null;
	}

	protected void installComponents() {
		calendarPane.setLayout(new BorderLayout());

		previousButton = new JButton("<");
		previousButton.setName("previousMonth");
		nextButton = new JButton(">");
		nextButton.setName("nextMonth");
		titleLabel = new JLabel("", SwingConstants.CENTER);
		titleLabel.setName("title");
		titlePanel = new JPanel(new BorderLayout());
		titlePanel.add(previousButton, BorderLayout.WEST);
		titlePanel.add(titleLabel, BorderLayout.CENTER);
		titlePanel.add(nextButton, BorderLayout.EAST);
		calendarPane.add(titlePanel, BorderLayout.NORTH);

		// Seven rows of seven: the first seven labels added fill the top row of weekday names, and
		// the next 42 fill six week rows in order, so dayLabels[i] is in row i / 7 + 1, column i %
		// 7.
		dayPanel = new ScaledIconPanel(new GridLayout(7, 7));
		for (int i = 0; i < 7; i++) {
			dayOfWeekLabels[i] = new JLabel("", SwingConstants.CENTER);
			dayPanel.add(dayOfWeekLabels[i]);
		}
		for (int i = 0; i < 42; i++) {
			dayLabels[i] = new JLabel("", SwingConstants.CENTER);
			dayPanel.add(dayLabels[i]);
		}
		calendarPane.add(dayPanel, BorderLayout.CENTER);

		todayButton = new JButton(BundleUtil.getString(BundleKeys.class, BundleKeys.UI_TODAY));
		todayButton.setName("today");
		calendarPane.add(todayButton, BorderLayout.SOUTH);
	}

	protected void uninstallComponents() {
		calendarPane.remove(titlePanel);
		calendarPane.remove(dayPanel);
		calendarPane.remove(todayButton);
		calendarPane.setLayout(null);
		titlePanel = null;
		titleLabel = null;
		previousButton = null;
		nextButton = null;
		todayButton = null;
		dayPanel = null;
	}

	protected void installListeners() {
		previousButton.addActionListener(handler);
		nextButton.addActionListener(handler);
		todayButton.addActionListener(handler);
		for (int i = 0; i < 42; i++) {
			dayLabels[i].addMouseListener(handler);
		}
		calendarPane.addPropertyChangeListener(handler);
		calendarPane.addFocusListener(handler);
		// Runs after the pane listener is added; a later model swap on the pane arrives as a
		// property change and comes back here through the handler.
		setModel(calendarPane.getModel());
	}

	protected void uninstallListeners() {
		setModel(null);
		calendarPane.removeFocusListener(handler);
		calendarPane.removePropertyChangeListener(handler);
		for (int i = 0; i < 42; i++) {
			dayLabels[i].removeMouseListener(handler);
		}
		todayButton.removeActionListener(handler);
		nextButton.removeActionListener(handler);
		previousButton.removeActionListener(handler);
	}

	/**
	 * Moves the model listener from the current model to the given one.
	 */
	protected void setModel(SxCalendarModel newModel) {
		// Unhooking the old model first stops a replaced model from notifying this UI; null is
		// allowed and leaves the UI without a model, which updateView then skips.
		if (model != null) {
			model.removeModelListener(handler);
		}
		model = newModel;
		if (model != null) {
			model.addModelListener(handler);
		}
	}

	protected void installKeyboardActions() {
		InputMap inputMap = calendarPane.getInputMap(JComponent.WHEN_FOCUSED);
		// Bindings apply only while the pane itself has focus; each key maps to a MoveAction that
		// shifts the selection by days, so UP and DOWN move a whole week.
		inputMap.put(KeyStroke.getKeyStroke("LEFT"), "previousDay");
		inputMap.put(KeyStroke.getKeyStroke("RIGHT"), "nextDay");
		inputMap.put(KeyStroke.getKeyStroke("UP"), "previousWeek");
		inputMap.put(KeyStroke.getKeyStroke("DOWN"), "nextWeek");
		ActionMap actionMap = calendarPane.getActionMap();
		actionMap.put("previousDay", new MoveAction(-1));
		actionMap.put("nextDay", new MoveAction(1));
		actionMap.put("previousWeek", new MoveAction(-7));
		actionMap.put("nextWeek", new MoveAction(7));
	}

	protected void uninstallKeyboardActions() {
		String[] keys = {"LEFT", "RIGHT", "UP", "DOWN"};
		String[] actions = {"previousDay", "nextDay", "previousWeek", "nextWeek"};
		for (int i = 0; i < keys.length; i++) {
			// Only the four bindings installed above are removed; other entries in the pane's maps
			// stay.
			calendarPane.getInputMap(JComponent.WHEN_FOCUSED).remove(KeyStroke.getKeyStroke(keys[i]));
			calendarPane.getActionMap().remove(actions[i]);
		}
	}

	protected Locale getLocale() {
		Locale locale = model == null ? null : model.getLocale();
		// Falls back to the platform default when there is no model or the model has no locale.
		return locale == null ? Locale.getDefault() : locale;
	}

	/**
	 * A property left null falls back to the look and feel's colour.
	 */
	static Color color(Color c, String key) {
		return c != null ? c : UIManager.getColor(key);
	}

	/**
	 * Selects the day of the given calendar, keeping the selected date's time of day.
	 */
	protected void selectDay(Calendar day) {
		// Cloning keeps the selected date's time of day and time zone; only year, month and day
		// change. Example: a selection of 3 May 14:30 with day 20 passed in gives 20 May 14:30.
		Calendar c = (Calendar) model.getCalendar().clone();
		c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		model.setSelectedDate(c.getTime());
	}

	/**
	 * Rebuilds the title, the weekday names and the days from the model and the pane's
	 * properties.
	 */
	protected void updateView() {
		if (model == null) {
			return;
		}
		Locale locale = getLocale();
		Calendar selected = model.getCalendar();
		// clear() wipes the time fields so the grid's dates are at midnight, and the first day of
		// week is set before any week arithmetic.
		Calendar c = (Calendar) selected.clone();
		c.clear();
		c.setFirstDayOfWeek(model.getFirstDayOfWeek());
		c.set(model.getYear(), model.getMonth(), 1);

		String pattern = calendarPane.getTitleDisplayFormat();
		SimpleDateFormat format = new SimpleDateFormat(pattern == null ? "MMMM yyyy" : pattern, locale);
		format.setTimeZone(c.getTimeZone());
		titleLabel.setText(format.format(c.getTime()));
		titlePanel.setBackground(color(calendarPane.getTitleColor(), "activeCaption"));
		titleLabel.setForeground(color(calendarPane.getTitleTextColor(), "activeCaptionText"));

		// Days back from the 1st to the grid's first column. Example: the 1st is a Wednesday (4)
		// and weeks start on Sunday (1), so (4 - 1 + 7) % 7 = 3 and the grid starts three days
		// earlier; a Sunday 1st with Monday (2) weeks gives (1 - 2 + 7) % 7 = 6. Adding 7 keeps
		// the remainder non-negative.
		int offset = (c.get(Calendar.DAY_OF_WEEK) - model.getFirstDayOfWeek() + 7) % 7;
		c.add(Calendar.DATE, -offset);

		pattern = calendarPane.getDayOfWeekDisplayFormat();
		format = new SimpleDateFormat(pattern == null ? "EEE" : pattern, locale);
		format.setTimeZone(c.getTimeZone());
		Color foreground = color(calendarPane.getForeground(), "Label.foreground");
		Color disabled = color(calendarPane.getDisabledTextColor(), "Label.disabledForeground");
		for (int i = 0; i < 7; i++) {
			dayOfWeekLabels[i].setText(format.format(c.getTime()));
			dayOfWeekLabels[i].setForeground(calendarPane.isEnabled() ? foreground : disabled);
			c.add(Calendar.DATE, 1);
		}
		// The header loop walked one week forward to name each weekday; stepping back puts c on
		// the first grid cell again.
		c.add(Calendar.DATE, -7);

		Color selectionColor = color(calendarPane.getSelectionColor(), "Table.selectionBackground");
		Color selectionTextColor = color(calendarPane.getSelectionTextColor(), "Table.selectionForeground");
		// Unlike the other colours, a missing holiday colour is not taken from the look and feel
		// but defaults to red.
		Color holidayColor = calendarPane.getSundayHolidayTextColor() != null ? calendarPane.getSundayHolidayTextColor() : Color.RED;
		Color otherColor = color(calendarPane.getDaysInOtherMonthsTextColor(), "controlShadow");
		Border focusBorder = UIManager.getBorder("SxCalendarPane.focusCellHighlightBorder");
		Border noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
		boolean focused = calendarPane.hasFocus();
		for (int i = 0; i < 42; i++) {
			JLabel label = dayLabels[i];
			// Recorded for every cell, hidden or not, so a click and the holiday test can map the
			// cell back to its date.
			dayDates[i] = c.getTime();
			boolean inMonth = c.get(Calendar.MONTH) == model.getMonth();
			// Comparing year and day of year matches the calendar day whatever the selected time
			// of day is.
			boolean isSelected = c.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
					&& c.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR);
			boolean shown = inMonth || calendarPane.isShowDaysInOtherMonths();
			label.setText(shown ? String.valueOf(c.get(Calendar.DAY_OF_MONTH)) : "");
			// Only a shown, selected cell is opaque, so the selection colour set on every label
			// paints only there; any cell without the focus border gets the one-pixel empty
			// border.
			label.setOpaque(shown && isSelected);
			label.setBackground(selectionColor);
			label.setBorder(shown && isSelected && focused && focusBorder != null ? focusBorder : noFocusBorder);
			// Colour precedence: disabled beats selection, selection beats days of other months,
			// and those beat Sundays or model holidays, which beat the normal foreground.
			if (!calendarPane.isEnabled()) {
				label.setForeground(disabled);
			} else if (shown && isSelected) {
				label.setForeground(selectionTextColor);
			} else if (!inMonth) {
				label.setForeground(otherColor);
			} else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || model.isDateHoliday(dayDates[i])) {
				label.setForeground(holidayColor);
			} else {
				label.setForeground(foreground);
			}
			c.add(Calendar.DATE, 1);
		}

		dayPanel.setBackground(calendarPane.getBackground());
		dayPanel.setIcon(calendarPane.getBackgroundImage());
		todayButton.setVisible(calendarPane.isShowToday());
		previousButton.setEnabled(calendarPane.isEnabled());
		nextButton.setEnabled(calendarPane.isEnabled());
		todayButton.setEnabled(calendarPane.isEnabled());
		// Label texts and the today button's visibility may change sizes, so layout is redone
		// before painting.
		calendarPane.revalidate();
		calendarPane.repaint();
	}

	/**
	 * Listens to the buttons, the day labels, the pane and its model.
	 */
	class Handler extends MouseAdapter implements ActionListener, PropertyChangeListener,
			SxCalendarModelListener, FocusListener {

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == todayButton) {
				// Today is taken in the model's time zone, and selectDay keeps the current
				// selection's time of day.
				Calendar today = Calendar.getInstance(model.getTimeZone(), getLocale());
				selectDay(today);
				return;
			}
			// Any other action source is the next button, which steps forward.
			int step = (e.getSource() == previousButton) ? -1 : 1;
			int month = model.getMonth() + step;
			int year = model.getYear();
			// Months are 0-based Calendar constants, so stepping back from January gives -1, which
			// wraps to December of the previous year; stepping forward past December wraps to
			// January of the next.
			if (month < Calendar.JANUARY) {
				month = Calendar.DECEMBER;
				year--;
			} else if (month > Calendar.DECEMBER) {
				month = Calendar.JANUARY;
				year++;
			}
			model.setYearAndMonth(year, month);
		}

		public void mousePressed(MouseEvent e) {
			if (!calendarPane.isEnabled() || !SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			for (int i = 0; i < 42; i++) {
				// A cell with empty text is a hidden day of another month and ignores clicks;
				// focus is requested so the arrow-key bindings work after a click.
				if (e.getSource() == dayLabels[i] && dayLabels[i].getText().length() > 0) {
					calendarPane.requestFocusInWindow();
					Calendar day = (Calendar) model.getCalendar().clone();
					day.setTime(dayDates[i]);
					selectDay(day);
					return;
				}
			}
		}

		public void propertyChange(PropertyChangeEvent e) {
			// A new model must be listened to before the redraw; every other pane property also
			// redraws, since updateView reads them all.
			if (JSxCalendarPane.PROP_MODEL.equals(e.getPropertyName())) {
				setModel(calendarPane.getModel());
			}
			updateView();
		}

		public void calendarChanged(SxCalendarModelEvent e) {
			updateView();
		}

		/**
		 * Focus changes redraw so the focus border on the selected cell appears or disappears.
		 */
		public void focusGained(FocusEvent e) {
			updateView();
		}

		public void focusLost(FocusEvent e) {
			updateView();
		}
	}

	/**
	 * Moves the selection by the given number of days.
	 */
	class MoveAction extends AbstractAction {
		int days;

		MoveAction(int days) {
			this.days = days;
		}

		public void actionPerformed(ActionEvent e) {
			if (!calendarPane.isEnabled()) {
				return;
			}
			// Calendar.add rolls over month and year boundaries, so RIGHT on 31 January selects 1
			// February; the model event then redraws.
			Calendar c = (Calendar) model.getCalendar().clone();
			c.add(Calendar.DATE, days);
			model.setSelectedDate(c.getTime());
		}
	}

	// Inner class to render the icon.
	static class ScaledIconPanel extends JPanel {

		// This class is intended to scale the image to the available space dynamically.
		Icon icon;

		/**
		 * Shown copy of icon, fitted to the space inside the insets.
		 */
		Icon scaledIcon;

		ScaledIconPanel() {
			this(null);
		}

		ScaledIconPanel(LayoutManager layout) {
			super(layout);
			// Enabling component events lets processComponentEvent receive resizes even though no
			// ComponentListener is registered.
			enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		}

		/**
		 * Only an ImageIcon is scaled. Other icons, and any icon in a panel with no inner space, are
		 * shown unscaled.
		 */
		private void updateScaledIcon() {
			if (icon == null)
				scaledIcon = null;
			else if (!(icon instanceof ImageIcon))
				scaledIcon = icon;
			else {
				Insets insets = getInsets();
				int width = getWidth();
				int height = getHeight();
				// Scales only when the space inside the insets has a positive width and height;
				// before the first layout, or when the insets fill the panel, the icon is shown as
				// is.
				if (width - insets.left - insets.right > 0
						&& height - insets.top - insets.bottom > 0)
					scaledIcon = ImageCache.scaleIcon(icon, width - insets.left
							- insets.right, height - insets.top - insets.bottom);
				else
					scaledIcon = icon;
			}
		}

		/**
		 * Rescales on every resize, so the icon keeps following the panel size.
		 */
		protected void processComponentEvent(ComponentEvent e) {
			if (e.getID() == ComponentEvent.COMPONENT_RESIZED)
				updateScaledIcon();
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// super paints the background first; the icon then goes at the inner top-left corner,
			// over the background and under the child labels painted afterwards.
			if (scaledIcon != null) {
				Insets insets = getInsets();
				scaledIcon.paintIcon(this, g, insets.left, insets.top);
			}
		}

		/**
		 * Scales at once using the current size; before layout this is the unscaled icon.
		 */
		void setIcon(Icon icon) {
			this.icon = icon;
			updateScaledIcon();
		}
	}
}
