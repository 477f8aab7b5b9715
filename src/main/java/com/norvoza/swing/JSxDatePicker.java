package com.norvoza.swing;

import com.norvoza.swing.plaf.SxDatePickerUI;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Format type, display type, custom format, time zone and locale are all kept by the dateEditor.
 * Their getters and setters throw IllegalStateException while dateEditor is null, except
 * setLocale.
 */
public class JSxDatePicker extends JComponent {
    
    public static final String PROP_EDITABLE = "editable";

    public static final String PROP_DATE_EDITOR = "dateEditor";

    public static final String PROP_DROPDOWN_CALENDAR = "dropDownCalendar";

    public static final String PROP_ICON = "icon";

    public static final int FULL = DateFormat.FULL;

    public static final int LONG = DateFormat.LONG;

    public static final int MEDIUM = DateFormat.MEDIUM;

    public static final int SHORT = DateFormat.SHORT;
    
    /**
     * The enhanced types and CUSTOM use 10 to 20, outside DateFormat's FULL..SHORT values of 0 to
     * 3, so they cannot clash with those.
     */
    public static final int ENHANCED_SHORT = 10;
    
    public static final int ENHANCED_SHORT_2DIGIT_YEAR = 11;
    
    public static final int ENHANCED_SHORT_4DIGIT_YEAR = 12;

    /**
     * This is the enhanced short type, not DateFormat.DEFAULT.
     */
    public static final int DEFAULT = ENHANCED_SHORT;

    public static final int CUSTOM = 20;

    public static final int DISPLAY_DATE_ONLY = 0;

    public static final int DISPLAY_TIME_ONLY = 1;

    public static final int DISPLAY_DATE_TIME = 2;
    

