/*
 * Builds icons that are painted entirely from one-pixel drawLine calls offset from the origin
 * given to paintIcon. The factory returns an anonymous Icon whose direction is fixed by the int
 * passed in, and whose colour is read from the UIManager's controlText entry.
 */
package com.norvoza.swing.plaf.basic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class BasicIconFactory {
    /**
     * Returns an 8 by 8 icon of two chevrons. Types SwingConstants NORTH, EAST, SOUTH and WEST point
     * up, right, down and left. Any other type paints nothing.
     */
    public static Icon createDoubleChevronIcon(final int iconType) {
        return new Icon() {
            int   type = iconType;
            // Looked up once per icon instance, so a later change to the controlText default does
            // not reach icons that already exist.
            Color color = UIManager.getColor("controlText");
            
            // Every type reports 8 by 8, but EAST and WEST draw only rows 0 to 4, so those
            // chevrons sit at the top of the box.
            public int getIconHeight() { return 8; }
            public int getIconWidth() { return 8; }
            public void paintIcon(Component c,Graphics g,int x,int y) {
                // Set before the switch, so an unmatched type still changes the Graphics colour
                // even though it draws nothing.
                g.setColor(color);
                //the icon type selects the direction of the chevrons
                switch(type) {
                    // Each chevron is 7 pixels wide and 4 rows tall with its apex at column 3. The
                    // second chevron repeats the first 4 rows lower, and column 7 stays empty.
                    case SwingConstants.NORTH:
                        g.drawLine(x,y + 3,x + 1,y + 3);
                        g.drawLine(x + 1,y + 2,x + 2,y + 2);
                        g.drawLine(x + 2,y + 1,x + 4,y + 1);
                        g.drawLine(x + 3,y,x + 3,y);
                        g.drawLine(x + 4,y + 2,x + 5,y + 2);
                        g.drawLine(x + 5,y + 3,x + 6,y + 3);
                        
                        g.drawLine(x,y + 7,x + 1,y + 7);
                        g.drawLine(x + 1,y + 6,x + 2,y + 6);
                        g.drawLine(x + 2,y + 5,x + 4,y + 5);
                        g.drawLine(x + 3,y + 4,x + 3,y + 4);
                        g.drawLine(x + 4,y + 6,x + 5,y + 6);
                        g.drawLine(x + 5,y + 7,x + 6,y + 7);
                        break;
                    // Each chevron spans columns 0 to 3 and rows 0 to 4, with its point at column
                    // 3 on row 2. The second is shifted 4 columns right.
                    case SwingConstants.EAST:
                        g.drawLine(x,y,x + 1,y);
                        g.drawLine(x + 1,y + 1,x + 2,y + 1);
                        g.drawLine(x + 2,y + 2,x + 3,y + 2);
                        g.drawLine(x + 1,y + 3,x + 2,y + 3);
                        g.drawLine(x,y + 4,x + 1,y + 4);
                        
                        g.drawLine(x + 4,y,x + 5,y);
                        g.drawLine(x + 5,y + 1,x + 6,y + 1);
                        g.drawLine(x + 6,y + 2,x + 7,y + 2);
                        g.drawLine(x + 5,y + 3,x + 6,y + 3);
                        g.drawLine(x + 4,y + 4,x + 5,y + 4);
                        break;
                    // Mirror of EAST: the points are at columns 0 and 4 on row 2, and the open
                    // ends reach columns 3 and 7 on rows 0 and 4.
                    case SwingConstants.WEST:
                        g.drawLine(x,y + 2,x + 1,y + 2);
                        g.drawLine(x + 1,y + 1,x + 2,y + 1);
                        g.drawLine(x + 2,y,x + 3,y);
                        g.drawLine(x + 1,y + 3,x + 2,y + 3);
                        g.drawLine(x + 2,y + 4,x + 3,y + 4);
                        
                        g.drawLine(x + 4,y + 2,x + 5,y + 2);
                        g.drawLine(x + 5,y + 1,x + 6,y + 1);
                        g.drawLine(x + 6,y,x + 7,y);
                        g.drawLine(x + 5,y + 3,x + 6,y + 3);
                        g.drawLine(x + 6,y + 4,x + 7,y + 4);
                        break;
                    // Mirror of NORTH, with the apexes at rows 3 and 7.
                    case SwingConstants.SOUTH:
                        g.drawLine(x,y,x + 1,y);
                        g.drawLine(x + 1,y + 1,x + 2,y + 1);
                        g.drawLine(x + 2,y + 2,x + 4,y + 2);
                        g.drawLine(x + 3,y + 3,x + 3,y + 3);
                        g.drawLine(x + 4,y + 1,x + 5,y + 1);
                        g.drawLine(x + 5,y,x + 6,y);
                        
                        g.drawLine(x,y + 4,x + 1,y + 4);
                        g.drawLine(x + 1,y + 5,x + 2,y + 5);
                        g.drawLine(x + 2,y + 6,x + 4,y + 6);
                        g.drawLine(x + 3,y + 7,x + 3,y + 7);
                        g.drawLine(x + 4,y + 5,x + 5,y + 5);
                        g.drawLine(x + 5,y + 4,x + 6,y + 4);
                        break;
                }
            }
        };
    }
}
