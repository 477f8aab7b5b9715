package com.norvoza.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.Beans;

/**
 * Helpers shared by the components and their UIs.
 */
public class SxSwingUtilities {

    private SxSwingUtilities() {
    }

    /**
     * True while the component runs inside a GUI builder.
     */
    public static boolean isDesignTime(Component c) {
        return Beans.isDesignTime();
    }

    /**
     * Centres the window on the screen and shows it.
     */
    public static void showCenterOnScreen(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        window.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
        window.setVisible(true);
    }
}