    static {
        try {
            // make sure the look and feel class is loaded and initialized
            Class.forName("com.norvoza.swing.plaf.SxLookAndFeel");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean editable = true;

    private JSxDateTextField dateEditor;
    
    private JSxCalendarPane dropDownCalendar;

    private Icon icon;


    public JSxDatePicker() {
        super();
        // The constructors that take a format type call setters right after this. They throw
        // unless a dateEditor has been set by the time updateUI() returns.
        updateUI();
    }

    public JSxDatePicker(int formatType) {
        this();
        setDateFormatType(formatType);
    }

    public JSxDatePicker(int formatType, String dateFormatPattern) {
        this();
        setDateFormatType(formatType);
        setCustomDateFormat(dateFormatPattern);
    }

    public JSxDatePicker(final int formatType, 
                         final int displayType, 
                         final String dateFormat, 
                         final Locale locale, 
                         final TimeZone timeZone) {
        this();
        setDateFormatType(formatType);
        setCustomDateFormat(dateFormat);
        // The dateEditor is non-null here, because setDateFormatType above would have thrown
        // otherwise. So the locale always goes to the editor.
        setLocale(locale);
        setDisplayType(displayType);
        setTimeZone(timeZone);
    }
    

    public void setUI(final SxDatePickerUI ui) {
        super.setUI(ui);
    }

    public void updateUI() {
        // The cast needs the UIManager to map "SxDatePickerUI" to an SxDatePickerUI. Otherwise it
        // fails with ClassCastException.
        setUI((SxDatePickerUI)UIManager.getUI(this));
    }

    public String getUIClassID() {
        return "SxDatePickerUI";
    }

    public SxDatePickerUI getUI() {
        return (SxDatePickerUI)ui;
    }

    
    /**
     * Returns true if the date time of this date picker is editable. The default is true.
     *
     */   
    public boolean isEditable() {
        return editable;
    }

    /**
     * Sets whether the date time of this date picker is editable.
     *
     * @param b a boolean value, where true indicates that the date time is editable        
     */
    public void setEditable(final boolean b) {
        boolean oldEditable = editable;
        editable = b;
        if (oldEditable != editable) {
            firePropertyChange(PROP_EDITABLE, oldEditable, editable);
        }
    }

    /**
     * Returns dateEditor property of this date picker.
     *
     */
    public JSxDateTextField getDateEditor() {
        return dateEditor;
    }

    /**
     * Sets <code>dateEditor</code> property of this date picker.
     *
     */
    public void setDateEditor(final JSxDateTextField dateTxt) {
        // Compares by identity and fires with the old and new editor, so listeners can release the
        // old one. Setting the same instance fires nothing.
        if (this.dateEditor != dateTxt) {
            JSxDateTextField oldDateEditor = this.dateEditor;
            this.dateEditor = dateTxt;
            firePropertyChange(PROP_DATE_EDITOR, oldDateEditor, dateTxt);
        }
    }
    
    /**
     * Returns dropDownCalendar property of this date picker.
     *
     */
    public JSxCalendarPane getDropDownCalendar() {
        return dropDownCalendar;
    }

    /**
     * Sets <code>dropDownCalendar</code> property of this date picker.
     *
     */
    public void setDropDownCalendar(final JSxCalendarPane calendarPane) {
        if (this.dropDownCalendar != calendarPane) {
            JSxCalendarPane oldDropDownCalendar = this.dropDownCalendar;
            this.dropDownCalendar = calendarPane;
            firePropertyChange(PROP_DROPDOWN_CALENDAR, oldDropDownCalendar, calendarPane);
        }
    }

    /**
     * Returns icon property of this date picker.
     *
     */
    public Icon getIcon() {
        return this.icon;
    }

    /**
     * Sets icon property of this date picker.
     *
     */
    public void setIcon(final Icon icon) {
        Icon oldIcon = this.icon;
        this.icon = icon;
        if (oldIcon != icon) {
            firePropertyChange(PROP_ICON, oldIcon, icon);
        }
    }

    /**
     * Returns date format type property of this JSxDatePicker.
     *
     */
    public int getDateFormatType() {
        if (null != dateEditor) {
            return dateEditor.getDateFormatType();
        }
        throw new IllegalStateException("dateEditor == null");
    }

    /**
     * Sets the type of date format for this JSxDatePicker.
     * See JSxDatePicker#FULL|JSxDatePicker#LONG|JSxDatePicker#MEDIUM
     * |JSxDatePicker#SHORT|JSxDatePicker#CUSTOM
     *
     */
    public void setDateFormatType(final int formatType) {
        if (null != dateEditor) {
            dateEditor.setDateFormatType(formatType);
            return;
        }
        throw new IllegalStateException("dateEditor == null");
    }

    /**
     * Returns display type property of this JSxDatePicker.
     *
     */
    public int getDisplayType() {
        if (null != dateEditor) {
            return dateEditor.getDisplayType();
        }
        throw new IllegalStateException("dateEditor == null");
    }

    /**
     * Sets the display type of this JSxDatePicker.
     * See JSxDatePicker#DISPLAY_DATE_ONLY|JSxDatePicker#DISPLAY_TIME_ONLY
     * |JSxDatePicker#DISPLAY_DATE_TIME
     *
     */
    public void setDisplayType(final int displayType) {
        if (null != dateEditor) {
            dateEditor.setDisplayType(displayType);
            return;
        }
        throw new IllegalStateException("dateEditor == null");
    }

    /**
     * Returns the custom date format string property of this JSxDatePicker.
     * See <code>JSxDatePicker.setCustomDateFormat(String)</code>.
     *
     * @see #setCustomDateFormat(String)
     */
    public String getCustomDateFormat() {
        if (null != dateEditor) {
            return dateEditor.getCustomDateFormat();
        }
        throw new IllegalStateException("dateEditor == null");
    }

    /**
     * Sets a custom date format string for this JSxDatePicker.
     *
     * @see #getCustomDateFormat()
     */
    public void setCustomDateFormat(String pattern) {
        if (null != dateEditor) {
            dateEditor.setCustomDateFormat(pattern);
            return;
        }
        throw new IllegalStateException("dateEditor == null");
    }

    /**
     * Returns the time zone property of this JSxDatePicker.
     *
     */
    public TimeZone getTimeZone() {
        if (null != dateEditor) {
            return dateEditor.getTimeZone();
        }
        throw new IllegalStateException("dateEditor == null");
    }

    /**
     * Sets a specific time zone for this JSxDatePicker.
     *
     */
    public void setTimeZone(TimeZone zone) {
        if (null != dateEditor) {
            dateEditor.setTimeZone(zone);
            return;
        }
        throw new IllegalStateException("dateEditor == null");
    }

    /**
     * Returns the locale property of this JSxDatePicker.
     *
     */
    public Locale getLocale() {
        // Unlike setLocale, this getter throws when there is no editor, even after a locale was
        // stored through super.setLocale.
        if (null != dateEditor) {
            return dateEditor.getLocale();
        }
        throw new IllegalStateException("dateEditor == null");
    }

    /**
     * Sets a specific locale for this JSxDatePicker.
     *
     */
    public void setLocale(Locale locale) {
        // Without an editor, the locale is kept by the component itself instead of throwing.
        if (null != dateEditor) {
            dateEditor.setLocale(locale);
        } else {
            super.setLocale(locale);
        }
    }
}
