/*
 * Installs the extension look and feel that matches the current Swing look and feel, and creates
 * component UIs from the defaults table. The static initializer registers a UIManager listener so
 * that every lookAndFeel change reruns install, installs once immediately, then starts the
 * DemoWindow timer. install maps the Swing look and feel name to a class name. setSxLookAndFeel
 * uninitializes the previous instance before it creates and initializes the new one.
 * createComponentUI finds the UI class for a key and calls its static createUI(JComponent),
 * caching the Method.
 */
package com.norvoza.swing.plaf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Swing look and feel extension for JComponent.
 * <p>
 * Usage: SxLookAndFeel.install();
 */

public abstract class SxLookAndFeel {

    /**
     * At most one instance is active. It is null when none is installed or when the last
     * instantiation failed.
     */
    private static SxLookAndFeel current = null;

    /**
     * install uses this only when loading the mapped class throws and nothing is installed.
     */
    private static String defaultClassName = "com.norvoza.swing.plaf.basic.BasicSxLookAndFeel";

    static {
        UIManager.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String name = e.getPropertyName();
                if ("lookAndFeel".equals(name))
                    install();
            }
        });
        install();

        // Runs once, when this class is first initialized.
        DemoWindow.startHideTimer();
    }

    public void initialize() {
    }

    public void uninitialize() {
    }

    protected UIDefaults getLookAndFeelDefaults() {
        return UIManager.getLookAndFeelDefaults();
    }

    protected void putDefaults(Object[] uiDefaults) {
        // Reads key/value pairs: even indexes are keys, odd indexes values. An odd-length array
        // throws ArrayIndexOutOfBoundsException, and an empty one puts nothing.
        for (int i = 0, max = uiDefaults.length; i < max;) {
            UIManager.getLookAndFeelDefaults().put(uiDefaults[i++], uiDefaults[i++]);
        }
    }

    public static void setSxLookAndFeel(String className)
            throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        // A null or empty name uninstalls the current instance and installs nothing.
        if (className == null || "".equals(className)) {
            setSxLookAndFeel((Class) null);
        } else {
            setSxLookAndFeel(Class.forName(className));
        }
    }

    public static void setSxLookAndFeel(Class lnfClass)
            throws InstantiationException, IllegalAccessException {
        // The old instance is cleared before the new one is created, so if newInstance throws,
        // current stays null.
        if (current != null) {
            current.uninitialize();
            current = null;
        }
        if (lnfClass != null) {
            current = (SxLookAndFeel) lnfClass.newInstance();
            current.initialize();
        }
    }

    protected static String getLookAndFeelClassName() {
        String name = UIManager.getLookAndFeel().getName().toLowerCase();
        // A system property such as norvoza.swing.lnf.metal overrides the built-in mapping for
        // that lowercased name.
        String className = System.getProperty("norvoza.swing.lnf." + name);
        if (className == null) {
            // Substrings are tested in this order. For example, "Windows Classic" lowercases to
            // "windows classic" and picks the Windows class before motif or metal is checked.
            if (name.indexOf("windows") >= 0) {
                className = "com.norvoza.swing.plaf.windows.WindowsSxLookAndFeel";
            } else if (name.indexOf("motif") >= 0) {
                className = "com.norvoza.swing.plaf.motif.MotifSxLookAndFeel";
            } else if (name.indexOf("metal") >= 0) {
                className = "com.norvoza.swing.plaf.metal.MetalSxLookAndFeel";
            } else {
                // Any other name, including one containing "aqua", maps to the basic class.
                className = "com.norvoza.swing.plaf.basic.BasicSxLookAndFeel";
            }
        }
        return className;
    }

    /**
     * Don't use this method.
     */
    public static void install() {
        String className = getLookAndFeelClassName();
        try {
            setSxLookAndFeel(className);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing class fails in Class.forName before the old instance is cleared, so that
            // instance stays and no fallback runs. A newInstance failure leaves current null and
            // triggers the fallback.
            if (current == null) {
                try {
                    setSxLookAndFeel(defaultClassName);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Don't use this method.
     */
    public static void uninstall() {
        try {
            setSxLookAndFeel((Class) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static void reportError(String message) {
        try {
            // Throws and catches at once, so the printed trace carries the message and the
            // caller's stack; nothing propagates.
            throw new Error("Error: " + message);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    static Class jComponentClass;

    static Class fallbackClass;

    public static ComponentUI createComponentUI(String classKey,
            JComponent c) {
        Object ui = null;
        // 读取定制组件类
        UIDefaults table = UIManager.getDefaults();

        // A ClassLoader entry in the defaults table wins over the component's own class loader.
        Object o = table.get("ClassLoader");
        ClassLoader classLoader = (o != null) ? (ClassLoader) o : c
                .getClass().getClassLoader();
        // 先调用自定义的类
        Class uiClass = table.getUIClass(classKey,
                classLoader);
        // Logs the error and returns null when the key names no class.
        if (uiClass == null) {
            reportError("no ComponentUI class for: " + classKey);
            return null;
        }

        try {
            // The defaults table also serves as a cache keyed by the UI class, so the reflective
            // lookup runs once per class.
            Method m = (Method) table.get(uiClass);
            if (m == null) {
                // 先获取javax帮定类
                Class jComponentType = (jComponentClass == null) ? (jComponentClass = classForName("javax.swing.JComponent"))
                        : jComponentClass;
                // getMethod 获取定制的createUI方法
                m = uiClass.getMethod(
                        "createUI",
                        new Class[] { jComponentType });
                table.put(uiClass, m); // cache this method
            }
            // The receiver is null because createUI is static. Any failure below leaves ui null,
            // so the method returns null.
            ui = m.invoke(
                     null, new Object[] { c });
        } catch (NoSuchMethodException exc) {
            reportError("static createUI() method not found in "
                    + uiClass);
        } catch (Exception exc) {
            reportError("createUI() failed for " + c + " " + exc);
        }
        return (ComponentUI) ui;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error and keeps it as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError()
                    .initCause(e);
        }
    }
}
