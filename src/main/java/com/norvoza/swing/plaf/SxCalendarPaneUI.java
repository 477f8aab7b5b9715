/*
 * Empty abstract ComponentUI base that calendar pane UI implementations extend.
 */
package com.norvoza.swing.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class SxCalendarPaneUI extends ComponentUI {
}
