package com.norvoza.swing;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;

import org.junit.Test;

public class ToolBarPaneTest {

    static JSxToolBar bar(String name, int buttons) {
        JSxToolBar bar = new JSxToolBar(name);
        for (int i = 0; i < buttons; i++) {
            bar.add(new JButton(name + i));
        }
        return bar;
    }

    @Test
    public void setToolBarPositionKeepsLineOrder() {
        JSxToolBarPane pane = new JSxToolBarPane();
        JSxToolBar bar = bar("a", 1);
        pane.addToolBar("a", bar, 2, 0);
        pane.setToolBarPosition(bar, 50);
        assertEquals(50, pane.getToolBarPosition(bar));
        assertEquals(2, pane.getToolBarLineOrder(bar));
    }
}
