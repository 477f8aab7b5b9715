/*
 * Introspects each listed bean class and its companion class, loaded by name with the "BeanInfo"
 * suffix. It checks that the descriptor refers to the bean, that every declared property has a
 * read method and a short description distinct from its name, and that the icons come in 16 and 32
 * pixel widths. The second test passes each enumeration value of the date text field's properties
 * through its setter and getter.
 */
package com.norvoza.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.junit.Test;

public class BeanInfoTest {

    /**
     * These are simple names resolved in com.norvoza.swing; each one needs a matching BeanInfo
     * class, or Class.forName throws ClassNotFoundException.
     */
    static final String[] BEANS = {"JSxButton", "JSxCalendarPane", "JSxComboBox", "JSxDatePicker",
        "JSxDateTextField", "JSxFormattedTextField", "JSxMaskTextField", "JSxNumberTextField",
        "JSxTextField", "JSxToolBar", "JSxToolBarPane"};

    @Test
    public void everyBeanHasDescribedPropertiesAndIcons() throws Exception {
        for (int i = 0; i < BEANS.length; i++) {
            Class beanClass = Class.forName("com.norvoza.swing." + BEANS[i]);
            BeanInfo info = Introspector.getBeanInfo(beanClass);
            assertEquals(beanClass, info.getBeanDescriptor().getBeanClass());
            // Created directly, not through Introspector, so only the properties this class
            // declares itself are checked; the loop condition also allows a null array.
            BeanInfo own = (BeanInfo) Class.forName(beanClass.getName() + "BeanInfo").newInstance();
            PropertyDescriptor[] descriptors = own.getPropertyDescriptors();
            for (int j = 0; descriptors != null && j < descriptors.length; j++) {
                assertNotNull(descriptors[j].getName(), descriptors[j].getReadMethod());
                // getShortDescription falls back to the display name and then to the name, so a
                // differing value shows that a description was set explicitly.
                assertTrue(descriptors[j].getName(), !descriptors[j].getShortDescription().equals(descriptors[j].getName()));
            }
            Image small = info.getIcon(BeanInfo.ICON_COLOR_16x16);
            Image large = info.getIcon(BeanInfo.ICON_MONO_32x32);
            assertEquals(BEANS[i], 16, small.getWidth(null));
            assertEquals(BEANS[i], 32, large.getWidth(null));
        }
    }

    @Test
    public void enumerationValuesAreAcceptedBySetters() throws Exception {
        PropertyDescriptor[] descriptors = new JSxDateTextFieldBeanInfo().getPropertyDescriptors();
        JSxDateTextField field = new JSxDateTextField();
        int checked = 0;
        for (int i = 0; i < descriptors.length; i++) {
            // By the bean convention enumerationValues is a flat list of triples: display name,
            // value and initialization string.
            Object[] values = (Object[]) descriptors[i].getValue("enumerationValues");
            if (values == null) {
                continue;
            }
            // Stepping by 3 and reading j + 1 picks the value of each triple.
            for (int j = 0; j < values.length; j += 3) {
                descriptors[i].getWriteMethod().invoke(field, new Object[] {values[j + 1]});
                assertEquals(values[j + 1], descriptors[i].getReadMethod().invoke(field, new Object[0]));
                checked++;
            }
        }
        // The values add up to 12 across all properties, so adding or removing an enumerated value
        // changes this count.
        assertEquals(12, checked);
    }
}
