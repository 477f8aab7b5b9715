/*
 * Extends JButton with an optional popup menu and four boolean display flags, and each setter for
 * these fires a property change only when the value actually changes. The constructors install an
 * SxDefaultButtonModel, and the "SxButtonUI" class ID lets the look and feel supply an SxButtonUI,
 * which getUI unwraps to its per-button delegate and which also answers drop-down visibility.
 * Action events reach registered listeners as usual, but when a menu is set and no action listener
 * exists, they are offered to the menu's items in order. A static initializer loads the Sx
 * look-and-feel class before the first button exists.
 */
package com.norvoza.swing;

import com.norvoza.internal.swing.SwingUtil;
import com.norvoza.swing.plaf.SxButtonUI;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ButtonUI;

/**
 * Button that can carry a drop-down menu.
 */
public class JSxButton extends JButton {
    /**
     * Names carried by the property change events that the matching setters below fire.
     */
    public static final String PROP_DROP_DOWN_MENU = "dropDownMenu";
    public static final String PROP_ALWAYS_DROP_DOWN = "alwaysDropDown";
    public static final String PROP_SHOW_ALWAYS_DROP_DOWN_ICON = "showAlwaysDropDown";
    public static final String PROP_AUTODISABLED_WHEN_EMPTY_DROP_DOWN = "autoDisabledWhenEmptyDropDown";
    public static final String PROP_SHOW_TEXT = "showText";
    /**
     * The popup is kept in this field rather than added as a child component, so work done on the
     * button's own component tree does not reach it.
     */
    private JPopupMenu dropDownMenu;
    private boolean alwaysDropDown = false;
    private boolean showAlwaysDropDownIcon = true;
    private boolean autoDisableWhenEmptyDropDown = true;
    private boolean showText = true;

    public JSxButton() {
        this(null, null);
    }

    public JSxButton(Icon icon) {
        this(null, icon);
    }

    public JSxButton(String text) {
        this(text, null);
    }

    /**
     * Calls the no-argument constructor first, so the SxDefaultButtonModel is in place before
     * setAction copies the action's properties onto the button.
     */
    public JSxButton(Action action) {
        this();
        setAction(action);
    }

    public JSxButton(String text, Icon icon) {
        super(text, icon);
        // Replaces the default model that JButton's constructor installed.
        setModel(new SxDefaultButtonModel());
    }

    @Override
    public String getUIClassID() {
        return "SxButtonUI";
    }

    @Override
    public ButtonUI getUI() {
        // Under an SxButtonUI, callers get that UI's delegate for this button rather than the
        // wrapper itself; any other UI is returned as is.
        if (ui instanceof SxButtonUI) {
            return ((SxButtonUI) ui).getDelegateUI(this);
        } else {
            return (ButtonUI) ui;
        }
    }

