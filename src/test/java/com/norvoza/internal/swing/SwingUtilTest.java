/*
 * Tests SwingUtil's helpers for merging listener arrays, firing a button's action listeners and
 * filtering key events, and checks that ChainedMouseInputListener forwards calls in order. The
 * listeners are anonymous adapters compared by identity. Events are built directly and handed to
 * the code under test, so no window is shown.
 */
package com.norvoza.internal.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvoza.internal.swing.event.ChainedMouseInputListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

public class SwingUtilTest {

    @Test
    public void mergeReturnsOnlyAddedListeners() {
        MouseListener a = new MouseAdapter() {};
        MouseListener b = new MouseAdapter() {};
        MouseListener c = new MouseAdapter() {};
        MouseListener d = new MouseAdapter() {};
        // The merge returns only the listeners of the second array that are missing from the
        // first.
        assertArrayEquals(new MouseListener[] {d, c},
                SwingUtil.mergeMouseListeners(new MouseListener[] {a, b}, new MouseListener[] {a, b, c, d}));
        // The order of the result depends on where the new listeners sit: trailing c, d come back
        // as d, c, while leading c, d keep their order.
        assertArrayEquals(new MouseListener[] {c, d},
                SwingUtil.mergeMouseListeners(new MouseListener[] {a, b}, new MouseListener[] {c, d, a, b}));
        // Identical arrays give an empty, non-null array.
        assertEquals(0, SwingUtil.mergeMouseListeners(new MouseListener[] {a}, new MouseListener[] {a}).length);
    }

    @Test
    public void fireButtonActionListenersUsesButtonCommand() {
        final List commands = new ArrayList();
        JButton button = new JButton("Open");
        // A button without listeners returns false.
        assertFalse(SwingUtil.fireButtonActionListeners(button, new ActionEvent(this, 0, "x")));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commands.add(e.getActionCommand());
            }
        });
        // Once a listener exists the call returns true, and the listener sees the button's own
        // command "Open" rather than "x" from the event passed in.
        assertTrue(SwingUtil.fireButtonActionListeners(button, new ActionEvent(this, 0, "x")));
        assertEquals("Open", commands.get(0));
        // A component that is not a button returns false.
        assertFalse(SwingUtil.fireButtonActionListeners(new JLabel(), new ActionEvent(this, 0, "x")));
    }

    @Test
    public void altTypedKeysAreNotDispatched() {
        JLabel source = new JLabel();
        // Only KEY_TYPED with Alt and no Ctrl is held back: adding Ctrl lets it through, and so
        // does a KEY_PRESSED event with Alt.
        assertFalse(SwingUtil.shouldDispatchKey(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, KeyEvent.ALT_MASK, KeyEvent.VK_UNDEFINED, 'a')));
        assertTrue(SwingUtil.shouldDispatchKey(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, KeyEvent.ALT_MASK | KeyEvent.CTRL_MASK, KeyEvent.VK_UNDEFINED, 'a')));
        assertTrue(SwingUtil.shouldDispatchKey(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, KeyEvent.ALT_MASK, KeyEvent.VK_A, 'a')));
    }

    @Test
    public void chainedListenerDispatchesInOrder() {
        final StringBuffer calls = new StringBuffer();
        MouseListener first = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                calls.append("1");
            }
        };
        MouseListener second = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                calls.append("2");
            }
        };
        MouseEvent press = new MouseEvent(new JLabel(), MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false);
        // The first chain appends "1" then "2" and the second appends "2", so "122" shows that
        // each listener ran once, in array order.
        new ChainedMouseInputListener(new MouseListener[] {first, second}, null).mousePressed(press);
        new ChainedMouseInputListener(new MouseListener[] {second}, null).mousePressed(press);
        assertEquals("122", calls.toString());
    }
}
