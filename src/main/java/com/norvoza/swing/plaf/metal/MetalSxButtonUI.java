/*
 * Metal button UI whose createUI hands out one shared instance bound to the current ButtonUI
 * delegate. Its button border draws a separator as a dark line with a highlight line beside it,
 * and the highlight is dropped while the button is pressed and armed.
 */
package com.norvoza.swing.plaf.metal;

import com.norvoza.swing.JSxButton;
import com.norvoza.swing.plaf.SxLookAndFeel;
import com.norvoza.swing.plaf.basic.BasicBorders;
import com.norvoza.swing.plaf.basic.BasicSxButtonUI;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;

public class MetalSxButtonUI extends BasicSxButtonUI
{
    private static MetalSxButtonUI sxButtonUI = new MetalSxButtonUI();

    public static ComponentUI createUI(JComponent c) {
	ButtonUI delegateUI = (ButtonUI)SxLookAndFeel.createComponentUI("ButtonUI", c);
	// one shared instance per delegate UI; replaced when the delegate changes
	if(sxButtonUI.delegateUI != delegateUI) {
	    // The check is repeated under the BasicSxButtonUI class lock, which the Motif variant also
	    // uses. The first delegate is stored in the initial instance. A later delegate gets a new
	    // instance, so components already holding the old instance keep their delegate.
	    synchronized(BasicSxButtonUI.class) {
		if(sxButtonUI.delegateUI != delegateUI) {
		    if(sxButtonUI.delegateUI != null)
			sxButtonUI = new MetalSxButtonUI();
		    sxButtonUI.delegateUI = delegateUI;
		}
	    }
	}
	return sxButtonUI;
    }

    protected BasicBorders._SxButtonBorder createSxButtonBorder(Border border)
    {
	// The four colors are read from the current look-and-feel defaults each time a border is
	// created.
	UIDefaults table = UIManager.getLookAndFeelDefaults();
	return new BasicBorders._SxButtonBorder(border,
			   table.getColor("Button.foreground"),
			   table.getColor("Button.shadow"),
			   table.getColor("Button.darkShadow"),
			   table.getColor("Button.light")) {
		protected void paintSeparator(JSxButton button, Graphics g,
					    int x, int y, int height,
					    boolean pressed, boolean armed,
					    boolean rollover)
		{
		    // Stretches the divider one pixel past each end: y=3, height=10 spans 3..13 before and
		    // 2..14 after.
		    y--;
		    height += 2;
		    g.setColor(borderColor);
		    g.drawLine(x, y, x, y+height);
		    // The highlight line is left out only while the button is both armed and pressed.
		    // Either state alone still draws it.
		    if (!armed || !pressed) {
			g.setColor(highlightColor);
			g.drawLine(x+1, y, x+1, y+height);
		    }
		}
	    };
    }
}
