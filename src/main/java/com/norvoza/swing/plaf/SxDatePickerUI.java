/*
 * Abstract UI base for JSxDatePicker; implementations must show, hide and report the drop-down.
 */
package com.norvoza.swing.plaf;

import com.norvoza.swing.JSxDatePicker;

import javax.swing.plaf.ComponentUI;

public abstract class SxDatePickerUI extends ComponentUI {

    public abstract void setDropDownVisible(JSxDatePicker field, boolean visible);

    public abstract boolean isDropDownVisible(JSxDatePicker field);

}
