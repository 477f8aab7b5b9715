/*
 * Extends the base look and feel's setup with this library's UI delegate names and defaults.
 * initialize runs the superclass setup, then the delegate names, then the border defaults, then
 * the remaining defaults. Each batch is an array of alternating keys and values handed to
 * putDefaults. Border, color and font values are read from getLookAndFeelDefaults under standard
 * Swing keys when these methods run.
 */
package com.norvoza.swing.plaf.basic;

import com.norvoza.swing.plaf.SxLookAndFeel;

import java.awt.Color;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The default extension: registers the basic UI delegates and their defaults over any base look
 * and feel. The other extensions extend it and put their own entries over these.
 */
public class BasicSxLookAndFeel extends SxLookAndFeel {

    public void initialize() {
        super.initialize();
        registerUIClassNames();
        initBorderDefaults();
        initEmptyDefaults();
    }

    public void uninitialize() {
        super.uninitialize();
    }

    protected void registerUIClassNames() {
        // Each value is this prefix plus its key, so "SxButtonUI" maps to
        // com.norvoza.swing.plaf.basic.BasicSxButtonUI.
        final String pkg = "com.norvoza.swing.plaf.basic.Basic";
        Object[] uiDefaults = {
            "SxButtonUI", pkg + "SxButtonUI",
            "SxToolBarUI", pkg + "SxToolBarUI",
            "SxToolBarPaneUI", pkg + "SxToolBarPaneUI",
            "SxCalendarPaneUI", pkg + "SxCalendarPaneUI",
            "SxDatePickerUI", pkg + "SxDatePickerUI",
        };
        putDefaults(uiDefaults);
    }

    protected void initBorderDefaults() {
        UIDefaults table = getLookAndFeelDefaults();
        // Copies the standard tool bar and table borders; getBorder returns null when a key holds
        // no Border.
        Object[] borderDefaults = {
            "SxToolBar.border", table.getBorder("ToolBar.border"),
            "SxCalendarPane.focusCellHighlightBorder", table.getBorder("Table.focusCellHighlightBorder"),
        };
        putDefaults(borderDefaults);
    }

    protected void initEmptyDefaults() {
        UIDefaults table = getLookAndFeelDefaults();
        // LazyInputMap builds its map only when the entry is first read.
        Object[] defaults = {
            "SxButton.focusInputMap", new UIDefaults.LazyInputMap(new Object[] {"DOWN", "down"}),
            "SxButton.newFocusInputMap", new FocusInputMapValue(this),
            "SxToolBarPane.background", table.getColor("ToolBar.background"),
            "SxToolBarPane.foreground", table.getColor("ToolBar.foreground"),
            "SxToolBarPane.font", table.getFont("ToolBar.font"),
        };
        putDefaults(defaults);
    }

    /**
     * These read UIManager on every call, so they follow the installed look and feel and return
     * null for an unset key.
     */
    public static Color getControlShadow() {
        return UIManager.getColor("controlShadow");
    }

    public static Color getControlDarkShadow() {
        return UIManager.getColor("controlDkShadow");
    }

    public static Color getControlLtHighlight() {
        return UIManager.getColor("controlLtHighlight");
    }

    /**
     * UIDefaults calls an ActiveValue's createValue on every lookup, so each read of this entry
     * yields a new input map.
     */
    static class FocusInputMapValue implements UIDefaults.ActiveValue {
        private final BasicSxLookAndFeel feel;

        FocusInputMapValue(BasicSxLookAndFeel feel) {
            this.feel = feel;
        }

        public Object createValue(UIDefaults table) {
            // Binds the DOWN key to the "down" action
            return LookAndFeel.makeInputMap(new Object[] {"DOWN", "down"});
        }
    }
}
