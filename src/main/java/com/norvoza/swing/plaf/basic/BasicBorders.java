/*
 * Wraps an existing button border so that a button with a drop-down menu gets an extra 12-pixel
 * strip on its right side. The strip holds either a separator and a small arrow, or a larger arrow
 * for buttons that always drop down. paintBorder is the entry point: for other components, or
 * buttons without a menu, it hands straight to the wrapped border; otherwise it goes through
 * paintDropDownButton, briefly changing the model's pressed, armed and rollover flags while the
 * menu is showing. getBorderInsets reserves the strip and the trigger-bounds methods hit-test it,
 * so the 12-pixel width and the 0.33 margin fraction have to stay in step across all of them.
 */
package com.norvoza.swing.plaf.basic;

import com.norvoza.swing.JSxButton;
import com.norvoza.swing.SxDefaultButtonModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.JToolBar;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.UIResource;

public class BasicBorders {

    /**
     * Marked as a UIResource so Swing's look-and-feel code treats it as installed by the UI rather
     * than set by the application.
     */
    public static class _SxButtonBorder extends AbstractBorder implements UIResource {
        protected Border             border; //the border we are decorating
        /**
         * Arrow colour while the button is enabled; shadowColor takes its place when the button is
         * disabled.
         */
        protected Color              enabledColor;
        protected Color              shadowColor;
        protected Color              borderColor;
        /**
         * Pairs with shadowColor: the separator is a shadow line with this highlight line one
         * pixel to its right.
         */
        protected Color              highlightColor;
        
        public _SxButtonBorder(Border border,Color ec,Color sc,Color bc,Color hc) {
            this.border = border;
            this.enabledColor = ec;
            this.shadowColor = sc;
            this.borderColor = bc;
            this.highlightColor = hc;
        }
        
        public Border getUnderlyingBorder() { return this.border; }
        /**
         * Uses the button's margin unless its left margin is larger than the wrapped border's left
         * inset. In that case it uses the inner insets of a CompoundBorder, or 2 pixels on every
         * side for any other border. Only the left sides are compared, and the result feeds every
         * offset of the drop-down strip.
         */
        protected Insets getEffectiveMargin(JSxButton b) {
            Insets margin = b.getMargin();
            Insets borderInset = border.getBorderInsets(b);
            if (margin.left > borderInset.left) {
                if (border instanceof CompoundBorder)
                    margin = ((CompoundBorder)border).getInsideBorder().getBorderInsets(b);
                else
                    margin = new Insets(2,2,2,2);
            }
            return margin;
        }
        
        /**
         * Returns a 12-pixel-wide strip whose right edge lies margin.right beyond the wrapped
         * right inset, as tall as the inner height plus the top and bottom margins. For example,
         * width 60, right inset 4 and right margin 6 give x = 60 - 4 + 6 - 12 = 50.
         */
        public Rectangle getExpandedBounds(JSxButton b) {
            Dimension d = b.getSize();
            Insets borderInset = border.getBorderInsets(b);
            Insets margin = getEffectiveMargin(b);
            return new Rectangle(d.width - borderInset.right + margin.right - 12,borderInset.top - margin.top,12,d.height - borderInset.top - borderInset.bottom + margin.top + margin.bottom);
        }
        
        public Rectangle getDropDownTriggerBounds(JSxButton b) {
            Dimension d = b.getSize();
            Insets borderInset = border.getBorderInsets(b);
            Insets margin      = getEffectiveMargin(b);
            // Only a third of the right margin counts, truncated. A margin of 6 gives cut 1, so
            // with width 60 and right inset 4 the trigger starts at 60 - 4 + 1 - 12 = 45 and is 15
            // pixels wide and full height.
            int    cut         = (int)(margin.right * 0.33);
            int    x           = d.width - borderInset.right + cut - 12;
            return new Rectangle(x,0,d.width - x,d.height);
        }
        
        /**
         * True only when a menu is set, the button is not always-drop-down, and the mouse point
         * falls inside the trigger bounds.
         */
        public boolean isDropDownTrigger(JSxButton b,MouseEvent e) {
            if (b.getDropDownMenu() != null && !b.isAlwaysDropDown())
                return getDropDownTriggerBounds(b).contains(e.getX(),e.getY());
            else
                return false;
        }
        
