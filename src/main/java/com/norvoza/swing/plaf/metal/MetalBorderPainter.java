/*
 * Static helpers that draw Metal-colored frames in a rectangle given by x, y, w and h. Each one
 * translates the Graphics to the rectangle's origin and back, so every drawing call inside uses
 * coordinates relative to that origin.
 */
package com.norvoza.swing.plaf.metal;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.plaf.metal.MetalLookAndFeel;

class MetalBorderPainter
{

    static void paintRaisedFrame(Graphics g, int x, int y, int w, int h) {
	g.translate(x, y);
	g.setColor(MetalLookAndFeel.getControlDarkShadow());
	g.drawRect(0, 0, w-2, h-2);
	g.setColor(MetalLookAndFeel.getControlHighlight());
	g.drawRect(1, 1, w-2, h-2);
	g.setColor(MetalLookAndFeel.getControl());
	// These draw two-pixel diagonals in the plain control color at the bottom-left and top-right
	// corners, where the dark and highlight rectangles, offset by one pixel, meet.
	g.drawLine(0, h-1, 1, h-2);
	g.drawLine(w-1, 0, w-2, 1);
	g.translate(-x, -y);
    }

    static void paintShadowFrame(Graphics g, int x, int y, int w, int h) {
	g.translate(x, y);
	g.setColor(MetalLookAndFeel.getControlShadow());
	g.drawRect(0, 0, w-1, h-1);
	g.translate(-x, -y);
    }

    static boolean isLeftToRight(Component c) {
	return c.getComponentOrientation().isLeftToRight();
    }


}
