package com.norvoza.swing.plaf.basic;

import java.awt.Component;

import javax.swing.JToolBar;
import javax.swing.plaf.UIResource;

public class BasicUtils
{
    public static boolean isLeftToRight(final Component component) {
        return component.getComponentOrientation().isLeftToRight();
    }
    
    public static boolean isToolBarHorizontal(final JToolBar toolBar) {
        // 0 is SwingConstants.HORIZONTAL.
        return toolBar.getOrientation() == 0;
    }
    
    /**
     * null counts as a UIResource, so an unset value can be replaced.
     */
    public static boolean isUIResource(final Object o) {
        return o == null || o instanceof UIResource;
    }
}
