/*
 * Motif button UI whose createUI shares one instance per ButtonUI delegate, in the same way as the
 * Metal one. While the button is pressed and armed, it fills the drop-down trigger area with the
 * Button.select color.
 */
package com.norvoza.swing.plaf.motif;

import com.norvoza.swing.JSxButton;
import com.norvoza.swing.plaf.SxLookAndFeel;
import com.norvoza.swing.plaf.basic.BasicBorders;
import com.norvoza.swing.plaf.basic.BasicSxButtonUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;

public class MotifSxButtonUI extends BasicSxButtonUI
{
    private static MotifSxButtonUI sxButtonUI = new MotifSxButtonUI();

    protected Color              selectColor;

    public static ComponentUI createUI(JComponent c) {
	ButtonUI delegateUI = (ButtonUI)SxLookAndFeel.createComponentUI("ButtonUI", c);
	// one shared instance per delegate UI; replaced when the delegate changes
	if(sxButtonUI.delegateUI != delegateUI) {
	    synchronized(BasicSxButtonUI.class) {
		if(sxButtonUI.delegateUI != delegateUI) {
		    if(sxButtonUI.delegateUI != null)
			sxButtonUI = new MotifSxButtonUI();
		    sxButtonUI.delegateUI = delegateUI;
		}
	    }
	}
	return sxButtonUI;
    }

    public void installDefaults(JSxButton b) {
        super.installDefaults(b);
        // Read after the base defaults are installed, so the trigger fill uses the select color of
        // the current look and feel.
        selectColor = UIManager.getColor("Button.select");
    }

    protected void paintDropDownTrigger(Graphics g, JSxButton b) {
	// Nothing is drawn unless the content area is filled and a drop-down menu is set. The button
	// must also either not be always-drop-down or show its always-drop-down icon.
	if(b.isContentAreaFilled() && b.getDropDownMenu()!=null &&
	   (!b.isAlwaysDropDown() || b.isShowAlwaysDropDownIcon())) {
	    ButtonModel model = b.getModel();
	    if (model.isPressed() && model.isArmed()) {
		Border border = b.getBorder();

		// Only a border of this type can report the expanded bounds to fill, so any other border
		// leaves the trigger unpainted.
		if(border instanceof BasicBorders._SxButtonBorder) {
		    Rectangle r = ((BasicBorders._SxButtonBorder)border).getExpandedBounds(b);
		    g.setColor(selectColor);
		    g.fillRect(r.x, r.y, r.width, r.height);
		}
	    }
	}
    }
}
