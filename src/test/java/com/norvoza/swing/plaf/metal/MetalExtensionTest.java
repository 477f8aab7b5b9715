/*
 * Installs Metal once for the class and, on the event dispatch thread, checks the borders that the
 * Metal extension gives a tool bar pane and its bars. It also checks the extra left inset a bar
 * carries until the pane is locked, and the separator the button border paints beside a drop-down.
 * Pixels are read from an off-screen image after painting only the border.
 */
package com.norvoza.swing.plaf.metal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvoza.swing.JSxButton;
import com.norvoza.swing.JSxToolBar;
import com.norvoza.swing.JSxToolBarPane;
import com.norvoza.swing.OnEdt;
import com.norvoza.swing.plaf.basic.BasicBorders;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

public class MetalExtensionTest {

    @Rule
    public OnEdt onEdt = new OnEdt();

    @BeforeClass
    public static void useMetal() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    @Test
    public void toolBarInPaneHasGripBorder() {
        JSxToolBarPane pane = new JSxToolBarPane();
        JSxToolBar bar = new JSxToolBar("bar");
        bar.add(new JButton("A"));
        pane.addToolBar("bar", bar);
        JFrame frame = new JFrame();
        frame.getContentPane().add(pane);
        frame.pack();
        assertTrue(pane.getBorder() instanceof MetalBorders.ToolBarPaneBorder);
        assertTrue(bar.getBorder() instanceof MetalBorders.ToolBarBorder);
        Insets insets = bar.getInsets();
        // Unlocked, the left inset exceeds the right by more than 2 pixels; locking removes that
        // difference.
        assertTrue(insets.left > insets.right + 2);

        pane.setLocked(true);
        insets = bar.getInsets();
        assertFalse(insets.left > insets.right + 2);
        frame.dispose();
    }

    @Test
    public void dropDownSeparatorIsPaintedByMetal() {
        JSxButton button = new JSxButton("New");
        JPopupMenu menu = new JPopupMenu();
        menu.add("Document");
        button.setDropDownMenu(menu);
        button.setSize(button.getPreferredSize());
        BasicBorders._SxButtonBorder border = (BasicBorders._SxButtonBorder) button.getBorder();
        int w = button.getWidth();
        int h = button.getHeight();
        Insets inset = border.getUnderlyingBorder().getBorderInsets(button);
        // cut is the column where the dark line is expected, with the light line one pixel to its
        // right.
        int cut = (int) (w - inset.right + button.getMargin().right * 0.33 - 12);

        BufferedImage image = paintBorder(button, border);
        assertEquals(UIManager.getColor("Button.darkShadow").getRGB(), image.getRGB(cut, h / 2));
        assertEquals(UIManager.getColor("Button.light").getRGB(), image.getRGB(cut + 1, h / 2));

        button.getModel().setArmed(true);
        button.getModel().setPressed(true);
        image = paintBorder(button, border);
        // Armed and pressed, the column right of cut keeps the magenta fill, so the light line is
        // not painted then.
        assertEquals(Color.MAGENTA.getRGB(), image.getRGB(cut + 1, h / 2));
    }

    /**
     * Filling with magenta first makes any pixel the border leaves untouched read as magenta.
     */
    static BufferedImage paintBorder(JSxButton button, BasicBorders._SxButtonBorder border) {
        BufferedImage image = new BufferedImage(button.getWidth(), button.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.MAGENTA);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        border.paintBorder(button, g, 0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }
}
