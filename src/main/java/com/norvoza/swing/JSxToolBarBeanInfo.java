package com.norvoza.swing;

import com.norvoza.core.util.BaseBeanInfo;

import java.beans.PropertyDescriptor;

/**
 * A BeanInfo for JSxToolBar.
 *   
 */
public class JSxToolBarBeanInfo extends BaseBeanInfo {

    public JSxToolBarBeanInfo() {
        // The bean class is resolved once and cached in beanClass4.
        super(JSxToolBarBeanInfo.beanClass4 == null ? 
                (JSxToolBarBeanInfo.beanClass4 = classForName("com.norvoza.swing.JSxToolBar")) 
                : JSxToolBarBeanInfo.beanClass4, 
                "resources", "JSxToolBar");
    }

    /*
     * Returns null.
     * 
     * @see com.norvoza.core.util.BaseBeanInfo#createPropertyDescriptors()
     */
    protected PropertyDescriptor[] createPropertyDescriptors() {
        // No descriptors are built here. How null is treated is left to BaseBeanInfo.
        return null;
    }
    
    /**
     * Alternative of .class feature.
     * 
     * @param name
     * @return
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // a Class object initialized by classForName(String)
    static Class beanClass4;
}
