/*
 * Puts tool bars into a pane shown in a real frame and checks the rows they land in, the grid line
 * above each row, the right-click menu and its actions, the rule that keeps one bar visible,
 * refused orientation and layout, and the position setter. The OnEdt rule runs each test on the
 * event dispatch thread, and showing a frame needs a display. After each test the menu selection
 * is cleared, so a popup opened by one test does not carry into the next, and the frame is
 * disposed.
 */
package com.norvoza.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvoza.swing.plaf.basic.BasicSxLookAndFeel;

import java.awt.AWTError;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

public class ToolBarPaneTest {

    @Rule
    public OnEdt onEdt = new OnEdt();

    JFrame frame;

    @After
    public void dispose() {
        MenuSelectionManager.defaultManager().clearSelectedPath();
        if (frame != null) {
            frame.dispose();
        }
    }

    static JSxToolBar bar(String name, int buttons) {
        JSxToolBar bar = new JSxToolBar(name);
        for (int i = 0; i < buttons; i++) {
            bar.add(new JButton(name + i));
        }
        return bar;
    }

    JSxToolBarPane show(JSxToolBarPane pane) {
        // Persistence is switched off before showing, so the pane lays out from the line orders
        // and positions the test gives.
        pane.setAutoPersistLayout(false);
        frame = new JFrame();
        frame.getContentPane().add(pane, BorderLayout.NORTH);
        frame.setSize(800, 200);
        frame.setVisible(true);
        frame.validate();
        return pane;
    }

    @Test
    public void toolBarsStandInRowsByLineOrderAndPosition() {
        JSxToolBarPane pane = new JSxToolBarPane();
        JSxToolBar a = bar("a", 1);
        JSxToolBar b = bar("b", 1);
        JSxToolBar c = bar("c", 1);
        pane.addToolBar("a", a, 1, 0);
        pane.addToolBar("b", b, 0, 300);
        pane.addToolBar("c", c, 0, 0);
        show(pane);
        assertEquals(b.getY(), c.getY());
        assertTrue(b.getX() > c.getX());
        assertTrue(a.getY() > b.getY());

        // a grid line runs above each row
        assertEquals(BasicSxLookAndFeel.getControlDarkShadow().getRGB(), paint(pane).getRGB(a.getX() + 5, a.getY() - 2));
        pane.setShowToolBarGrid(false);
        assertFalse(BasicSxLookAndFeel.getControlDarkShadow().getRGB() == paint(pane).getRGB(a.getX() + 5, a.getY() - 2));
    }

    /**
     * Paints into an off-screen image, so the pixel checks do not depend on what is on screen.
     */
    static BufferedImage paint(JSxToolBarPane pane) {
        BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        pane.paint(g);
        g.dispose();
        return image;
    }

    @Test
    public void rightClickMenuListsToolBarsLockResetAndSave() {
        JSxToolBarPane pane = new JSxToolBarPane();
        JSxToolBar a = bar("a", 1);
        pane.addToolBar("first", a, 0);
        pane.addToolBar("second", bar("b", 1), 0);
        show(pane);
        // A right-button press flagged as popup trigger on a's button opens the pane's menu, which
        // the menu selection manager then holds first in its path.
        a.getComponent(0).dispatchEvent(new MouseEvent(a.getComponent(0), MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 2, 2, 1, true, MouseEvent.BUTTON3));
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertEquals("first", ((JCheckBoxMenuItem) menu.getComponent(0)).getText());
        assertTrue(((JCheckBoxMenuItem) menu.getComponent(1)).isSelected());
        assertEquals("Lock the Toolbars", ((JMenuItem) menu.getComponent(3)).getText());
        assertEquals("Reset to Default", ((JMenuItem) menu.getComponent(5)).getText());
        assertEquals("Save Configuration", ((JMenuItem) menu.getComponent(7)).getText());

        ((JMenuItem) menu.getComponent(0)).doClick();
        assertFalse(pane.getToolBarVisible(a));
        ((JMenuItem) menu.getComponent(3)).doClick();
        assertTrue(pane.isLocked());
    }

    @Test
    public void lastVisibleToolBarStaysVisible() {
        JSxToolBarPane pane = new JSxToolBarPane();
        JSxToolBar a = bar("a", 1);
        JSxToolBar b = bar("b", 1);
        pane.addToolBar("a", a, 0);
        pane.addToolBar("b", b, 1);
        show(pane);
        pane.setToolBarVisible(a, false);
        frame.validate();
        assertFalse(a.isVisible());
        // b is now the only visible bar, so hiding it is refused; allowing all invisible lifts
        // that rule.
        pane.setToolBarVisible(b, false);
        assertTrue(pane.getToolBarVisible(b));

        pane.setAllowAllInvisible(true);
        pane.setToolBarVisible(b, false);
        assertFalse(pane.getToolBarVisible(b));
    }

    @Test
    public void verticalOrientationAndOtherLayoutsAreRefused() {
        try {
            new JSxToolBarPane(JSxToolBarPane.VERTICAL);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Any layout other than the pane's own makes setLayout throw AWTError.
            new JSxToolBarPane().setLayout(new FlowLayout());
            fail();
        } catch (AWTError expected) {
        }
    }

    @Test
    public void setToolBarPositionKeepsLineOrder() {
        JSxToolBarPane pane = new JSxToolBarPane();
        JSxToolBar bar = bar("a", 1);
        pane.addToolBar("a", bar, 2, 0);
        pane.setToolBarPosition(bar, 50);
        assertEquals(50, pane.getToolBarPosition(bar));
        assertEquals(2, pane.getToolBarLineOrder(bar));
    }
}
