/*
 * Describes the date field's bean properties for builder tools. The constructor passes the bean
 * class and resource names to BaseBeanInfo. createPropertyDescriptors gives six properties a short
 * description, and the format type and display type also get enumeration values, so a tool can
 * offer named choices instead of raw ints.
 */
package com.norvoza.swing;

import com.norvoza.core.util.BaseBeanInfo;

import java.beans.PropertyDescriptor;

public class JSxDateTextFieldBeanInfo extends BaseBeanInfo {

	public JSxDateTextFieldBeanInfo() {
		super(JSxDateTextField.class, "resources", "JSxDateTextField"); //$NON-NLS-1$
	}
	
	protected PropertyDescriptor[] createPropertyDescriptors() {
		// Each entry is a triple of display label, Integer value and the Java expression a tool
		// writes into generated code. "ENHANCED SHORT" and "DEFAULT" both carry the value 10.
		Object[] dateFormatTypeValues = { 
				"FULL", new Integer(JSxDateTextField.FULL), "com.norvoza.swing.JSxDateTextField.FULL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"LONG", new Integer(JSxDateTextField.LONG), "com.norvoza.swing.JSxDateTextField.LONG",	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"MEDIUM", new Integer(JSxDateTextField.MEDIUM), "com.norvoza.swing.JSxDateTextField.MEDIUM", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"SHORT", new Integer(JSxDateTextField.SHORT), "com.norvoza.swing.JSxDateTextField.SHORT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"ENHANCED SHORT", new Integer(JSxDateTextField.ENHANCED_SHORT), "com.norvoza.swing.JSxDateTextField.ENHANCED_SHORT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"ENHANCED SHORT 2 DIGIT YEAR", new Integer(JSxDateTextField.ENHANCED_SHORT_2DIGIT_YEAR), "com.norvoza.swing.JSxDateTextField.ENHANCED_SHORT_2DIGIT_YEAR", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"ENHANCED SHORT 4 DIGIT YEAR", new Integer(JSxDateTextField.ENHANCED_SHORT_4DIGIT_YEAR), "com.norvoza.swing.JSxDateTextField.ENHANCED_SHORT_4DIGIT_YEAR", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"DEFAULT", new Integer(JSxDateTextField.DEFAULT), "com.norvoza.swing.JSxDateTextField.DEFAULT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"CUSTOM", new Integer(JSxDateTextField.CUSTOM), "com.norvoza.swing.JSxDateTextField.CUSTOM" //$NON-NLS-1$ //$NON-NLS-2$
		};
		// These are listed date-time first rather than in numeric order; each value must be one
		// that validateDisplayType accepts.
		Object[] displayTypeValues = { 
				"DATE/TIME", new Integer(JSxDateTextField.DISPLAY_DATE_TIME), "com.norvoza.swing.JSxDateTextField.DISPLAY_DATE_TIME", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"DATE ONLY", new Integer(JSxDateTextField.DISPLAY_DATE_ONLY), "com.norvoza.swing.JSxDateTextField.DISPLAY_DATE_ONLY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"TIME ONLY", new Integer(JSxDateTextField.DISPLAY_TIME_ONLY), "com.norvoza.swing.JSxDateTextField.DISPLAY_TIME_ONLY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		};
		// Each name refers to a get/set pair on the field. "text" comes from the inherited text
		// component, and "timeZone" and "locale" use the field's own null-to-default accessors.
		return new PropertyDescriptor[] {
				createPropertyDescriptor("customDateFormat", new Object[] {
						"shortDescription", "Custom date format" //$NON-NLS-1$
				}),
				createPropertyDescriptor("dateFormatType", new Object[] {
						"shortDescription", "Type of date format",		//$NON-NLS-1$
						"enumerationValues", dateFormatTypeValues
				}),
				createPropertyDescriptor("displayType", new Object[] {
						"shortDescription", "Display type",				//$NON-NLS-1$
						"enumerationValues", displayTypeValues
				}),
				createPropertyDescriptor("locale", new Object[] {
						"shortDescription", "Locale"					//$NON-NLS-1$
				}),
				createPropertyDescriptor("text", new Object[] {
						"shortDescription", "The text of this date text field"	//$NON-NLS-1$
				}),
				createPropertyDescriptor("timeZone", new Object[] {
						"shortDescription", "Time zone"					//$NON-NLS-1$
				}),
		};
	}
}
