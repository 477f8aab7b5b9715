/*
 * Checks which extension UI a JSxButton gets for the installed base look and feel, that a system
 * property named for that base can select another extension, and that switching the look and feel
 * and then calling updateUI swaps the extension. After each test the property is cleared and Metal
 * is installed again, so later tests start from Metal.
 */
package com.norvoza.swing.plaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvoza.swing.JSxButton;
import com.norvoza.swing.plaf.basic.BasicSxButtonUI;
import com.norvoza.swing.plaf.metal.MetalSxButtonUI;
import com.norvoza.swing.plaf.metal.MetalSxLookAndFeel;
import com.norvoza.swing.plaf.motif.MotifSxButtonUI;
import com.norvoza.swing.plaf.windows.WindowsSxButtonUI;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Test;

public class SxLookAndFeelTest {

    @After
    public void restoreMetal() throws Exception {
        System.clearProperty("norvoza.swing.lnf.metal");
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    @Test
    public void metalBaseGivesMetalExtension() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
        JSxButton button = new JSxButton("x");
        assertTrue(button.getSxButtonUI() instanceof MetalSxButtonUI);
        assertEquals(MetalSxLookAndFeel.class.getName(), SxLookAndFeel.getLookAndFeelClassName());
        // The Metal extension maps the tool bar pane to its own Metal UI, while the calendar pane
        // uses the basic one.
        assertEquals("com.norvoza.swing.plaf.metal.MetalSxToolBarPaneUI", UIManager.get("SxToolBarPaneUI"));
        assertEquals("com.norvoza.swing.plaf.basic.BasicSxCalendarPaneUI", UIManager.get("SxCalendarPaneUI"));
    }

    @Test
    public void systemPropertySelectsExtension() throws Exception {
        // The property is set before the look and feel is installed, so the extension is chosen by
        // the property's value.
        System.setProperty("norvoza.swing.lnf.metal", "com.norvoza.swing.plaf.windows.WindowsSxLookAndFeel");
        UIManager.setLookAndFeel(new MetalLookAndFeel());
        assertTrue(new JSxButton("x").getSxButtonUI() instanceof WindowsSxButtonUI);

        System.setProperty("norvoza.swing.lnf.metal", "com.norvoza.swing.plaf.basic.BasicSxLookAndFeel");
        UIManager.setLookAndFeel(new MetalLookAndFeel());
        // Exact class equality is used because a subclass of the basic UI would also pass
        // instanceof.
        assertEquals(BasicSxButtonUI.class, new JSxButton("x").getSxButtonUI().getClass());
    }

    @Test
    public void lookAndFeelSwitchReinstallsExtension() throws Exception {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
        JSxButton button = new JSxButton("x");
        assertTrue(button.getSxButtonUI() instanceof MotifSxButtonUI);
        // The base button UI stays Motif's own while the extension UI is a separate object.
        assertEquals("com.sun.java.swing.plaf.motif.MotifButtonUI", button.getUI().getClass().getName());

        UIManager.setLookAndFeel(new MetalLookAndFeel());
        button.updateUI();
        assertTrue(button.getSxButtonUI() instanceof MetalSxButtonUI);
    }
}
