package com.norvoza.swing.plaf.windows;

import com.norvoza.swing.JSxButton;
import com.norvoza.swing.plaf.SxLookAndFeel;
import com.norvoza.swing.plaf.basic.BasicBorders;
import com.norvoza.swing.plaf.basic.BasicSxButtonUI;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;

/**
 * Windows rendition of the component.
 * 
 */
public class WindowsSxButtonUI extends BasicSxButtonUI 
{
    private static WindowsSxButtonUI sxButtonUI = new WindowsSxButtonUI();

    /**
     * Returns one shared UI per look-and-feel delegate; a new instance is made only when the
     * delegate changes.
     */
    public static ComponentUI createUI(JComponent c) {
        ButtonUI delegate = (ButtonUI)
            SxLookAndFeel.createComponentUI("ButtonUI", c);

        // The check before the lock skips locking when the delegate is unchanged. It is repeated
        // inside the lock because another thread may have set it meanwhile.
        if (sxButtonUI.delegateUI != delegate) {
            synchronized (BasicSxButtonUI.class) {
                if (sxButtonUI.delegateUI != delegate) {
                    // The first call fills the initial instance. Later changes build a new one, so
                    // components already holding the old UI keep their old delegate.
                    if (sxButtonUI.delegateUI != null) {
                        sxButtonUI = new WindowsSxButtonUI();
                    }
                    sxButtonUI.delegateUI = delegate;
                }
            }
        }
        return sxButtonUI;
    }

    protected BasicBorders._SxButtonBorder createSxButtonBorder(Border delegateBorder) {
      
       UIDefaults defaults = UIManager.getLookAndFeelDefaults();

        return new BasicBorders._SxButtonBorder(delegateBorder,
                defaults.getColor("Button.foreground"),
                defaults.getColor("Button.shadow"),
                defaults.getColor("Button.darkShadow"),
                defaults.getColor("Button.light")) {
            /** 
             * Paints the vertical separator line.
             */
            protected void paintSeparator(JSxButton c, Graphics g, int x, int y, int height, 
                                          boolean pressed, boolean armed, boolean rollover) {
                // With skinning on, the base separator is drawn; otherwise a flat two-line
                // separator is drawn here.
                if (WindowsSxLookAndFeel.isSkinEnabled()) {
                    // draw the base separator
                    super.paintSeparator(c, g, x, y, height, pressed, armed, rollover);
                } else {
                        if ((c.getParent() instanceof JToolBar)
                                && c.isRolloverEnabled()) {
                            // For toolbars, only paint the separator when mouse
                            // is over the button.
                            if (!rollover) {
                                return;
                            }
                        }

                        // Extends the line one pixel past each end: y=4, height=10 draws from 3 to
                        // 15 instead of 4 to 14.
                        y -= 1;
                        height += 2;

                        g.setColor(shadowColor);
                        g.drawLine(x, y, x, y + height);
                        // The light line beside the shadow gives a raised edge. It is left out
                        // while the button is both pressed and armed, so the separator then looks
                        // flat.
                        if (!armed || !pressed) {
                            g.setColor(highlightColor);
                            g.drawLine(x + 1, y, x + 1, y + height);
                        }
                }
            }
        };
    }
}