        /**
         * Draws a downward triangle 10 pixels wide and 5 rows tall, one pixel narrower per side on
         * each row. The Graphics is translated for local coordinates, and the reverse translate
         * restores it for whatever paints next.
         */
        protected void paintDropDownArrow(JSxButton b,Graphics g,int x,int y,boolean pressed,boolean arm) {
            g.translate(x, y);
            g.setColor(b.isEnabled() ? enabledColor : shadowColor);
            g.drawLine(0,0,9,0);
            g.drawLine(1,1,8,1);
            g.drawLine(2,2,7,2);
            g.drawLine(3,3,6,3);
            g.drawLine(4,4,5,4);
            g.translate(-x,-y);
        }
        
        /**
         * Both lines are height + 1 pixels long, because drawLine includes both end points.
         */
        protected void paintSeparator(JSxButton b,Graphics g,int x,int y,int height,boolean pressed,boolean arm,boolean roll) {
            g.setColor(shadowColor);
            g.drawLine(x,y,x,y+height);
            g.setColor(highlightColor);
            g.drawLine(x+1,y,x+1,y+height);
        }
        
        /**
         * Same stepped triangle as paintDropDownArrow, but 6 pixels wide and 3 rows tall.
         */
        protected void paintSmallArrow(JSxButton b,Graphics g,int x,int y,boolean pressed,boolean arm) {
            g.translate(x, y);
            g.setColor(b.isEnabled() ? enabledColor : shadowColor);
            g.drawLine(0,0,5,0);
            g.drawLine(1,1,4,1);
            g.drawLine(2,2,3,2);
            g.translate(-x,-y);
        }
        
        /**
         * Paints the wrapped border first, then decorates the strip that getBorderInsets reserved.
         * The insets here come from the wrapped border, so they do not include the extra 12
         * pixels.
         */
        protected void paintDropDownButton(JSxButton b, Graphics g, int x, int y, int width, int height) {
            //First we paint the original border
            border.paintBorder(b, g, x, y, width, height);
            if (!b.isAlwaysDropDown() ) {
                //Let's ask the model for its status, then paint the separator.
                ButtonModel m = b.getModel();
                Insets inset =  border.getBorderInsets(b);
                Insets margin = getEffectiveMargin(b);
                boolean roll  = m.isRollover();
                boolean press = m.isPressed();
                boolean arm   = m.isArmed();
                // Matches getDropDownTriggerBounds, shifted by x. With x 0, width 60, right inset
                // 4 and margin 6, the value 60 - 4 + 1.98 - 12 = 45.98 truncates to 45. The small
                // arrow then starts round(1.98) + 4 = 6 pixels further right, at 51, one pixel
                // above the vertical middle.
                int     cut   = (int)(x + (width - inset.right + margin.right * 0.33 - 12));
                
                // The separator starts margin.top inside the wrapped top inset; for example, inset
                // 4 and margin 2 start it 2 pixels down.
                int yRelStart     = inset.top - margin.top;
                int yRelEnd       = inset.bottom - margin.bottom + 1;
                // In a JToolBar with rollover enabled, the separator appears only while the button
                // is hovered, or pressed and armed; elsewhere it is always drawn.
                if (b.isRolloverEnabled() && b.getParent() instanceof JToolBar) {
                    //Toolbar buttons have rollover border effect.
                    if (roll || (press && arm))
                        paintSeparator(b,g,cut,y + yRelStart,height - yRelEnd - yRelStart,press,arm,roll);
                } else
                    paintSeparator(b,g,cut,y + yRelStart,height - yRelEnd - yRelStart,press,arm,roll);
                
                //Then paint the arrow.
                paintSmallArrow(b,g,(int)(cut + (Math.round(margin.right * 0.33) + 4)),y + (height / 2 - 1),press,arm);
            } else {
                // Always-drop-down buttons get no separator, and their arrow is drawn only when
                // the icon option is on, 10 pixels left of the wrapped right inset.
                if (b.isShowAlwaysDropDownIcon() ) {
                    ButtonModel m = b.getModel();
                    Insets inset =  border.getBorderInsets(b);
                    
                    // The arrow goes 9 pixels down, or 13 pixels for buttons at least 32 pixels
                    // tall.
                    int arrowY = 9;
                    if (height >= 32) 
                        arrowY += 4;
                    
                    paintDropDownArrow(b,g,x + (width - inset.right - 10),y + arrowY,m.isPressed(),m.isArmed());
                }
            }
        }
        
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            if (!(c instanceof JSxButton)) {
                border.paintBorder(c,g,x,y,width,height);
                return;
            }

