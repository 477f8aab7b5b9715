/*
 * Supplies JavaBeans metadata for JSxToolBarPane by passing the bean class, a resource name and a
 * bean name to the BaseBeanInfo constructor. It then overrides createPropertyDescriptors to build
 * a fixed array of property descriptors. Each descriptor comes from createPropertyDescriptor,
 * given a property name and an Object array of alternating attribute keys and values. Every
 * property gets a shortDescription, and orientation also gets enumerationValues.
 */
package com.norvoza.swing;

import com.norvoza.core.util.BaseBeanInfo;

import java.beans.PropertyDescriptor;

import javax.swing.JToolBar;

public class JSxToolBarPaneBeanInfo extends BaseBeanInfo {

    public JSxToolBarPaneBeanInfo() {
        super(JSxToolBarPane.class, "resources", "JSxToolBarPane");
    }

    /**
     * Builds descriptors in the order listed, one per property name, and each name is expected to
     * match a property of JSxToolBarPane.
     */
    protected PropertyDescriptor[] createPropertyDescriptors() {
        // Follows the JavaBeans enumerationValues layout of repeating triples: display name,
        // actual value, and the Java source string a builder writes into generated code. This
        // array holds one triple, for JToolBar.HORIZONTAL.
        Object[] orientationEnums =
            {"HORIZONTAL",
             new Integer(JToolBar.HORIZONTAL),
             "javax.swing.SwingConstants.HORIZONTAL"};

        return new PropertyDescriptor[] {
            createPropertyDescriptor("showToolBarGrid",
                                     new Object[] {"shortDescription",
                                                   "Show or hide tool bar grid"}),

            createPropertyDescriptor("allowAllInvisible",
                                     new Object[] {"shortDescription",
                                                   "Whether all tool bars can be set to be invisible by user or not"}),

            createPropertyDescriptor("autoPersistLayout",
                                     new Object[] {"shortDescription",
                                                   "Whether layout is automatically persisted or not when it's changed by user"}),

            createPropertyDescriptor("layoutData",
                                     new Object[] {"shortDescription",
                                                   "Layout data which contains this pane's properties"}),

            createPropertyDescriptor("layoutKey",
                                     new Object[] {"shortDescription",
                                                   "Layout key which is used as name of a root folder to store layout data"}),

            createPropertyDescriptor("layoutName",
                                     new Object[] {"shortDescription",
                                                   "Layout name which is used to represent different storage locations for storing layout data"}),

            createPropertyDescriptor("layoutVersion",
                                     new Object[] {"shortDescription",
                                                   "Version of the layout"}),

            createPropertyDescriptor("locked",
                                     new Object[] {"shortDescription",
                                                   "Whether this tool bar pane is locked or not"}),

            createPropertyDescriptor("orientation",
                                     new Object[] {"shortDescription",
                                                   "The orientation of the tool bar",
                                                   "enumerationValues",
                                                   orientationEnums}),

            createPropertyDescriptor("rollover",
                                     new Object[] {"shortDescription",
                                                   "Whether this tool bar pane has rollover effect or not"}),

            createPropertyDescriptor("showLockMenu",
                                     new Object[] {"shortDescription",
                                                   "Whether the popup menu includes the item \"lock menu\" or not"}),

            createPropertyDescriptor("showPopupMenu",
                                     new Object[] {"shortDescription",
                                                   "Whether popup menu is shown or not when popup is triggered"}),

            createPropertyDescriptor("usePref",
                                     new Object[] {"shortDescription",
                                                   "whether Preferences API or file system is used to persist layout data"}),
        };
    }
}
