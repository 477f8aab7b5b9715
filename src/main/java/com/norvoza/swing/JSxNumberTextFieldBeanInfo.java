/*
 * Describes JSxNumberTextField to bean tools in the same way as the other BeanInfo classes. It
 * uses a lazily cached target class and a descriptor array of seven properties, where numberType
 * carries an enumeration of its allowed values.
 */
package com.norvoza.swing;

import com.norvoza.core.util.BaseBeanInfo;

import java.beans.PropertyDescriptor;

public class JSxNumberTextFieldBeanInfo extends BaseBeanInfo {

	static Class targetClass;
	
	public JSxNumberTextFieldBeanInfo() {
		super((targetClass == null) ? (targetClass = loadClass("com.norvoza.swing.JSxNumberTextField")) : targetClass, "resources", "JSxNumberTextField");
	}
	
	protected PropertyDescriptor[] createPropertyDescriptors() {
		// Flat triples of display name, Integer value and the Java expression a builder would
		// write, one triple per number type. The values come from JSxNumberTextField's constants,
		// so the list follows any change to them.
		Object[] intTypeEnums = {
				"INTEGER", new Integer(JSxNumberTextField.INTEGER), "com.norvoza.swing.JSxNumberTextField.INTEGER", 
				"REAL", new Integer(JSxNumberTextField.REAL), "com.norvoza.swing.JSxNumberTextField.REAL", 
				"CURRENCY", new Integer(JSxNumberTextField.CURRENCY), "com.norvoza.swing.JSxNumberTextField.CURRENCY", 
				"PERCENT", new Integer(JSxNumberTextField.PERCENT), "com.norvoza.swing.JSxNumberTextField.PERCENT", 
				"SCIENTIFIC", new Integer(JSxNumberTextField.SCIENTIFIC), "com.norvoza.swing.JSxNumberTextField.SCIENTIFIC", 
				"CUSTOM", new Integer(JSxNumberTextField.CUSTOM), "com.norvoza.swing.JSxNumberTextField.CUSTOM", 
		};
		
		// minimumValue and maximumValue appear as Number properties, although the field stores
		// them through the inherited minimum and maximum.
		return new PropertyDescriptor[] {
			createPropertyDescriptor("numberType", new Object[] {
					"shortDescription", "Type of number text field",
					"enumerationValues", intTypeEnums
				}),
			createPropertyDescriptor("customNumberFormat", new Object[] {"shortDescription", "Custom number format"}),
			createPropertyDescriptor("customEditNumberFormat", new Object[] {"shortDescription", "Custom edit number format"}),
			createPropertyDescriptor("minimumValue", new Object[] {"shortDescription", "Minimum value"}),
			createPropertyDescriptor("maximumValue", new Object[] {"shortDescription", "Maximum value"}),
			createPropertyDescriptor("negativeTextColor", new Object[] {"shortDescription", "Negative text color"}),
			createPropertyDescriptor("locale", new Object[] {"shortDescription", "Locale"}),
		};
	}
	
	/**
	 * A missing class surfaces as NoClassDefFoundError with the lookup failure as its cause, so it
	 * can be called inside the super(...) argument.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
