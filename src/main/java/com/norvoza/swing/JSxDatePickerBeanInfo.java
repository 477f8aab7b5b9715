/*
 * Describes the bean properties of JSxDatePicker for tools that read BeanInfo. It exposes nine
 * properties, each with a short description, and gives two of them, dateFormatType and
 * displayType, a list of allowed int constants. The constant lists are built first and then passed
 * as attribute values when the descriptors are made.
 */
package com.norvoza.swing;

import java.beans.PropertyDescriptor;

import com.norvoza.core.util.BaseBeanInfo;

public class JSxDatePickerBeanInfo extends BaseBeanInfo {

    public JSxDatePickerBeanInfo() {
        super(JSxDatePicker.class, "resources", "JSxDatePicker");
    }

    /**
     * Supplies the descriptors. In each attribute array a key is followed by its value.
     */
    protected PropertyDescriptor[] createPropertyDescriptors() {
        // Entries come in threes: the label shown to the user, the Integer value of the
        // JSxDatePicker constant, and the fully qualified expression for that constant. DEFAULT
        // and ENHANCED_SHORT both carry 10, so a value of 10 matches two labels.
        Object[] dateFormatTypeValues = {
            "FULL", new Integer(JSxDatePicker.FULL), "com.norvoza.swing.JSxDatePicker.FULL",
            "LONG", new Integer(JSxDatePicker.LONG), "com.norvoza.swing.JSxDatePicker.LONG",
            "MEDIUM", new Integer(JSxDatePicker.MEDIUM), "com.norvoza.swing.JSxDatePicker.MEDIUM",
            "SHORT", new Integer(JSxDatePicker.SHORT), "com.norvoza.swing.JSxDatePicker.SHORT",
            "ENHANCED SHORT", new Integer(JSxDatePicker.ENHANCED_SHORT), "com.norvoza.swing.JSxDatePicker.ENHANCED_SHORT",
            "ENHANCED SHORT 2 DIGIT YEAR", new Integer(JSxDatePicker.ENHANCED_SHORT_2DIGIT_YEAR), "com.norvoza.swing.JSxDatePicker.ENHANCED_SHORT_2DIGIT_YEAR",
            "ENHANCED SHORT 4 DIGIT YEAR", new Integer(JSxDatePicker.ENHANCED_SHORT_4DIGIT_YEAR), "com.norvoza.swing.JSxDatePicker.ENHANCED_SHORT_4DIGIT_YEAR",
            "DEFAULT", new Integer(JSxDatePicker.DEFAULT), "com.norvoza.swing.JSxDatePicker.DEFAULT",
            "CUSTOM", new Integer(JSxDatePicker.CUSTOM), "com.norvoza.swing.JSxDatePicker.CUSTOM",
        };

        // Uses the same triple layout. The values are 2, 0 and 1, with the combined date and time
        // type listed first.
        Object[] displayTypeValues = {
            "DATE/TIME", new Integer(JSxDatePicker.DISPLAY_DATE_TIME), "com.norvoza.swing.JSxDatePicker.DISPLAY_DATE_TIME",
            "DATE ONLY", new Integer(JSxDatePicker.DISPLAY_DATE_ONLY), "com.norvoza.swing.JSxDatePicker.DISPLAY_DATE_ONLY",
            "TIME ONLY", new Integer(JSxDatePicker.DISPLAY_TIME_ONLY), "com.norvoza.swing.JSxDatePicker.DISPLAY_TIME_ONLY",
        };

        // The properties are listed alphabetically. The getters for dateFormatType, displayType,
        // customDateFormat, timeZone and locale in JSxDatePicker forward to its date editor and
        // throw IllegalStateException while dateEditor is null, so reading those properties needs
        // an editor to be set.
        return new PropertyDescriptor[] {
                   createPropertyDescriptor("customDateFormat",
                                            new Object[] {
                "shortDescription", "Custom date format"
            }),
                   createPropertyDescriptor("dateEditor",
                                            new Object[] {
                "shortDescription", "Date editor that associates with this date picker"
            }),
                   createPropertyDescriptor("dateFormatType",
                                            new Object[] {
                "shortDescription", "Type of date format",
                "enumerationValues", dateFormatTypeValues
            }),
                   createPropertyDescriptor("displayType",
                                            new Object[] {
                "shortDescription", "Display type",
                "enumerationValues", displayTypeValues
            }),
                   createPropertyDescriptor("dropDownCalendar", new Object[] {
                "shortDescription",
                "Drop-down calendar that associates with this date picker"
            }),
                   createPropertyDescriptor("editable",
                                            new Object[] {
                "shortDescription", "Whether this date picker's date time is editable"
            }),
                   createPropertyDescriptor("icon",
                                            new Object[] {
                "shortDescription", "Button icon"
            }),
                   createPropertyDescriptor("locale",
                                            new Object[] {
                "shortDescription", "Locale"
            }),
                   createPropertyDescriptor("timeZone",
                                            new Object[] {
                "shortDescription", "Time zone"
            })
        };
    }
}
