package com.norvoza.swing;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Runs each test on the event dispatch thread, where Swing expects to be called: the tool bar
 * pane's layout and the AWT tree lock are taken in that order there.
 */
public class OnEdt implements TestRule {

    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            public void evaluate() throws Throwable {
                final Throwable[] error = new Throwable[1];
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            base.evaluate();
                        } catch (Throwable t) {
                            error[0] = t;
                        }
                    }
                });
                if (error[0] != null) {
                    throw error[0];
                }
            }
        };
    }

    /** Lets the event dispatch thread run its events and timers for the given time. */
    public static void pause(int millis) {
        final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        Timer timer = new Timer(millis, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loop.exit();
            }
        });
        timer.setRepeats(false);
        timer.start();
        loop.enter();
    }
}
