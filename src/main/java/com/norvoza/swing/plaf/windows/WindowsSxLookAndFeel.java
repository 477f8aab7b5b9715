/*
 * Windows look and feel built on the basic one. Registering UI class names adds Windows delegates
 * for the SxButtonUI and SxToolBarPaneUI keys after the basic registration. It also reports
 * whether skinning is enabled, which the Windows button border uses to choose its separator
 * drawing.
 */
package com.norvoza.swing.plaf.windows;

import com.norvoza.internal.swing.SwingUtil;
import com.norvoza.swing.plaf.basic.BasicSxLookAndFeel;

public class WindowsSxLookAndFeel extends BasicSxLookAndFeel 
{
   

    public void initialize() 
    {
        super.initialize();
    }

    public void uninitialize() 
    {
        super.uninitialize();
    }

    protected void registerUIClassNames() 
    {
        // The basic names are registered first, so these two entries are put after them.
        super.registerUIClassNames();
        // The prefix plus the key gives the class name, e.g. "SxButtonUI" becomes
        // com.norvoza.swing.plaf.windows.WindowsSxButtonUI.
        String defaultPkg = "com.norvoza.swing.plaf.windows.Windows";
        Object[] uiDefaults = {
            "SxButtonUI", defaultPkg + "SxButtonUI",
            "SxToolBarPaneUI", defaultPkg + "SxToolBarPaneUI",
        };
        putDefaults(uiDefaults);
    }

    /**
     * {@inheritDoc}
     */
    protected void initEmptyDefaults() {
        super.initEmptyDefaults();
        // An empty array adds no entries.
        putDefaults(new Object[0]);
    }

    /**
     * WindowsSxButtonUI's separator painting calls this: when true it draws the base separator,
     * otherwise its own two-line separator.
     */
    static boolean isSkinEnabled() {
        return SwingUtil.isSupported();
    }

}
