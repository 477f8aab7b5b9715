/*
 * Finds the resource bundle named "Bundle" in a class's package and reads strings from it.
 * getBundle and getString use the current default locale and the class's own loader. getBundleName
 * derives the bundle name, and getBundleByName passes it to ResourceBundle.getBundle, which throws
 * MissingResourceException when nothing matches.
 */
package com.norvoza.core.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BundleUtil {
    private static Locale defaultLocale = Locale.getDefault();

    private BundleUtil(){
    }

    /**
     * The default locale is read on each call, so later changes to it apply here.
     */
    public static ResourceBundle getBundle (Class c) throws MissingResourceException {
        return getBundleForClass(c, Locale.getDefault(), c.getClassLoader());
    }

    public static ResourceBundle getBundleForClass(Class c, Locale l, ClassLoader loader) throws MissingResourceException {
        return getBundleByName(getBundleName(c), l, loader);
    }

    /**
     * For example, com.norvoza.core.util.HexCodec gives "com.norvoza.core.util.Bundle", and a
     * class in the default package gives "Bundle".
     */
    private static String getBundleName(Class c) {
        String str = c.getName();
        int i = str.lastIndexOf('.');
        if (i >= 0) {
            String packagePrefix = str.substring(0, i + 1);
            return new StringBuffer().append(packagePrefix).append("Bundle").toString();
        }
        return "Bundle";
    }

    public static final ResourceBundle getBundleByName(String bundleName, Locale locale, ClassLoader classloader) throws MissingResourceException {
        return ResourceBundle.getBundle(bundleName, locale, classloader);
    }

    /**
     * Looks the bundle up on every call and throws MissingResourceException when the key is
     * absent.
     */
    public static String getString(Class c, String key) throws MissingResourceException {
        ResourceBundle b = getBundle(c);
        return b.getString(key);
    }
}
