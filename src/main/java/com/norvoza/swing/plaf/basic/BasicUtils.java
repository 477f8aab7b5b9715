/*
 * Static helpers for Swing UI code: a component's left-to-right check, whether a toolbar is
 * horizontal, and whether a value is null or a UIResource.
 */
package com.norvoza.swing.plaf.basic;

import java.awt.Component;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

public class BasicUtils
{
    public static boolean isLeftToRight(final Component component) {
        return component.getComponentOrientation().isLeftToRight();
    }
    
    public static boolean isToolBarHorizontal(final JToolBar toolBar) {
        return toolBar.getOrientation() == SwingConstants.HORIZONTAL;
    }
    
    public static boolean isUIResource(final Object o) {
        return o == null || o instanceof UIResource;
    }
}
