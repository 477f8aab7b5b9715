/*
 * A focusable calendar component that keeps the selected date, locale and time zone in an
 * SxCalendarModel, and keeps its display options (two format strings, seven colors, two flags and
 * a background icon) in its own fields. Date, locale, time zone and listener methods delegate to
 * the model, so a model must be set before they are called; each constructor sets it before
 * updateUI installs the UI registered under "SxCalendarPaneUI". The field setters, setModel,
 * setLocale and setTimeZone fire a property change only when the new value differs from the old.
 * The static initializer loads the Sx look-and-feel class and assigns the three non-final property
 * names.
 */
package com.norvoza.swing;

import com.norvoza.core.util.ObjectUtil;
import com.norvoza.swing.event.SxCalendarModelListener;
import com.norvoza.swing.plaf.SxCalendarPaneUI;

import java.awt.Color;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class JSxCalendarPane extends JComponent {
    /**
     * These three are not final and get no value here; the static block at the end of the class
     * assigns them during class initialization, which completes before any constructor runs, so
     * setModel in a constructor already fires under "model".
     */
    public static String PROP_MODEL;
    public static String PROP_LOCALE;
    public static String PROP_TIMEZONE;

    public static final String PROP_TITLE_DISPLAY_FORMAT = "titleDisplayFormat";
    public static final String PROP_DAY_OF_WEEK_DISPLAY_FORMAT = "dayOfWeekDisplayFormat";
    public static final String PROP_TITLE_COLOR = "titleColor";
    public static final String PROP_TITLE_TEXT_COLOR = "titleTextColor";
    public static final String PROP_SELECTION_COLOR = "selectionColor";
    public static final String PROP_SELECTION_TEXT_COLOR = "selectionTextColor";
    public static final String PROP_SUNDAY_HOLIDAY_TEXT_COLOR = "sundayHolidayTextColor";
    public static final String PROP_DAYS_IN_OTHER_MONTHS_TEXT_COLOR = "daysInOtherMonthsTextColor";
    public static final String PROP_DISABLED_TEXT_COLOR = "disabledTextColor";
    public static final String PROP_SHOW_DAYS_IN_OTHER_MONTHS = "showDaysInOtherMonths";
    public static final String PROP_SHOW_TODAY = "showToday";
    public static final String PROP_BACKGROUND_IMAGE = "backgroundImage";
    /**
     * Most methods dereference this without a check, so a model must be set; only setLocale guards
     * against null.
     */
    private SxCalendarModel model;
    private String titleDisplayFormat;
    private String dayOfWeekDisplayFormat;
    private Color titleColor;
    private java.awt.Color titleTextColor;
    private java.awt.Color selectionColor;
    private java.awt.Color selectionTextColor;
    private java.awt.Color sundayHolidayTextColor;
    private java.awt.Color daysInOtherMonthsTextColor;
    private java.awt.Color disabledTextColor;
    private boolean showDaysInOtherMonths = true;
    private boolean showToday = true;
    private Icon backgroundImage;

    public JSxCalendarPane() {
        // Uses the current moment as the selected date.
        this(new Date());
    }

    public JSxCalendarPane(Date selectedDate) {
        // Passes a null locale and the JVM default time zone on to the full constructor, which
        // hands them to createModel.
        this(selectedDate, null, TimeZone.getDefault());
    }

    public JSxCalendarPane(Date selectedDate, Locale locale, TimeZone timeZone) {
        setFocusable(true);
        // The model is set before updateUI, so it is already in place when the UI is installed.
        setModel(createModel(selectedDate, locale, timeZone));
        updateUI();
    }

    public JSxCalendarPane(SxCalendarModel model) {
        setFocusable(true);
        setModel(model);
        updateUI();
    }

    /**
     * The cast holds as long as the UI came through setUI or updateUI here, which only accept an
     * SxCalendarPaneUI.
     */
    public SxCalendarPaneUI getUI() {
        return (SxCalendarPaneUI) ui;
    }

    public void setUI(SxCalendarPaneUI ui) {
        super.setUI(ui);
    }

    @Override
    public void updateUI() {
        // UIManager must map "SxCalendarPaneUI" to an SxCalendarPaneUI class, otherwise this cast
        // throws ClassCastException.
        setUI((SxCalendarPaneUI)UIManager.getUI(this));
    }

    @Override
    public String getUIClassID() {
        return "SxCalendarPaneUI";
    }

    /**
     * Subclasses can override this to supply another model; it is called from a constructor, so an
     * override runs before the subclass's own fields are initialized.
     */
    protected SxCalendarModel createModel(Date selectedDate, Locale locale, TimeZone timeZone) {
        return new SxDefaultCalendarModel(selectedDate, locale, timeZone);
    }

    public SxCalendarModel getModel() {
        return model;
    }

    public void setModel(SxCalendarModel model) {
        SxCalendarModel oldModel = this.model;
        this.model = model;
        // Compared by reference, so passing the same model again fires nothing.
        if (oldModel != model) {
            firePropertyChange(PROP_MODEL, oldModel, model);
        }
    }

    public void addModelListener(SxCalendarModelListener l) {
        // Registers on the current model only; a later setModel does not carry the listener over
        // to the new model.
        model.addModelListener(l);
    }

    public void removeModelListener(SxCalendarModelListener l) {
        model.removeModelListener(l);
    }

    public SxCalendarModelListener[] getModelListeners() {
        return model.getModelListeners();
    }

    public Date getSelectedDate() {
        return model.getSelectedDate();
    }

    public void setSelectedDate(Date selectedDate) {
        // Fires no property change of its own; the pane only forwards the date to the model.
        model.setSelectedDate(selectedDate);
    }

    public Locale getLocale() {
        return model.getLocale();
    }

    public void setLocale(Locale locale) {
        // Returns early while no model is set, because getLocale reads the locale from the model.
        if (model == null) {
            return;
        }
        // Read before the model is updated, so the event carries the previous locale.
        Locale oldLocale = getLocale();
        model.setLocale(locale);
        if (oldLocale != locale) {
            firePropertyChange(PROP_LOCALE, oldLocale, locale);
        }
    }

    public TimeZone getTimeZone() {
        return model.getTimeZone();
    }

    public void setTimeZone(TimeZone tz) {
        // Unlike setLocale, this has no null-model check, so a model must already be set.
        TimeZone oldTimeZone = getTimeZone();
        model.setTimeZone(tz);
        if (oldTimeZone != tz) {
            firePropertyChange(PROP_TIMEZONE, oldTimeZone, tz);
        }
    }

    public String getTitleDisplayFormat() {
        return titleDisplayFormat;
    }

    public void setTitleDisplayFormat(String format) {
        // ObjectUtil.equalsNullSafe decides whether the value changed; setting the current value
        // again fires nothing, and the same guard is used by every color and icon setter below.
        if (!ObjectUtil.equalsNullSafe(titleDisplayFormat, format)) {
            String oldFormat = titleDisplayFormat;
            titleDisplayFormat = format;
            firePropertyChange(PROP_TITLE_DISPLAY_FORMAT, oldFormat, format);
        }
    }

    public String getDayOfWeekDisplayFormat() {
        return dayOfWeekDisplayFormat;
    }

    public void setDayOfWeekDisplayFormat(String format) {
        if (!ObjectUtil.equalsNullSafe(dayOfWeekDisplayFormat, format)) {
            String oldFormat = dayOfWeekDisplayFormat;
            dayOfWeekDisplayFormat = format;
            firePropertyChange(PROP_DAY_OF_WEEK_DISPLAY_FORMAT, oldFormat, format);
        }
    }

    public Color getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(Color c) {
        if (!ObjectUtil.equalsNullSafe(titleColor, c)) {
            Color oldColor = titleColor;
            titleColor = c;
            firePropertyChange(PROP_TITLE_COLOR, oldColor, c);
        }
    }

    public Color getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(Color c) {
        if (!ObjectUtil.equalsNullSafe(titleTextColor, c)) {
            Color oldColor = titleTextColor;
            titleTextColor = c;
            firePropertyChange(PROP_TITLE_TEXT_COLOR, oldColor, c);
        }
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color c) {
        if (!ObjectUtil.equalsNullSafe(selectionColor, c)) {
            Color oldColor = selectionColor;
            selectionColor = c;
            firePropertyChange(PROP_SELECTION_COLOR, oldColor, c);
        }
    }

    public Color getSelectionTextColor() {
        return selectionTextColor;
    }

    public void setSelectionTextColor(Color c) {
        if (!ObjectUtil.equalsNullSafe(selectionTextColor, c)) {
            Color oldColor = selectionTextColor;
            selectionTextColor = c;
            firePropertyChange(PROP_SELECTION_TEXT_COLOR, oldColor, c);
        }
    }

    public Color getSundayHolidayTextColor() {
        return sundayHolidayTextColor;
    }

    public void setSundayHolidayTextColor(Color c) {
        if (!ObjectUtil.equalsNullSafe(sundayHolidayTextColor, c)) {
            Color oldColor = sundayHolidayTextColor;
            sundayHolidayTextColor = c;
            firePropertyChange(PROP_SUNDAY_HOLIDAY_TEXT_COLOR, oldColor, c);
        }
    }

    public Color getDaysInOtherMonthsTextColor() {
        return daysInOtherMonthsTextColor;
    }

    public void setDaysInOtherMonthsTextColor(Color c) {
        if (!ObjectUtil.equalsNullSafe(daysInOtherMonthsTextColor, c)) {
            Color oldColor = daysInOtherMonthsTextColor;
            daysInOtherMonthsTextColor = c;
            firePropertyChange(PROP_DAYS_IN_OTHER_MONTHS_TEXT_COLOR, oldColor, c);
        }
    }

    public Color getDisabledTextColor() {
        return disabledTextColor;
    }

    public void setDisabledTextColor(Color c) {
        if (!ObjectUtil.equalsNullSafe(disabledTextColor, c)) {
            Color oldColor = disabledTextColor;
            disabledTextColor = c;
            firePropertyChange(PROP_DISABLED_TEXT_COLOR, oldColor, c);
        }
    }

    public boolean isShowDaysInOtherMonths() {
        return showDaysInOtherMonths;
    }

    public void setShowDaysInOtherMonths(boolean show) {
        // Plain boolean comparison; only the property change is fired, with no repaint requested
        // here.
        if (showDaysInOtherMonths != show) {
            boolean oldShow = showDaysInOtherMonths;
            showDaysInOtherMonths = show;
            firePropertyChange(PROP_SHOW_DAYS_IN_OTHER_MONTHS, oldShow, show);
        }
    }

    public boolean isShowToday() {
        return showToday;
    }

    public void setShowToday(boolean show) {
        if (showToday != show) {
            boolean oldShow = showToday;
            showToday = show;
            firePropertyChange(PROP_SHOW_TODAY, oldShow, show);
        }
    }

    public Icon getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Icon bg) {
        if (!ObjectUtil.equalsNullSafe(backgroundImage, bg)) {
            Icon oldBg = backgroundImage;
            backgroundImage = bg;
            firePropertyChange(PROP_BACKGROUND_IMAGE, oldBg, bg);
        }
    }



/**
 * Cache for the look-and-feel class, filled by the static block below.
 */
static Class lookAndFeelClass;
static {
    // Only Exception is caught; loadClass reports a missing class as NoClassDefFoundError, an
    // Error, which escapes this block.
    try {
    	//load the Sx LookAndFeel class so that its static initializer runs
    	Class lnfClass = lookAndFeelClass == null ? (lookAndFeelClass = loadClass("com.norvoza.swing.plaf.SxLookAndFeel")) : lookAndFeelClass;
    } catch (Exception e) {
        e.printStackTrace();
    }
    // Still runs when the load above threw an Exception, because that was caught and printed.
    PROP_MODEL = "model";
    PROP_LOCALE = "locale";
    PROP_TIMEZONE = "timeZone";
} 

/**
 * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying it
 * as cause, so the lookup can sit inside a static block expression.
 */
static Class loadClass (String className) 
{
	try 
	{
		return java.lang.Class.forName (className);
	} 
	catch (java.lang.ClassNotFoundException e) 
	{
		throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
	}
} 
}
