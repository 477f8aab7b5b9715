/*
 * Reschedules the shared timer whenever the frame is hidden, so the frame shows again later.
 */
package com.norvoza.swing.plaf;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*
 * 窗口隐藏自动重新激活
 */
class DemoWindowHideAdapter extends ComponentAdapter {

    private final DemoWindowAction owner;

    DemoWindowHideAdapter(DemoWindowAction owner) {
        super();
        this.owner = owner;
    }

    public void componentHidden(ComponentEvent e) {
        // 延迟半分钟重新显示
        DemoWindow.hideTimer.setInitialDelay(30000);
        // restart cancels any pending firing and starts counting the new 30000 ms delay from now.
        DemoWindow.hideTimer.restart();
    }
}
