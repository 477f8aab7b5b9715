/*
 * Checks how a tool bar too narrow for its buttons moves trailing buttons into a drop-down on a
 * chevron button. It checks that the mirrored items act as the buttons they stand for, that
 * mirroring leaves a button's own drop-down menu untouched, and that widening brings the buttons
 * back. Grip drags are simulated with raw mouse events to move bars between rows of a pane, and
 * locking the pane stops them. Each test runs on the event dispatch thread through the OnEdt rule,
 * and each frame it shows is disposed afterwards.
 */
package com.norvoza.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

public class ToolBarTest {

    @Rule
    public OnEdt onEdt = new OnEdt();

    JFrame frame;

    /**
     * Counts action events reaching the last button, including those fired through its mirrored
     * menu item.
     */
    int actions;

    @After
    public void dispose() {
        if (frame != null) {
            frame.dispose();
        }
    }

    void show(Component c, int width) {
        frame = new JFrame();
        frame.getContentPane().add(c, BorderLayout.NORTH);
        frame.setSize(width, 150);
        frame.setVisible(true);
        frame.validate();
    }

    @Test
    public void overflowMenuMirrorsTrailingButtons() throws Exception {
        JSxToolBar bar = ToolBarPaneTest.bar("B", 8);
        JButton last = (JButton) bar.getComponent(7);
        last.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actions++;
            }
        });
        show(bar, 220);
        // At 220 pixels the eighth button no longer fits, so it leaves the bar and a chevron
        // button takes the last place.
        assertFalse(last.getParent() == bar);
        JSxButton chevron = (JSxButton) bar.getComponent(bar.getComponentCount() - 1);
        chevron.setDropDownVisible(true);
        JPopupMenu menu = chevron.getDropDownMenu();
        JMenuItem item = (JMenuItem) menu.getComponent(menu.getComponentCount() - 1);
        assertEquals("B7", item.getText());
        // Clicking the mirrored item fires the original button's listener once.
        item.doClick();
        assertEquals(1, actions);
        chevron.setDropDownVisible(false);

        frame.setSize(1200, 150);
        frame.validate();
        // At 1200 pixels all eight buttons fit, so they return and the chevron goes, leaving
        // exactly eight components.
        assertEquals(8, bar.getComponentCount());
        assertTrue(last.getParent() == bar);
    }

    @Test
    public void overflowMirrorLeavesDropDownMenuWhole() {
        JSxToolBar bar = ToolBarPaneTest.bar("B", 7);
        JSxButton more = new JSxButton("More");
        JPopupMenu dropDown = new JPopupMenu();
        dropDown.add(new JMenuItem("one"));
        dropDown.addSeparator();
        dropDown.add(new JMenuItem("two"));
        JMenu sub = new JMenu("sub");
        sub.add(new JMenuItem("x"));
        sub.addSeparator();
        sub.add(new JMenuItem("y"));
        dropDown.add(sub);
        more.setDropDownMenu(dropDown);
        bar.add(more);
        show(bar, 220);
        JSxButton chevron = (JSxButton) bar.getComponent(bar.getComponentCount() - 1);
        chevron.setDropDownVisible(true);
        JPopupMenu menu = chevron.getDropDownMenu();
        JMenu mirror = (JMenu) menu.getComponent(menu.getComponentCount() - 1);
        chevron.setDropDownVisible(false);
        // The original menu still has its four entries (one, separator, two, sub) and the submenu
        // its three, so mirroring copied rather than moved them.
        assertEquals(4, dropDown.getComponentCount());
        assertEquals(3, sub.getMenuComponentCount());
        assertEquals("two", ((JMenuItem) mirror.getMenuComponent(mirror.getMenuComponentCount() - 2)).getText());
        // The submenu is mirrored as well: its third entry, after x and the separator, is y.
        JMenu subMirror = (JMenu) mirror.getMenuComponent(mirror.getMenuComponentCount() - 1);
        assertEquals("y", ((JMenuItem) subMirror.getMenuComponent(2)).getText());
    }

    /**
     * Press, drag and release all stay at x = 3 and only y changes, so the bar is dragged straight
     * down.
     */
    static void drag(JSxToolBar bar, int fromY, int toY) {
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, 3, fromY, 1, false, MouseEvent.BUTTON1));
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, 3, toY, 1, false, MouseEvent.BUTTON1));
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                0, 3, toY, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void gripDragMovesToolBarInPane() {
        JSxToolBarPane pane = new JSxToolBarPane();
        pane.setAutoPersistLayout(false);
        JSxToolBar a = ToolBarPaneTest.bar("a", 2);
        JSxToolBar b = ToolBarPaneTest.bar("b", 2);
        pane.addToolBar("a", a, 0, 0);
        pane.addToolBar("b", b, 0, 300);
        show(pane, 800);
        assertEquals(a.getY(), b.getY());

        drag(b, b.getHeight() / 2, b.getHeight() + 20);
        frame.validate();
        assertEquals(1, pane.getToolBarLineOrder(b));
        assertTrue(b.getY() > a.getY());
        // the bottom edge of a row that is not the last keeps the tool bar in that row
        drag(a, a.getHeight() / 2, a.getHeight() - 2);
        assertEquals(0, pane.getToolBarLineOrder(a));

        // Locking makes the bar not floatable, and a drag two rows down then leaves its line
        // unchanged.
        pane.setLocked(true);
        assertFalse(a.isFloatable());
        drag(a, a.getHeight() / 2, a.getHeight() * 2 + 20);
        assertEquals(0, pane.getToolBarLineOrder(a));
    }
}
