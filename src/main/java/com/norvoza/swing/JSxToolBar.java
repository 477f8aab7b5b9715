package com.norvoza.swing;

import com.norvoza.swing.plaf.SxToolBarUI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToolBar;
import javax.swing.plaf.ToolBarUI;

/**
 * Wrapper of Swing JToolBar.
 */
public class JSxToolBar extends JToolBar {
    
    // follows the properties of the parent JSxToolBarPane
    private PropertyChangeListener propertyListener = new PropertyChangeListener() {
        private final JSxToolBar toolBar = JSxToolBar.this;
        
        public void propertyChange(PropertyChangeEvent e) {
            final String propName = e.getPropertyName();
            if (JSxToolBarPane.PROP_LOCKED.equals(propName)) {
                // Floatable is the inverse of the pane's locked flag, so locking the pane stops
                // its tool bars from being dragged out.
                toolBar.setFloatable(!((JSxToolBarPane) toolBar.getParent()).isLocked());
            } else if (JSxToolBarPane.PROP_ROLLOVER.equals(propName)) {
                toolBar.setRollover(((JSxToolBarPane) toolBar.getParent()).isRollover());
            } else if (JSxToolBarPane.PROP_ORIENTATION.equals(propName)) {
                toolBar.setOrientation(((JSxToolBarPane) toolBar.getParent()).getOrientation());
            }
        }};

    // a Class object initialized by classForName(String)
    static Class lookAndFeelClass;
    
    static {
        try {
            // Class.forName also initializes SxLookAndFeel. The result is cached in
            // lookAndFeelClass so later lookups reuse it.
            Class cls = JSxToolBar.lookAndFeelClass == null ? 
                    (JSxToolBar.lookAndFeelClass = classForName("com.norvoza.swing.plaf.SxLookAndFeel"))
                    : JSxToolBar.lookAndFeelClass;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSxToolBar() {
        this(HORIZONTAL);
    }

    public JSxToolBar(int orientation) {
        this(null, orientation);
    }

    public JSxToolBar(String name) {
        this(name, HORIZONTAL);
    }

    public JSxToolBar(String name, int orientation) {
        super(name, orientation);
    }

    /*
     * 
     * @see javax.swing.JComponent#getUIClassID()
     */
    public String getUIClassID() {
        return "SxToolBarUI";
    }
    
    /**
     * Gets the UI class which performs the actual UI work.
     * @see javax.swing.JComponent#getUI()
     */
    public ToolBarUI getUI() {
        // When the installed UI is an SxToolBarUI, callers get its delegate for this tool bar
        // instead of the wrapper.
        return (ui instanceof SxToolBarUI) ? ((SxToolBarUI) ui).getDelegateUI(this) : (ToolBarUI) ui;
    }
    
    /**
     * Skips the invalidation while the skip-invalidate client property is
     * set to Boolean.TRUE.
     * 
     * @see javax.swing.JComponent#invalidate()
     */
    public void invalidate() {
        // This is an identity check: only the Boolean.TRUE instance skips invalidation. Any other
        // value, including null, invalidates as usual.
        if (getClientProperty("norvozaSkipInvalidate") == Boolean.TRUE) {
            return;
        }
        
        super.invalidate();
    }
    
    /**
     * Takes floatable, rollover and orientation from a parent JSxToolBarPane
     * and listens to its changes.
     * 
     * @see javax.swing.JComponent#addNotify()
     */
    public void addNotify() {
        super.addNotify();
        
        // do nothing if not in JSxToolBarPane
        if (isInToolBarPane()) {
            // Copies the pane's current state once. Later changes arrive through propertyListener.
            setFloatable(!((JSxToolBarPane) getParent()).isLocked());
            setRollover(((JSxToolBarPane) getParent()).isRollover());
            setOrientation(((JSxToolBarPane) getParent()).getOrientation());
            // Registered only inside a JSxToolBarPane. removeNotify removes it under the same
            // condition.
            getParent().addPropertyChangeListener(propertyListener);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.Container#removeNotify()
     */
    public void removeNotify() {
        super.removeNotify();
        
        // do nothing if not in JSxToolBarPane
        if (isInToolBarPane()) {
            getParent().removePropertyChangeListener(propertyListener);
        }
    }
    
    protected boolean isInToolBarPane() {
        return getParent() instanceof JSxToolBarPane;
    }

    /**
     * Alternative of .class feature.
     * 
     * @param name
     * @return
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an unchecked error, so callers need not handle a checked
            // exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
