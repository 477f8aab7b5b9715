/*
 * Each method sets or clears a single bit of the inherited stateMask directly. None of them
 * notifies change listeners the way the DefaultButtonModel setters do, so a caller must repaint or
 * fire changes itself.
 */
package com.norvoza.swing;

import javax.swing.DefaultButtonModel;

/**
 * Modified DefaultButtonModel which provides API for setting pressed,
 * armed, rollover states programmatically.
 */
public class SxDefaultButtonModel extends DefaultButtonModel {

    public void setPressedTemporarily(boolean select) {
        if (select) {
            // OR-ing sets only the PRESSED bit, and AND-ing with its complement clears only it;
            // the other state bits keep their values.
            stateMask |= PRESSED;
        } else {
            stateMask &= ~PRESSED;
        }
    }

    public void setArmedTemporarily(boolean select) {
        if (select) {
            stateMask |= ARMED;
        } else {
            stateMask &= ~ARMED;
        }
    }

    public void setRolloverTemporarily(boolean select) {
        if (select) {
            stateMask |= ROLLOVER;
        } else {
            stateMask &= ~ROLLOVER;
        }
    }
}
