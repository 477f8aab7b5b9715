/*
 * Describes JSxTextField's two properties, selectWhenFocus and maximumChars, to bean tools. The
 * target class is looked up once by name and cached in a static field.
 */
package com.norvoza.swing;

import com.norvoza.core.util.BaseBeanInfo;

import java.beans.PropertyDescriptor;

public class JSxTextFieldBeanInfo extends BaseBeanInfo {

	static Class targetClass;
	
	public JSxTextFieldBeanInfo() {
		super((targetClass == null) ? (targetClass = loadClass("com.norvoza.swing.JSxTextField")) : targetClass, "resources", "JSxTextField");
	}
	
	protected PropertyDescriptor[] createPropertyDescriptors() {
		return new PropertyDescriptor[] {
			createPropertyDescriptor("selectWhenFocus", new Object[] {"shortDescription", "Whether the field is in selection mode when it gains focus"}),
			createPropertyDescriptor("maximumChars", new Object[] {"shortDescription", "Maximum number of characters user's allowed to input"}),
		};
	}
	
	/**
	 * Rethrows a failed lookup unchecked so the call can run inside the super(...) argument.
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
