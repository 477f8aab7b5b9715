/*
 * Builds and holds one shared frame with a logo, a message and an OK button, plus a one-shot timer
 * that shows it. startHideTimer creates the timer, whose DemoWindowAction shows the frame after
 * five seconds; getDemoFrame builds the frame on its first call and returns that same instance
 * afterwards. Both fields are static state that DemoWindowAction and DemoWindowHideAdapter also
 * read. startHideTimer must run before getDemoFrame, because building the frame reads hideTimer.
 */
package com.norvoza.swing.plaf;

import com.norvoza.core.util.ImageCache;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

class DemoWindow {
    /**
     * Created once by getDemoFrame and never replaced; the OK button hides the frame through this
     * field.
     */
    static JFrame demoFrame;

    static Timer hideTimer;

    static void startHideTimer() {
        // Fires once after 5000 ms. DemoWindowHideAdapter later changes its initial delay and
        // restarts this same instance.
        hideTimer = new Timer(5000, new DemoWindowAction());
        hideTimer.setRepeats(false);
        hideTimer.start();
    }

    static JFrame getDemoFrame() {
        if (demoFrame == null) {
            demoFrame = new JFrame();
            demoFrame.setName("SxSwingDemo");
            demoFrame.setTitle("SxSwing Demo");
            // Closing only hides the frame, so componentHidden still fires on any hide adapter
            // attached to it.
            demoFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            demoFrame.setResizable(false);
        
            JPanel contentPane = new JPanel(new BorderLayout());
            
            JPanel top = new JPanel(new BorderLayout());
            top.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            JLabel icon = new JLabel();
            // the logo is loaded with privileges
            icon.setIcon(new ImageIcon((Image) AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    // hideTimer serves only to reach a class loader here, so it must already be
                    // set or this throws NullPointerException.
                    return ImageCache.getImage("com/norvoza/swing/resources/simpritlogo.gif", hideTimer.getClass().getClassLoader());
                }
            })));
            icon.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));
            JLabel label = new JLabel();
            label.setText("<html>This product is a demo version.<br><br>Please visit Examplesoft web site to buy this product:<br><a href=\"http://www.examplesoft.example\">www.examplesoft.example</a></html>");

            JLabel tip = new JLabel();
            tip.setText("<html>Thank you for your support.</html>");
    
            JPanel tipPane = new JPanel();
            tipPane.add(tip);
            tipPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            top.add(icon, BorderLayout.WEST);
            top.add(label, BorderLayout.CENTER);
            top.add(tipPane, BorderLayout.SOUTH);
            contentPane.add(top, BorderLayout.CENTER);
            
            JPanel bt = new JPanel();
            JButton ok = new JButton("OK");
            ok.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    // Hiding the frame, rather than disposing of it, keeps the instance for reuse
                    // and fires componentHidden.
                    demoFrame.setVisible(false);
                }});
            bt.add(ok);
            contentPane.add(bt, BorderLayout.SOUTH);
            demoFrame.getContentPane().add(contentPane);
        }
        return demoFrame;
    }

}
