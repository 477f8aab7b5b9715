package com.norvoza.swing.plaf;

import com.norvoza.swing.SxSwingUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;

/**
 * Timer action that packs the shared frame and shows it. When centerOnScreen is true, it also
 * attaches a hide adapter that re-arms the timer and a state listener that restores the frame
 * whenever it is iconified.
 */
class DemoWindowAction implements ActionListener {

    boolean centerOnScreen = true;
    
    public void actionPerformed(ActionEvent e) {
        JFrame demoFrame = DemoWindow.getDemoFrame();
        demoFrame.pack();
        if (centerOnScreen) {
            SxSwingUtilities.showCenterOnScreen(demoFrame);
            demoFrame.addComponentListener(new DemoWindowHideAdapter(this));
            demoFrame.addWindowStateListener(new WindowStateListener(){
                public void windowStateChanged(WindowEvent e) {
                    int state = demoFrame.getExtendedState();
                    // ICONIFIED is a bit flag in the extended state, so this mask also catches
                    // iconified combined with maximized.
                    if ((state & Frame.ICONIFIED) != 0) {
                        // 取消最小化
                        demoFrame.setExtendedState(Frame.NORMAL);
                    }
                }
            });
        } else
            demoFrame.show();
    }

}
