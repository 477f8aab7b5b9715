/*
 * Stores string settings for named profiles either in the user Preferences tree or in properties
 * files under the user home directory, and copies JavaBean property values to and from object
 * arrays by introspection. The paths array names nested Preferences nodes or directories, and
 * profileName names the leaf node or file. getPreferencesNode and getProfileFile resolve these,
 * creating missing parts only when asked. The public methods check their arguments first, then
 * wrap any failure from the store or from reflection in a StorageException whose message is the
 * cause's message.
 */
package com.norvoza.core.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ProfileStore {
    private ProfileStore() {
    }

    /**
     * Descends from the user root one segment at a time; with create false, the first missing
     * segment ends the walk with null.
     */
    private static Preferences getPreferencesNode(String[] paths,
            String profileName, boolean create) throws BackingStoreException {

        Preferences currNode = Preferences.userRoot();

        for (int i = 0; i < paths.length; i++) {
            if (!currNode.nodeExists(paths[i])) {
                if (create) {
                    currNode = currNode.node(paths[i]);
                } else {
                    return null;
                }
            } else {
                currNode = currNode.node(paths[i]);
            }
        }

        // A null or empty profile name returns the node for paths itself, which is how
        // listProfileChildren reaches the parent.
        if (profileName == null || profileName.length() == 0) {
            return currNode;
        } else {
            if (currNode.nodeExists(profileName)) {
                currNode = currNode.node(profileName);
            } else if (create) {
                currNode = currNode.node(profileName);
            } else {
                return null;
            }
        }

        return currNode;

    }

    /**
     * Builds the user home plus each path segment and the profile name: paths {"app", "cfg"} with
     * profile "main" gives <home>/app/cfg/main. Missing directories are made, and a missing file
     * is created empty, only when create is true; otherwise null is returned.
     */
    private static File getProfileFile(String[] paths, String profileName,
            boolean create) throws IOException {

        StringBuffer path = new StringBuffer(SystemInfo.getUserHome());

        for (int i = 0; i < paths.length; i++) {
            // Skips the separator while the buffer is empty, so the path does not start with one.
            if (path.length() > 0) {
                path.append(SystemInfo.getFileSeparatorChar());
            }
            path.append(paths[i]);
        }

        File currFile = new File(path.toString());

        if (!currFile.exists()) {
            if (!create) {
                return null;
            }
            currFile.mkdirs();
        }

        // With no profile name, the directory itself is checked and returned.
        if (profileName != null && profileName.length() != 0) {
            if (path.length() > 0) {
                path.append(SystemInfo.getFileSeparatorChar());
            }
            path.append(profileName);
        }
        currFile = new File(path.toString());
        if (!currFile.exists()) {
            if (create) {
                currFile.createNewFile();
            } else {
                return null;
            }
        }

        return currFile;
    }

    /**
     * Reads without creating anything: a missing node or file yields defaultValue, as does a key
     * absent from an existing one.
     */
    public static String getProfileValue(String[] paths, String profileName,
            String key, String defaultValue, boolean prefs)
            throws StorageException {

        if (paths == null) {
            throw new IllegalArgumentException("path == null");
        }

        // An empty profile name is rejected because the helpers would then resolve the directory
        // or parent node instead of a profile.
        if (profileName == null || profileName.length() == 0) {
            throw new IllegalArgumentException("profileName is invalid");
        }

        try {
            if (prefs == true) {

                Preferences pNode = getPreferencesNode(paths, profileName,
                        false);

                if (pNode == null) {
                    return defaultValue;
                }

                return pNode.get(key, defaultValue);

            } else {

                File file = getProfileFile(paths, profileName, false);

                if (file == null) {
                    return defaultValue;
                }

                FileInputStream fis = new FileInputStream(file);

                try {
                    Properties props = new Properties();
                    props.load(fis);
                    return props.getProperty(key, defaultValue);
                } finally {
                    // Closed in finally so the stream is released even when load fails.
                    fis.close();
                }

            }

        } catch (Exception e) {
            // A StorageException passes through unchanged; any other exception is wrapped once and
            // kept as the cause.
            if (e instanceof StorageException) {
                throw (StorageException) e;
            } else {
                throw new StorageException(e.getMessage(), e);
            }
        }

    }

    /**
     * Creates the node or the file, with its parent directories, when missing, then stores the one
     * key.
     */
    public static void setProfileValue(String[] paths, String profileName,
            String key, String value, boolean prefs) throws StorageException {

        if (paths == null) {
            throw new IllegalArgumentException("path == null");
        }

        if (profileName == null || profileName.length() == 0) {
            throw new IllegalArgumentException("profileName is invalid");
        }

        try {
            if (prefs == true) {
                Preferences pNode = getPreferencesNode(paths, profileName,
                        true);
                pNode.put(key, value);
            } else {
                File file = getProfileFile(paths, profileName, true);

                Properties props = new Properties();
                // read the existing values before the file is truncated for writing
                FileInputStream fis = new FileInputStream(file);
                try {
                    props.load(fis);
                } finally {
                    fis.close();
                }
                // All other loaded keys are kept, since the whole set is written back over the
                // file.
                props.setProperty(key, value);

                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // With a null comment, store writes only its timestamp header line before the
                    // entries.
                    props.store(fos, null);
                } finally {
                    fos.close();
                }

            }
        } catch (Exception e) {
            if (e instanceof StorageException) {
                throw (StorageException) e;
            } else {
                throw new StorageException(e.getMessage(), e);
            }
        }
    }

    /**
     * A missing node or file is not an error, and the call just returns. removeNode also drops
     * every child node of the profile.
     */
    public static void removeProfile(String[] paths, String profileName,
            boolean prefs) throws StorageException {

        if (paths == null) {
            throw new IllegalArgumentException("path == null");
        }

        if (profileName == null || profileName.length() == 0) {
            throw new IllegalArgumentException("profileName is invalid");
        }

        try {
            if (prefs == true) {

                Preferences pNode = getPreferencesNode(paths, profileName,
                        false);

                if (pNode == null) {
                    return;
                }

                pNode.removeNode();

            } else {

                File file = getProfileFile(paths, profileName, false);

                if (file != null) {
                    file.delete();
                }

            }

        } catch (Exception e) {
            if (e instanceof StorageException) {
                throw (StorageException) e;
            } else {
                throw new StorageException(e.getMessage(), e);
            }
        }
    }

    /**
     * Lists the child node names, or for files every entry in the directory for paths, files and
     * subdirectories alike. A missing node or directory gives an empty array.
     */
    public static String[] listProfileChildren(String[] paths, boolean prefs)
            throws StorageException {

        if (paths == null) {
            throw new IllegalArgumentException("path == null");
        }

        try {
            if (prefs == true) {

                Preferences pNode = getPreferencesNode(paths, null, false);

                if (pNode == null) {
                    return new String[0];
                }

                return pNode.childrenNames();

            } else {

                File file = getProfileFile(paths, null, false);

                // A plain file at the path also yields an empty array.
                if ((file != null) && file.isDirectory()) {
                    return file.list();
                }

                return new String[0];

            }

        } catch (Exception e) {
            if (e instanceof StorageException) {
                throw (StorageException) e;
            } else {
                throw new StorageException(e.getMessage(), e);
            }
        }
    }

    /**
     * A property with no getter reads as null instead of failing.
     */
    private static Object readProperty(Object obj, PropertyDescriptor pd)
            throws IllegalAccessException, InvocationTargetException {
        Object value = null;
        Method meth = pd.getReadMethod();
        if (meth != null) {
            // The null argument array means the getter is called with no arguments.
            value = meth.invoke(obj, null);
        }
        return value;
    }

    /**
     * A property with no setter is skipped silently, so read-only properties such as class are
     * left alone.
     */
    private static void writeProperty(Object obj, PropertyDescriptor pd,
            Object value) throws IllegalAccessException,
            InvocationTargetException {
        Method meth = pd.getWriteMethod();
        if (meth != null) {
            meth.invoke(obj, value);
        }
    }

    /**
     * Returns the first descriptor whose name equals property, or null when none does.
     */
    private static PropertyDescriptor findPropertyDescriptor(
            PropertyDescriptor[] descriptors, String property) {
        for (int i = 0; i < descriptors.length; i++) {
            if (ObjectUtil.equalsNullSafe(property, descriptors[i].getName())) {
                return descriptors[i];
            }
        } // end for
        return null;
    }

    /**
     * With properties null, every descriptor is read in the order Introspector returns them, so
     * result index i matches descriptor i. Otherwise result i matches properties[i], and one
     * unknown name fails the whole call.
     */
    public static Object[] getProperties(Object obj, String[] properties)
            throws StorageException {

        if (obj == null) {
            throw new IllegalArgumentException("obj == null");
        }

        try {
            PropertyDescriptor[] propertyDescriptors = Introspector
                    .getBeanInfo(obj.getClass()).getPropertyDescriptors();

            if (propertyDescriptors == null) {
                throw new StorageException("propertyDescriptors == null");
            }

            Object[] result = null;

            if (properties == null) {
                result = new Object[propertyDescriptors.length];
                for (int i = 0; i < propertyDescriptors.length; i++) {
                    result[i] = readProperty(obj, propertyDescriptors[i]);
                }
            } else {
                result = new Object[properties.length];
                for (int i = 0; i < properties.length; i++) {
                    PropertyDescriptor pd = findPropertyDescriptor(
                            propertyDescriptors, properties[i]);
                    if (pd == null) {
                        throw new StorageException("Property ("
                                + properties[i] + ") is not found!");
                    }
                    result[i] = readProperty(obj, pd);
                }
            }

            return result;

        } catch (IntrospectionException e) {
            throw new StorageException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new StorageException(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            throw new StorageException(e.getMessage(), e);
        } catch (Exception e) {
            if (e instanceof StorageException) {
                throw (StorageException) e;
            } else {
                throw new StorageException(e.getMessage(), e);
            }
        }
    }

    /**
     * Writes values[i] to the matching property, the reverse of getProperties with the same
     * properties argument. A null values array makes the call do nothing.
     */
    public static void setProperties(Object obj, String[] properties,
            Object[] values) throws StorageException {

        if (obj == null) {
            throw new IllegalArgumentException("obj == null");
        }

        if (values == null) {
            return;
        }

        try {
            PropertyDescriptor[] propertyDescriptors = Introspector
                    .getBeanInfo(obj.getClass()).getPropertyDescriptors();

            if (propertyDescriptors == null) {
                throw new StorageException("propertyDescriptors == null");
            }

            if (properties == null) {
                // Extra values are ignored. Too few values raise IllegalArgumentException inside
                // the try, and the catch below turns it into a StorageException with the same
                // message.
                if (values.length < propertyDescriptors.length) {
                    throw new IllegalArgumentException(
                            "Persistent data is corrupted");
                }
                for (int i = 0; i < propertyDescriptors.length; i++) {
                    writeProperty(obj, propertyDescriptors[i], values[i]);
                }
            } else {

                if (values.length < properties.length) {
                    throw new IllegalArgumentException(
                            "Persistent data is corrupted");
                }

                // Properties are written in order, so a failure part way through leaves the
                // earlier ones already set.
                for (int i = 0; i < properties.length; i++) {
                    PropertyDescriptor pd = findPropertyDescriptor(
                            propertyDescriptors, properties[i]);
                    if (pd == null) {
                        throw new StorageException("Property ("
                                + properties[i] + ") is not found!");
                    }
                    writeProperty(obj, pd, values[i]);
                }
            }

        } catch (IntrospectionException e) {
            throw new StorageException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new StorageException(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            throw new StorageException(e.getMessage(), e);
        } catch (Exception e) {
            if (e instanceof StorageException) {
                throw (StorageException) e;
            } else {
                throw new StorageException(e.getMessage(), e);
            }
        }

    }

    /**
     * Compares with ObjectUtil.deepEquals, so values must be an Object[] of the same length. A
     * String[] holding equal strings still gives false because the component types differ.
     */
    public static boolean hasProperties(Object obj, String[] properties,
            Object[] values) throws StorageException {
        Object[] props = getProperties(obj, properties);
        return ObjectUtil.deepEquals(props, values);
    }
}
