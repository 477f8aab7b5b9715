/*
 * Adds Metal entries on top of the defaults set up by the base look and feel. These are class
 * names for the button and tool bar pane UIs, plus borders for the tool bar pane, the tool bar and
 * the calendar focus cell.
 */
package com.norvoza.swing.plaf.metal;

import com.norvoza.swing.plaf.basic.BasicSxLookAndFeel;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class MetalSxLookAndFeel extends BasicSxLookAndFeel
{
    public void initialize() {
        super.initialize();
    }

    public void uninitialize() {
        super.uninitialize();
    }

    protected void registerUIClassNames() {
	super.registerUIClassNames();
	// Each key maps to a class name by suffix, e.g. "SxButtonUI" gives
	// com.norvoza.swing.plaf.metal.MetalSxButtonUI.
	final String pkg = "com.norvoza.swing.plaf.metal.Metal";
	Object[] uiDefaults = {
	    "SxButtonUI", pkg + "SxButtonUI",
	    "SxToolBarPaneUI", pkg + "SxToolBarPaneUI",
	};
	putDefaults(uiDefaults);
    }

    protected void initBorderDefaults() {
	super.initBorderDefaults();
	
	UIDefaults table = getLookAndFeelDefaults();

	// A proxy lazy value creates the border by class name only when a component first asks for its
	// key.
	Object toolBarPaneBorder = new UIDefaults.ProxyLazyValue("com.norvoza.swing.plaf.metal.MetalBorders$ToolBarPaneBorder");
	Object toolBarBorder = new UIDefaults.ProxyLazyValue("com.norvoza.swing.plaf.metal.MetalBorders$ToolBarBorder");

	// The focus color is read at this point, but the line border itself is built lazily from it
	// later.
	Object focusBorder = new UIDefaults.ProxyLazyValue("javax.swing.plaf.BorderUIResource$LineBorderUIResource",
					    new Object[]{MetalLookAndFeel.getFocusColor()});
	Object[] borderDefaults = {
	    "SxToolBarPane.border", toolBarPaneBorder,
	    "SxToolBar.border", toolBarBorder,
	    "SxCalendarPane.focusCellHighlightBorder", focusBorder,
	};
	putDefaults(borderDefaults);
    }
}
