/*
 * Describes JSxMaskTextField to bean tools. The constructor hands BaseBeanInfo the target class
 * with "resources" and "JSxMaskTextField", and createPropertyDescriptors lists the six mask
 * properties with short descriptions.
 */
package com.norvoza.swing;

import com.norvoza.core.util.BaseBeanInfo;

import java.beans.PropertyDescriptor;

public class JSxMaskTextFieldBeanInfo extends BaseBeanInfo {

	/**
	 * Cached so that later constructions skip the lookup.
	 */
	static Class targetClass;
	
	public JSxMaskTextFieldBeanInfo() {
		super((targetClass == null) ? (targetClass = loadClass("com.norvoza.swing.JSxMaskTextField")) : targetClass, "resources", "JSxMaskTextField");
	}
	
	protected PropertyDescriptor[] createPropertyDescriptors() {
		return new PropertyDescriptor[] {
			createPropertyDescriptor("invalidCharacters", new Object[] {"shortDescription", "Invalid characters"}),
			createPropertyDescriptor("validCharacters", new Object[] {"shortDescription", "Valid characters"}),
			createPropertyDescriptor("maskFormat", new Object[] {"shortDescription", "Mask format"}),
			createPropertyDescriptor("placeholder", new Object[] {"shortDescription", "Place holder string"}),
			createPropertyDescriptor("placeholderChar", new Object[] {"shortDescription", "Place holder char"}),
			createPropertyDescriptor("valueContainsLiteral", new Object[] {"shortDescription", "Whether value of the field contains literal characters"}),
		};
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
	 * original as its cause. The wrap is needed because the call sits inside a super(...)
	 * argument, where no try block can surround it.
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
