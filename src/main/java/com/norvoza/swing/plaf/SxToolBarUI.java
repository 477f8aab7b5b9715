/*
 * Tool bar UI base whose getDelegateUI returns null unless a subclass overrides it.
 */
package com.norvoza.swing.plaf;

import com.norvoza.swing.JSxToolBar;

import javax.swing.plaf.ToolBarUI;

public class SxToolBarUI extends ToolBarUI {

    public ToolBarUI getDelegateUI(JSxToolBar bar) {
        return null;
    }
}
