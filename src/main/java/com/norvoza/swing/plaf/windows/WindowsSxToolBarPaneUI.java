/*
 * Windows toolbar-pane UI. Each createUI call returns a new instance. Installing defaults runs the
 * basic setup, turns the toolbar grid on and takes both control colors from WindowsSxLookAndFeel.
 */
package com.norvoza.swing.plaf.windows;

import com.norvoza.swing.plaf.basic.BasicSxToolBarPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Windows ToolBarPane.
 */
public class WindowsSxToolBarPaneUI extends BasicSxToolBarPaneUI 
{

    public static ComponentUI createUI(JComponent c) 
    {
        return new WindowsSxToolBarPaneUI();
    }


    protected void installDefaults() {
        // The base setup runs first, so the grid flag and the two color assignments below come
        // after it.
        super.installDefaults();
        toolBarPane.setShowToolBarGrid(true);
        controlDarkShadow = WindowsSxLookAndFeel.getControlShadow();
        controlLtHighlight = WindowsSxLookAndFeel.getControlLtHighlight();
    }

}
