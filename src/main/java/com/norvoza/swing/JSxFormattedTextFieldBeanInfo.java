/*
 * Bean metadata for the formatted text field: the constructor passes the bean class and resource
 * names to BaseBeanInfo, and createPropertyDescriptors gives the two boolean focus properties
 * short descriptions for builder tools.
 */
package com.norvoza.swing;

import com.norvoza.core.util.BaseBeanInfo;

import java.beans.PropertyDescriptor;

public class JSxFormattedTextFieldBeanInfo extends BaseBeanInfo {

	public JSxFormattedTextFieldBeanInfo() {
		super(JSxFormattedTextField.class, "resources", "JSxFormattedTextField");
	}

	protected PropertyDescriptor[] createPropertyDescriptors() {
		return new PropertyDescriptor[] {
				createPropertyDescriptor("allowsYieldFocusIfInvalid", new Object[] { 
						"shortDescription", "Allow or disable to yield focus control if input is invalid"
				}),
				createPropertyDescriptor("selectWhenFocus", new Object[] { 
						"shortDescription", "Whether this text field is in selection mode when it gains focus"	//$NON-NLS-1$
				})
		};
	}
}
