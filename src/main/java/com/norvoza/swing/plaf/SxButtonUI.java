/*
 * Base UI for JSxButton. Subclasses must implement the drop-down visibility pair, and
 * getDelegateUI returns null unless a subclass overrides it.
 */
package com.norvoza.swing.plaf;

import com.norvoza.swing.JSxButton;

import javax.swing.plaf.ButtonUI;

public abstract class SxButtonUI extends ButtonUI {

    public ButtonUI getDelegateUI(JSxButton button) {
        return null;
    }

    public abstract void setDropDownVisible(JSxButton button, boolean visible);

    public abstract boolean isDropDownVisible(JSxButton button);
}
