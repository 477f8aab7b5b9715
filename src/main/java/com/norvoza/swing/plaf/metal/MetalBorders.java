package com.norvoza.swing.plaf.metal;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Borders of the Metal extension, registered as "SxToolBarPane.border" and "SxToolBar.border".
 */
public class MetalBorders
{
    /**
     * The pane's frame: raised while enabled, a flat shadow line while disabled.
     */
    public static class ToolBarPaneBorder extends AbstractBorder implements UIResource
    {
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
	    if (c.isEnabled())
		MetalBorderPainter.paintRaisedFrame(g, x, y, w, h);
	    else
		MetalBorderPainter.paintShadowFrame(g, x, y, w, h);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
	    insets.set(2, 2, 2, 2);
	    return insets;
	}
    }

    /**
     * Draws the checker grip on the leading side of a floatable tool bar; that side gets the
     * larger inset, which the tool bar UI takes as the grip area.
     */
    public static class ToolBarBorder extends AbstractBorder implements UIResource, SwingConstants
    {
	static final int GRIP_SIZE = 14;

	protected MetalCheckerIcon bumps = new MetalCheckerIcon(10, 10,
		MetalLookAndFeel.getControlHighlight(),
		MetalLookAndFeel.getControlDarkShadow(),
		MetalLookAndFeel.getMenuBackground());

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
	    if (!(c instanceof JToolBar) || !((JToolBar) c).isFloatable())
		return;
	    if (((JToolBar) c).getOrientation() == HORIZONTAL) {
		bumps.setIconSize(10, h - 4);
		if (MetalBorderPainter.isLeftToRight(c))
		    bumps.paintIcon(c, g, x + 2, y + 2);
		else
		    bumps.paintIcon(c, g, x + w - 12, y + 2);
	    } else {
		bumps.setIconSize(w - 4, 10);
		bumps.paintIcon(c, g, x + 2, y + 2);
	    }
	}

	public Insets getBorderInsets(Component c, Insets insets) {
	    insets.set(1, 2, 3, 2);
	    if (c instanceof JToolBar) {
		JToolBar bar = (JToolBar) c;
		if (bar.isFloatable()) {
		    if (bar.getOrientation() == VERTICAL)
			insets.top = GRIP_SIZE;
		    else if (MetalBorderPainter.isLeftToRight(c))
			insets.left = GRIP_SIZE;
		    else
			insets.right = GRIP_SIZE;
		}
		Insets margin = bar.getMargin();
		if (margin != null) {
		    insets.left += margin.left;
		    insets.top += margin.top;
		    insets.right += margin.right;
		    insets.bottom += margin.bottom;
		}
	    }
	    return insets;
	}
    }
}