    /**
     * Gives access to the wrapper that getUI hides; it returns null under any other UI, so callers
     * must check.
     */
    public SxButtonUI getSxButtonUI() {
        if (ui instanceof SxButtonUI) {
            return (SxButtonUI) ui;
        } else {
            return null;
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The popup is not in the button's component tree, so it is updated separately; otherwise
        // it would keep the previous look and feel after a switch.
        if (dropDownMenu != null) {
            SwingUtilities.updateComponentTreeUI(dropDownMenu);
        }
    }

    public JPopupMenu getDropDownMenu() {
        return dropDownMenu;
    }

    public void setDropDownMenu(JPopupMenu dropDownMenu) {
        JPopupMenu oldDropDownMenu = this.dropDownMenu;
        this.dropDownMenu = dropDownMenu;
        // Compared by reference, so setting the same menu again fires nothing and skips invalidate
        // and repaint.
        if (oldDropDownMenu != dropDownMenu) {
            firePropertyChange(PROP_DROP_DOWN_MENU, oldDropDownMenu, dropDownMenu);
            invalidate();
            repaint();
        }
    }

    public boolean isAlwaysDropDown() {
        return alwaysDropDown;
    }

    public void setAlwaysDropDown(boolean alwaysDropDown) {
        boolean oldAlwaysDropDown = this.alwaysDropDown;
        this.alwaysDropDown = alwaysDropDown;
        if (oldAlwaysDropDown != alwaysDropDown) {
            firePropertyChange(PROP_ALWAYS_DROP_DOWN, oldAlwaysDropDown, alwaysDropDown);
            invalidate();
            repaint();
        }
    }

    public boolean isShowAlwaysDropDownIcon() {
        return showAlwaysDropDownIcon;
    }

    public void setShowAlwaysDropDownIcon(boolean showAlwaysDropDownIcon) {
        boolean oldShowAlwaysDropDownIcon = this.showAlwaysDropDownIcon;
        this.showAlwaysDropDownIcon = showAlwaysDropDownIcon;
        if (oldShowAlwaysDropDownIcon != showAlwaysDropDownIcon) {
            firePropertyChange(PROP_SHOW_ALWAYS_DROP_DOWN_ICON, oldShowAlwaysDropDownIcon, showAlwaysDropDownIcon);
            invalidate();
            repaint();
        }
    }

    public boolean isDropDownVisible() {
        // Visibility is only read from an SxButtonUI, so under any other UI this reports false.
        return (ui instanceof SxButtonUI) ? ((SxButtonUI) ui).isDropDownVisible(this) : false;
    }

    public void setDropDownVisible(boolean visible) {
        // Under any other UI the call does nothing.
        if (ui instanceof SxButtonUI) {
            ((SxButtonUI) ui).setDropDownVisible(this, visible);
        }
    }

    public boolean isAutoDisableWhenEmptyDropDown() {
        return autoDisableWhenEmptyDropDown;
    }

    public void setAutoDisableWhenEmptyDropDown(boolean autoDisableWhenEmptyDropDown) {
        boolean oldAutoDisableWhenEmptyDropDown = this.autoDisableWhenEmptyDropDown;
        this.autoDisableWhenEmptyDropDown = autoDisableWhenEmptyDropDown;
        if (oldAutoDisableWhenEmptyDropDown != autoDisableWhenEmptyDropDown) {
            // This setter only fires the event; it neither invalidates nor repaints.
            firePropertyChange(PROP_AUTODISABLED_WHEN_EMPTY_DROP_DOWN, oldAutoDisableWhenEmptyDropDown, autoDisableWhenEmptyDropDown);
        }
    }

    public boolean isShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        // The early return keeps an unchanged value from triggering revalidate and repaint.
        if (this.showText == showText) {
            return;
        }
        boolean oldShowText = this.showText;
        this.showText = showText;
        firePropertyChange(PROP_SHOW_TEXT, oldShowText, showText);
        // revalidate marks the button invalid and schedules a layout pass, instead of only
        // invalidating.
        revalidate();
        repaint();
    }

    @Override
    public String getText() {
        // Hidden text is still returned unless the client property norvozaGetTextNull is set to
        // any non-null value.
        if (!showText && getClientProperty("norvozaGetTextNull") != null) {
            return null;
        }
        return super.getText();
    }

	/**
	 * Cache for the look-and-feel class, filled once by the static block below.
	 */
	static Class lookAndFeelClass;
	/**
	 * Filled on the first hasActionListener call and reused afterwards.
	 */
	static Class actionListenerClass;
	
	static {
	    // Only Exception is caught; loadClass reports a missing class as NoClassDefFoundError, an
	    // Error, which escapes this block.
	    try {
	        //load the Sx LookAndFeel class so that its static initializer runs
	        Class lafClass = lookAndFeelClass == null
	        ? (lookAndFeelClass = loadClass(
	        "com.norvoza.swing.plaf.SxLookAndFeel"))
	        : lookAndFeelClass;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	/**
	 * Tests if there is at least one action listener.
	 */
	protected boolean hasActionListener() {
	    // EventListenerList stores pairs, with the listener type at even indexes and the listener
	    // after it, so the loop steps by two and checks only types. Example: with one
	    // ActionListener and one other listener, the array has length 4 and indexes 0 and 2 are
	    // compared.
	    Object listeners[] = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i += 2) {
		    // Identity check against the ActionListener class, which is fetched once and cached in
		    // actionListenerClass.
		    if (listeners[i] == (actionListenerClass == null ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass)) {
		        return true;
			}
		}
	    return false;
	}
	
	@Override
	protected void fireActionPerformed(ActionEvent event) {
	    // without action listeners the event goes to the drop-down items until one handles it
	    if (dropDownMenu != null && !hasActionListener()) {
	        // Items are tried in component order, and the loop stops at the first one for which
	        // SwingUtil.fireButtonActionListeners returns true, so later items get nothing; with
	        // an empty menu, nothing receives the event.
	        for (int i = 0; i < dropDownMenu.getComponentCount(); i++) {
	            if (SwingUtil.fireButtonActionListeners(dropDownMenu.getComponent(i), event)) {
	                break;
	            }
	        }
	    } else {
	    	// With no menu, or with at least one action listener, the standard JButton delivery
	    	// runs and the menu items are not involved.
	    	super.fireActionPerformed(event);
	    }
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying it
	 * as cause, so the lookup can sit inside field expressions and static blocks.
	 */
	static Class loadClass(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }
	}
	}
