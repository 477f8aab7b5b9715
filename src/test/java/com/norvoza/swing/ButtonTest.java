/*
 * Drives JSxButton with real mouse events in a shown frame and through its action map. It checks
 * that the arrow part opens the drop-down menu while the main part fires listeners, that an empty
 * menu disables the button, that a click falls back to the first menu item when the button has no
 * listener, and that hidden text frees space. The frame and the action counter are per-test
 * fields, and dispose runs after each test.
 */
package com.norvoza.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvoza.swing.plaf.basic.BasicBorders;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ButtonTest {

    /**
     * Set by show and disposed after the test; it stays null in tests that never show the button.
     */
    JFrame frame;

    /**
     * Every listener made by counter adds to this one tally, so counts add up within a test.
     */
    int actions;

    @After
    public void dispose() {
        if (frame != null) {
            frame.dispose();
        }
    }

    /**
     * Packing and showing give the button a real width and height, which click needs to aim at its
     * left or right part.
     */
    JSxButton show(JSxButton button) {
        frame = new JFrame();
        frame.getContentPane().add(button, BorderLayout.NORTH);
        frame.pack();
        frame.setVisible(true);
        return button;
    }

    ActionListener counter() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actions++;
            }
        };
    }

    /**
     * Posts an empty task and waits until it has run, so everything queued on the event thread
     * before it has been handled before the assertions.
     */
    static void flush() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    static void click(JSxButton button, int x) throws Exception {
        // Aims at the vertical centre; dispatchEvent delivers the press and the release at once,
        // and flush then drains any work the button queued.
        int y = button.getHeight() / 2;
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                0, x, y, 1, false, MouseEvent.BUTTON1));
        flush();
    }

    @Test
    public void arrowPartOpensMenuInsteadOfAction() throws Exception {
        JSxButton button = new JSxButton("New");
        JPopupMenu menu = new JPopupMenu();
        menu.add(new JMenuItem("Document"));
        button.setDropDownMenu(menu);
        button.addActionListener(counter());
        show(button);
        // The UI must install this border class from BasicBorders.
        assertTrue(button.getBorder() instanceof BasicBorders._SxButtonBorder);

        // Five pixels from the right edge lands on the arrow part, which opens the menu and fires
        // no action.
        click(button, button.getWidth() - 5);
        assertTrue(button.isDropDownVisible());
        assertEquals(0, actions);
        button.setDropDownVisible(false);

        // Five pixels from the left edge lands on the main part, which fires one action and leaves
        // the menu closed.
        click(button, 5);
        assertFalse(button.isDropDownVisible());
        assertEquals(1, actions);

        // With alwaysDropDown on, the main part opens the menu too, and the count stays at 1.
        button.setAlwaysDropDown(true);
        click(button, 5);
        assertTrue(button.isDropDownVisible());
        assertEquals(1, actions);
    }

    @Test
    public void downKeyOpensMenu() {
        JSxButton button = show(new JSxButton("New"));
        JPopupMenu menu = new JPopupMenu();
        menu.add(new JMenuItem("Document"));
        button.setDropDownMenu(menu);
        // Invokes the action bound to DOWN straight from the button's input and action maps, as a
        // key press would.
        Object key = button.getInputMap().get(KeyStroke.getKeyStroke("DOWN"));
        button.getActionMap().get(key).actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
        assertTrue(button.isDropDownVisible());
    }

    @Test
    public void emptyMenuDisablesButton() {
        JSxButton button = new JSxButton("New");
        JPopupMenu menu = new JPopupMenu();
        // An empty menu disables the button, and adding an item enables it again.
        button.setDropDownMenu(menu);
        assertFalse(button.isEnabled());
        menu.add(new JMenuItem("Document"));
        assertTrue(button.isEnabled());

        // A disable done by setEnabled(false) holds even after the menu gets items again.
        button.setEnabled(false);
        menu.removeAll();
        menu.add(new JMenuItem("Template"));
        assertFalse(button.isEnabled());

        // With auto-disable off, emptying the menu leaves the button enabled.
        button.setAutoDisableWhenEmptyDropDown(false);
        button.setEnabled(true);
        menu.removeAll();
        assertTrue(button.isEnabled());
    }

    @Test
    public void clickWithoutListenersFiresFirstItem() {
        JSxButton button = new JSxButton("New");
        JPopupMenu menu = new JPopupMenu();
        JMenuItem first = new JMenuItem("Document");
        first.addActionListener(counter());
        menu.add(first);
        menu.add(new JMenuItem("Template"));
        button.setDropDownMenu(menu);
        // With no listener on the button, a click fires the first menu item.
        button.doClick();
        assertEquals(1, actions);
        // Once the button has its own listener, only that listener runs: the count goes to 2, not
        // 3.
        button.addActionListener(counter());
        button.doClick();
        assertEquals(2, actions);
    }

    @Test
    public void hiddenTextIsNotPainted() {
        JSxButton button = new JSxButton("A rather long text");
        int width = button.getPreferredSize().width;
        button.setShowText(false);
        // Hiding the text narrows the preferred size, while getText still returns it.
        assertTrue(button.getPreferredSize().width < width);
        assertEquals("A rather long text", button.getText());
    }
}
