/*
 * Tests how JSxToolBarPane turns its tool bar layout into a data string and stores it under a
 * layout name, either in preferences or in files under the user home through ProfileStore. It also
 * checks that stale data is refused, that a layout resets to its default and that changes are
 * saved automatically. Every test uses its own layout key. clearStores removes all of these keys
 * once before the class runs, so leftovers from earlier runs cannot change results.
 */
package com.norvoza.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvoza.core.util.ProfileStore;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

public class LayoutPersistenceTest {

    @Rule
    public OnEdt onEdt = new OnEdt();

    JFrame frame;

    @BeforeClass
    public static void clearStores() throws Exception {
        // "savestrue" and "savesfalse" are the keys saveAndReset builds from "saves" plus its
        // flag.
        String[] keys = {"roundtrip", "versions", "savestrue", "savesfalse", "files", "auto", "closing"};
        for (int i = 0; i < keys.length; i++) {
            // In preferences a layout is stored as a profile named by the key at the root; in
            // files it sits under key/toolbarpane, named "default" or "work".
            ProfileStore.removeProfile(new String[0], keys[i], true);
            ProfileStore.removeProfile(new String[] {keys[i], "toolbarpane"}, "default", false);
            ProfileStore.removeProfile(new String[] {keys[i], "toolbarpane"}, "work", false);
        }
    }

    @After
    public void dispose() {
        if (frame != null) {
            frame.dispose();
        }
    }

    /** A pane of two tool bars in one row, shown in a window and stored under its own key. */
    JSxToolBarPane pane(String key, boolean usePref, boolean autoPersist) {
        // Each call builds a fresh pane and a packed frame and stores that frame in the field,
        // replacing any earlier one.
        JSxToolBarPane pane = new JSxToolBarPane();
        pane.setLayoutKey(key);
        pane.setUsePref(usePref);
        pane.setAutoPersistLayout(autoPersist);
        pane.addToolBar("a", ToolBarPaneTest.bar("a", 1), 0);
        pane.addToolBar("b", ToolBarPaneTest.bar("b", 1), 0);
        frame = new JFrame();
        frame.getContentPane().add(pane);
        frame.pack();
        return pane;
    }

    @Test
    public void layoutDataRoundTrip() {
        JSxToolBarPane pane = pane("roundtrip", true, false);
        // Moves the second bar to order 3 and locks the pane; both must survive getLayoutData and
        // setLayoutData on a new pane.
        pane.setToolBarLineOrder(pane.getToolBar(1), 3);
        pane.setLocked(true);
        String data = pane.getLayoutData();
        JSxToolBarPane other = pane("roundtrip", true, false);
        assertTrue(other.setLayoutData(data));
        assertEquals(3, other.getToolBarLineOrder(other.getToolBar(1)));
        assertTrue(other.isLocked());
    }

    @Test
    public void dataOfAnotherVersionOrCountIsRefusedAndRemoved() {
        JSxToolBarPane pane = pane("versions", true, false);
        pane.setToolBarLineOrder(pane.getToolBar(1), 3);
        // Saving without a layout name stores the layout as "default", which is the name listed
        // further down.
        pane.saveLayoutData();
        String data = pane.getLayoutData();

        JSxToolBarPane more = pane("versions", true, false);
        // A pane with a third bar refuses data written for two bars.
        more.addToolBar("c", ToolBarPaneTest.bar("c", 1), 0);
        assertFalse(more.setLayoutData(data));

        JSxToolBarPane newer = pane("versions", true, false);
        // A different layout version refuses the data as well.
        newer.setLayoutVersion(2);
        assertFalse(newer.setLayoutData(data));
        assertArrayEquals(new String[] {"default"}, newer.getAvailableLayoutNames());
        // Loading the stored data under the new version deletes it instead of applying it, which
        // leaves no names and order 0.
        newer.loadLayoutData();
        assertEquals(0, newer.getAvailableLayoutNames().length);
        assertEquals(0, newer.getToolBarLineOrder(newer.getToolBar(1)));
    }

    void saveAndReset(boolean usePref) {
        String key = "saves" + usePref;
        JSxToolBarPane pane = pane(key, usePref, false);
        // The layout is saved under "work", and that is the only name listed afterwards.
        pane.setLayoutName("work");
        pane.setToolBarLineOrder(pane.getToolBar(1), 2);
        pane.saveLayoutData();
        assertArrayEquals(new String[] {"work"}, pane.getAvailableLayoutNames());

        // A second pane with the same key and name reads order 2 back from storage.
        JSxToolBarPane loaded = pane(key, usePref, false);
        loaded.setLayoutName("work");
        loaded.loadLayoutData();
        assertEquals(2, loaded.getToolBarLineOrder(loaded.getToolBar(1)));

        // Reset brings the bar back to its order before any change, 0.
        pane.resetLayoutToDefault();
        assertEquals(0, pane.getToolBarLineOrder(pane.getToolBar(1)));
        // a tool bar added to the shown pane joins the layout that reset returns to
        pane.addToolBar("c", ToolBarPaneTest.bar("c", 1), 0);
        // Adding a bar does not count as a change, and a later reset moves that bar back to 0 as
        // well.
        assertFalse(pane.isLayoutChanged());
        pane.setToolBarLineOrder(pane.getToolBar(2), 4);
        pane.resetLayoutToDefault();
        assertEquals(0, pane.getToolBarLineOrder(pane.getToolBar(2)));
        // Saving right after the reset leaves no stored names, so a layout equal to the default is
        // not kept.
        pane.saveLayoutData();
        assertEquals(0, pane.getAvailableLayoutNames().length);
    }

    @Test
    public void saveLoadAndResetInPreferences() {
        saveAndReset(true);
    }

    @Test
    public void saveLoadAndResetInFiles() {
        saveAndReset(false);
        JSxToolBarPane pane = pane("files", false, false);
        pane.setLocked(true);
        pane.saveLayoutData();
        // In file mode the default layout is written to user.home/files/toolbarpane/default as a
        // plain file.
        assertTrue(new File(System.getProperty("user.home"), "files/toolbarpane/default").isFile());
    }

    @Test
    public void changesAreSavedAfterDelayAndOnClosing() {
        JSxToolBarPane pane = pane("auto", true, true);
        // With autoPersist on, the change is not written at once; after a 3600 ms pause the
        // "default" layout exists.
        pane.setToolBarLineOrder(pane.getToolBar(1), 1);
        assertEquals(0, pane.getAvailableLayoutNames().length);
        OnEdt.pause(3600);
        assertArrayEquals(new String[] {"default"}, pane.getAvailableLayoutNames());

        JSxToolBarPane closing = pane("closing", true, true);
        // The window is shown before the change, and the WINDOW_CLOSING event makes the pane save
        // at once, without waiting for the delay.
        frame.setVisible(true);
        OnEdt.pause(300);
        closing.setToolBarLineOrder(closing.getToolBar(1), 1);
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        assertArrayEquals(new String[] {"default"}, closing.getAvailableLayoutNames());

        // A new pane under the same key shows order 1 without any call to loadLayoutData, so a
        // pane with autoPersist on reads its stored layout by itself.
        JSxToolBarPane reopened = pane("closing", true, true);
        assertEquals(1, reopened.getToolBarLineOrder(reopened.getToolBar(1)));
    }
}
