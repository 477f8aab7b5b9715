package com.norvoza.swing;

import com.norvoza.core.util.BaseBeanInfo;

import java.beans.PropertyDescriptor;

/**
 * A BeanInfo for JSxToolBar.
 *   
 */
public class JSxToolBarBeanInfo extends BaseBeanInfo {

    public JSxToolBarBeanInfo() {
        // The bean class is resolved once and cached in beanClass.
        super(JSxToolBarBeanInfo.beanClass == null ? 
                (JSxToolBarBeanInfo.beanClass = classForName("com.norvoza.swing.JSxToolBar")) 
                : JSxToolBarBeanInfo.beanClass, 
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
    static Class beanClass;
}
