/*
 * Describes the bean properties of JSxComboBox for tools that read BeanInfo, exposing only
 * selectWhenFocus with a short description.
 */
package com.norvoza.swing;

import java.beans.PropertyDescriptor;

import com.norvoza.core.util.BaseBeanInfo;

public class JSxComboBoxBeanInfo extends BaseBeanInfo {

    public JSxComboBoxBeanInfo() {
        super(JSxComboBox.class, "resources", "JSxComboBox");
    }

    protected PropertyDescriptor[] createPropertyDescriptors() {
        // The descriptor takes the property name and an array in which each attribute key is
        // followed by its value.
        return new PropertyDescriptor[] {
                   createPropertyDescriptor("selectWhenFocus",
                                            new Object[] {
                "shortDescription",
                "Whether this combo box is in selection mode when it gains focus"
            })};
    }
}