            JSxButton b = (JSxButton)c;
            
            if (!(b.getDropDownMenu() != null)) {
                border.paintBorder(c,g,x,y,width,height);
                return;
            }
            
            // The model is altered only when it supports temporary changes. Its flags are saved
            // first so that the finally block restores them even if painting throws.
            if (b.isDropDownVisible() && b.getModel() instanceof SxDefaultButtonModel) {
                //ok, the button has its dropdown menu visible, so adjust the button clip area in order to
                //to leave out the arrow region.
                SxDefaultButtonModel m = (SxDefaultButtonModel)b.getModel();
                boolean pressed	       = m.isPressed();
                boolean armed 	       = m.isArmed();
                boolean rollover	   = m.isRollover();
                try {
                    // While the menu is open, an always-drop-down button is painted entirely as
                    // pressed, armed and rolled over.
                    if (b.isAlwaysDropDown()) {
                        m.setArmedTemporarily(true);
                        m.setPressedTemporarily(true);
                        m.setRolloverTemporarily(true);
                        paintDropDownButton(b,g,x,y,width,height);
                    } else {
                        //get the current clip
                        Rectangle origClip = g.getClipBounds();
                        //Calculate the new clip area
                        Rectangle area     = getDropDownTriggerBounds(b);
                        
                        //Now paint the button as rollover
                        m.setRolloverTemporarily(true);
                        //ok, we have to paint the button outside the trigger area with rollover appearance
                        g.setClip(origClip.intersection(new Rectangle(0,0,b.getWidth() - area.width,b.getHeight())));
                        // First pass: only the area left of the trigger strip is painted, in the
                        // rollover state.
                        paintDropDownButton(b,g,x,y,width,height);

                        //repaint the arrow region
                        m.setArmedTemporarily(true);
                        m.setPressedTemporarily(true);
                        // Rollover is still set, so the second pass paints the strip rolled over,
                        // armed and pressed. Clipping to the strip keeps that pressed look off the
                        // rest of the button.
                        g.setClip(origClip.intersection(area));
                        paintDropDownButton(b, g, x, y, width, height);
                        //finally return back to the original clip
                        g.setClip(origClip);
                    }
                } finally {
                    //set the model status back to its normal setting
                    m.setArmedTemporarily(armed);
                    m.setPressedTemporarily(pressed);
                    m.setRolloverTemporarily(rollover);
                }
            } else
                paintDropDownButton(b,g,x,y,width,height);
        }

        /**
         * Starts from zeroed insets. The two-argument form leaves the passed insets untouched for
         * a component that is not a JSxButton, so such a component gets all zeros.
         */
        public Insets getBorderInsets(Component c) {
            return getBorderInsets(c,new Insets(0,0,0,0));
        }

        public Insets getBorderInsets(Component c, Insets insets) {
            if (c instanceof JSxButton) {
                JSxButton b = (JSxButton)c;

                // An AbstractBorder fills the caller's Insets in place; for any other border, the
                // Insets it returns replaces the passed one before widening.
                if (border instanceof AbstractBorder)
                    ((AbstractBorder)border).getBorderInsets(c,insets);
                else
                    insets = border.getBorderInsets(c);

                // Reserves the strip that paintDropDownButton fills: always for split buttons, and
                // for always-drop-down buttons only when their icon is shown. For example, a
                // wrapped right inset of 4 becomes 16.
                if (b.getDropDownMenu() != null) {
                    if (!b.isAlwaysDropDown() || b.isShowAlwaysDropDownIcon())
                        insets.right += 12;
                }
            }
            return insets;
        }
    }
}
