/*
 * Constructing a JSxButton is expected to bring up a visible frame named SxSwingDemo within ten
 * seconds, found by polling every 200 ms. The test then checks that the frame undoes an iconify
 * and that hiding it restarts a shared timer with a 30 s initial delay. Work on the frame goes
 * through invokeAndWait, and the sleeps give the event dispatch thread time to react.
 */
package com.norvoza.swing.plaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvoza.swing.JSxButton;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DemoWindowTest {

    static Frame findNotice() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if ("SxSwingDemo".equals(frames[i].getName()) && frames[i].isVisible()) {
                return frames[i];
            }
        }
        return null;
    }

    @Test
    public void noticeAppearsAndComesBack() throws Exception {
        new JSxButton("x");
        long start = System.currentTimeMillis();
        Frame notice = null;
        while (notice == null && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(200);
            notice = findNotice();
        }
        assertTrue("trial notice not shown", notice != null);
        final JFrame frame = (JFrame) notice;

        // cannot stay minimised
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.setExtendedState(Frame.ICONIFIED);
                // no window manager runs here to report the change
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED, Frame.NORMAL, Frame.ICONIFIED));
            }
        });
        Thread.sleep(500);
        // The ICONIFIED bit must be clear again, whatever other state bits are set.
        assertEquals(0, frame.getExtendedState() & Frame.ICONIFIED);

        // hidden, it is rearmed to come back 30 s later
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.setVisible(false);
            }
        });
        Thread.sleep(500);
        assertEquals(30000, DemoWindow.hideTimer.getInitialDelay());
        assertTrue(DemoWindow.hideTimer.isRunning());
    }
}
