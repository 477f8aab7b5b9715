/*
 * Extends the basic extension look and feel with no additions of its own. Each override only calls
 * super, and both defaults arrays are empty, so putDefaults adds nothing. getLookAndFeelClassName
 * never maps to this class, so it loads only through a norvoza.swing.lnf property or
 * setSxLookAndFeel.
 */
package com.norvoza.swing.plaf.aqua;

import com.norvoza.swing.plaf.basic.BasicSxLookAndFeel;

public class AquaSxLookAndFeel extends BasicSxLookAndFeel {

    public void initialize() {
        super.initialize();
    }

    public void uninitialize() {
        super.uninitialize();
    }

    protected void registerUIClassNames() {
        super.registerUIClassNames();

        final String prefix = "com.norvoza.swing.plaf.aqua.Aqua";
        Object[] uiDefaults = new Object[]{
        };
        putDefaults(uiDefaults);
    }

    protected void initBorderDefaults() {
        super.initBorderDefaults();

        Object[] uiDefaults = new Object[]{
        };
        putDefaults(uiDefaults);
    }

}
