/*
 * Empty abstract ComponentUI base for tool bar pane UI implementations.
 */
package com.norvoza.swing.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class SxToolBarPaneUI extends ComponentUI {
}
