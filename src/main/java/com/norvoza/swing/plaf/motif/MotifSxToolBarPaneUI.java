/*
 * Motif tool bar pane UI that creates a new instance per component and turns the tool bar grid off
 * after the base defaults are installed.
 */
package com.norvoza.swing.plaf.motif;

import com.norvoza.swing.plaf.basic.BasicSxToolBarPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MotifSxToolBarPaneUI extends BasicSxToolBarPaneUI
{
    public static ComponentUI createUI(JComponent c) {
	return new MotifSxToolBarPaneUI();
    }

    protected void installDefaults() {
	super.installDefaults();
	toolBarPane.setShowToolBarGrid(false);
    }
}
