/*
 * Metal tool bar pane UI that creates a new instance per component and turns the tool bar grid on
 * after the base defaults are installed.
 */
package com.norvoza.swing.plaf.metal;

import com.norvoza.swing.plaf.basic.BasicSxToolBarPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalSxToolBarPaneUI extends BasicSxToolBarPaneUI
{
    public static ComponentUI createUI(JComponent c) {
	return new MetalSxToolBarPaneUI();
    }

    protected void installDefaults() {
	super.installDefaults();
	toolBarPane.setShowToolBarGrid(true);
    }
}
