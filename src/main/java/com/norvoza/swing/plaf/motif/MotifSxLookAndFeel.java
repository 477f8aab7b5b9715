/*
 * Registers Motif UI class names for the button and the tool bar pane, plus a calendar focus-cell
 * border built from the activeCaptionBorder color.
 */
package com.norvoza.swing.plaf.motif;

import com.norvoza.swing.plaf.basic.BasicSxLookAndFeel;

import javax.swing.UIDefaults;
import javax.swing.plaf.BorderUIResource;

public class MotifSxLookAndFeel extends BasicSxLookAndFeel
{
    public void initialize() {
        super.initialize();
    }

    public void uninitialize() {
    }

    protected void registerUIClassNames() {
	super.registerUIClassNames();
	final String pkg = "com.norvoza.swing.plaf.motif.Motif";
	Object[] uiDefaults = {
	    "SxButtonUI", pkg + "SxButtonUI",
	    "SxToolBarPaneUI", pkg + "SxToolBarPaneUI",
	};
	putDefaults(uiDefaults);
    }

    protected void initBorderDefaults() {
	super.initBorderDefaults();
	UIDefaults table = getLookAndFeelDefaults();
	// The border is built once, right here, from the color found in this look and feel's defaults
	// table.
	BorderUIResource.LineBorderUIResource focusBorder = new BorderUIResource.LineBorderUIResource(table.getColor("activeCaptionBorder"));
	Object[] borderDefaults = {
	    "SxCalendarPane.focusCellHighlightBorder", focusBorder,
	};
	putDefaults(borderDefaults);
    }
}
