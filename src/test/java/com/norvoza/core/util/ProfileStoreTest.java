/*
 * Checks that ProfileStore keeps named profiles of key-value pairs under a path of segments, both
 * in preferences and in files under the user home. It also checks that bad arguments and broken
 * storage are reported, and that bean properties can be set and compared by name. storeAndRemove
 * runs one scenario for either backend, and the two test methods call it with each flag.
 */
package com.norvoza.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvoza.swing.JSxTextField;

import java.io.File;

import org.junit.Test;

public class ProfileStoreTest {

    void storeAndRemove(boolean prefs) throws Exception {
        // Appending the flag gives the root "profilestrue" or "profilesfalse", so the two backends
        // never share stored data.
        String[] paths = {"profiles" + prefs, "app"};
        // A key that was never written returns the default passed in.
        assertEquals("none", ProfileStore.getProfileValue(paths, "p1", "k", "none", prefs));
        ProfileStore.setProfileValue(paths, "p1", "k", "v1", prefs);
        ProfileStore.setProfileValue(paths, "p1", "k2", "v2", prefs);
        ProfileStore.setProfileValue(paths, "p2", "k", "w", prefs);
        assertEquals("v1", ProfileStore.getProfileValue(paths, "p1", "k", "none", prefs));
        assertEquals("v2", ProfileStore.getProfileValue(paths, "p1", "k2", "none", prefs));
        // Lists the profile names directly under the path; the order is not fixed, so the array is
        // sorted before comparing.
        String[] children = ProfileStore.listProfileChildren(paths, prefs);
        java.util.Arrays.sort(children);
        assertArrayEquals(new String[] {"p1", "p2"}, children);
        // Removing p1 drops both of its keys and leaves p2 as the only child.
        ProfileStore.removeProfile(paths, "p1", prefs);
        assertEquals("none", ProfileStore.getProfileValue(paths, "p1", "k", "none", prefs));
        assertArrayEquals(new String[] {"p2"}, ProfileStore.listProfileChildren(paths, prefs));
        // A path that was never written lists as an empty array, not null and not an exception.
        assertEquals(0, ProfileStore.listProfileChildren(new String[] {"missing" + prefs}, prefs).length);
    }

    @Test
    public void valuesInPreferences() throws Exception {
        storeAndRemove(true);
    }

    @Test
    public void valuesInFiles() throws Exception {
        storeAndRemove(false);
    }

    @Test
    public void badArgumentsAndStorageFailures() throws Exception {
        try {
            // A null path array is refused with IllegalArgumentException.
            ProfileStore.getProfileValue(null, "p", "k", null, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // An empty path together with an empty profile name is refused too.
            ProfileStore.setProfileValue(new String[0], "", "k", "v", false);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Puts a directory where the file backend keeps a profile as a file, so a read must fail
        // with StorageException instead of returning the default.
        new File(System.getProperty("user.home"), "broken/profile").mkdirs();
        try {
            ProfileStore.getProfileValue(new String[] {"broken"}, "profile", "k", null, false);
            fail();
        } catch (StorageException expected) {
        }
    }

    @Test
    public void beanProperties() throws Exception {
        JSxTextField field = new JSxTextField();
        String[] names = {"maximumChars", "selectWhenFocus"};
        // Names and values are parallel arrays: value i is assigned to property i.
        ProfileStore.setProperties(field, names, new Object[] {Integer.valueOf(7), Boolean.FALSE});
        assertEquals(7, field.getMaximumChars());
        assertFalse(field.isSelectWhenFocus());
        // hasProperties is true only if every named property equals its value, and a single
        // mismatch, 8 against 7, makes it false.
        assertTrue(ProfileStore.hasProperties(field, names, new Object[] {Integer.valueOf(7), Boolean.FALSE}));
        assertFalse(ProfileStore.hasProperties(field, names, new Object[] {Integer.valueOf(8), Boolean.FALSE}));
        try {
            // An unknown property name is reported as StorageException.
            ProfileStore.getProperties(field, new String[] {"noSuchProperty"});
            fail();
        } catch (StorageException expected) {
        }
        try {
            // Two names with only one value do not match in length and must be refused.
            ProfileStore.setProperties(field, names, new Object[] {Integer.valueOf(1)});
            fail();
        } catch (StorageException expected) {
        }
    }
}
