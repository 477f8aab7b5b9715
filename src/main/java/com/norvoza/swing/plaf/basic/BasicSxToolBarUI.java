/*
 * Wraps a look-and-feel toolbar UI, sending painting, sizing, containment and accessibility calls
 * to it, and adds its own border, an overflow layout and a drag listener. createUI must supply the
 * delegate before installUI runs. installUI records the toolbar, installs the delegate, and wraps
 * the mouse listeners chosen from the before and after listener arrays in a chained docking
 * listener that moves the toolbar when it sits in a JSxToolBarPane. ToolBarLayout moves trailing
 * components that do not fit into hiddenComponents and shows the overflow button. Each time its
 * popup opens, updateOverflowMenu rebuilds menu items from that list. Hidden components are put
 * back on every invalidation, layout pass and uninstall.
 */
package com.norvoza.swing.plaf.basic;

import com.norvoza.core.util.ImageCache;
import com.norvoza.internal.swing.SwingUtil;
import com.norvoza.internal.swing.event.ChainedMouseInputListener;
import com.norvoza.swing.JSxButton;
import com.norvoza.swing.JSxToolBar;
import com.norvoza.swing.JSxToolBarPane;
import com.norvoza.swing.SxSwingUtilities;
import com.norvoza.swing.plaf.SxLookAndFeel;
import com.norvoza.swing.plaf.SxToolBarUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ToolBarUI;
import javax.swing.plaf.UIResource;

public class BasicSxToolBarUI extends SxToolBarUI
{
    /**
     * Set only in createUI; every delegating method and installUI dereference it, so an instance
     * not made by createUI has none.
     */
    private ToolBarUI delegateUI;
    protected JSxToolBar toolBar;
    protected ChainedMouseInputListener dockingListener;
    protected JSxButton overflowButton;
    protected JPopupMenu overflowMenu;
    protected PopupMenuListener overflowMenuListener;
    /**
     * Components the layout took out of the toolbar, last toolbar component first; created on the
     * first overflow, emptied whenever they are re-added, and set to null on uninstall.
     */
    private ArrayList hiddenComponents;
    
    /**
     * Each component gets its own instance, and the delegate is created by SxLookAndFeel for that
     * same component.
     */
    public static ComponentUI createUI(final JComponent component) {
        final BasicSxToolBarUI basicSxToolBarUI = new BasicSxToolBarUI();
        basicSxToolBarUI.delegateUI = (ToolBarUI)SxLookAndFeel.createComponentUI("ToolBarUI", component);
        return basicSxToolBarUI;
    }
    
    public ToolBarUI getDelegateUI(final JSxToolBar toolBar) {
        return this.delegateUI;
    }
    
    /**
     * Listener arrays are captured before and after the delegate installs, so the two snapshots
     * can be compared. Border and layout are installed after the delegate so they replace what it
     * set. The docking listener comes last, because it takes over the listeners already on the
     * toolbar.
     */
    public void installUI(final JComponent c) {
        this.toolBar = (JSxToolBar)c;
        final MouseListener[] mouseListeners = this.toolBar.getMouseListeners();
        final MouseMotionListener[] mouseMotionListeners = this.toolBar.getMouseMotionListeners();
        this.delegateUI.installUI(c);
        final MouseListener[] allMouseListeners = this.toolBar.getMouseListeners();
        final MouseMotionListener[] allMouseMotionListeners = this.toolBar.getMouseMotionListeners();
        // The arrays returned by the SwingUtil helpers are the listeners that
        // installDockingListener removes from the toolbar and hands to the chained listener.
        final MouseListener[] delegateMouseListeners = SwingUtil.mergeMouseListeners(mouseListeners, allMouseListeners);
        final MouseMotionListener[] delegateMouseMotionListeners = SwingUtil.mergeMouseMotionListeners(mouseMotionListeners, allMouseMotionListeners);
        this.installBorderAndLayout();
        this.installOverflowButton();
        this.installDockingListener(delegateMouseListeners, delegateMouseMotionListeners);
    }
    
    protected void installBorderAndLayout() {
        LookAndFeel.installBorder(this.toolBar, "SxToolBar.border");
        final LayoutManager layout = this.toolBar.getLayout();
        // A layout is replaced only if there is none or if it is a UIResource from another UI. A
        // layout set by the application, or an existing ToolBarLayout, is kept.
        if (layout == null || (layout instanceof UIResource && !(layout instanceof ToolBarLayout))) {
            this.toolBar.setLayout(new ToolBarLayout(this.toolBar.getOrientation()));
        }
    }
    
    protected void installOverflowButton() {
        // Only the button is made here; the overflow menu is created lazily the first time
        // layoutContainer hides something.
        this.overflowButton = this.createOverflowButton();
    }
    
    /**
     * When a chained listener exists, the given listeners come off the toolbar and are reached
     * only through the chained listener's super calls. If a subclass returns null, the toolbar's
     * listeners stay as they are.
     */
    protected void installDockingListener(final MouseListener[] original, final MouseMotionListener[] originalMotion) {
        this.dockingListener = this.createDockingListener(original, originalMotion);
        if (this.dockingListener != null) {
            for (int i = 0; i < original.length; ++i) {
                this.toolBar.removeMouseListener(original[i]);
            }
            for (int j = 0; j < originalMotion.length; ++j) {
                this.toolBar.removeMouseMotionListener(originalMotion[j]);
            }
            this.toolBar.addMouseListener(this.dockingListener);
            this.toolBar.addMouseMotionListener(this.dockingListener);
        }
    }
    
    protected ChainedMouseInputListener createDockingListener(final MouseListener[] original, final MouseMotionListener[] originalMotion) {
        // Inside a JSxToolBarPane the toolbar is dragged by its grip; elsewhere the original listeners handle events
        return new ChainedMouseInputListener(original, originalMotion) {
            // True from a press inside the grip area until release; while it is set, mouseMoved
            // and mouseExited leave the cursor alone.
            protected boolean dragStarted;
            
            // The grip sits on whichever side's inset exceeds the opposite one by more than 2,
            // with a thickness of that excess minus 2. Left/right is checked before top/bottom.
            // For example, insets left 12 and right 2 give (0,0,8,height). With width 200, left 2
            // and right 12, it gives x = 200-12+2 = 190 and width 8. With no such excess, the grip
            // is a 10-pixel strip at x 0.
            protected Rectangle getGripArea() {
                final Rectangle rectangle = new Rectangle(10, BasicSxToolBarUI.this.toolBar.getHeight());
                final Insets insets = BasicSxToolBarUI.this.toolBar.getInsets();
                final int leftExcess = insets.left - insets.right;
                if (leftExcess > 2) {
                    rectangle.setBounds(0, 0, leftExcess - 2, BasicSxToolBarUI.this.toolBar.getHeight());
                    return rectangle;
                }
                if (leftExcess < -2) {
                    rectangle.setBounds(BasicSxToolBarUI.this.toolBar.getWidth() - insets.right + 2, 0, -leftExcess - 2, BasicSxToolBarUI.this.toolBar.getHeight());
                    return rectangle;
                }
                final int topExcess = insets.top - insets.bottom;
                if (topExcess > 2) {
                    rectangle.setBounds(0, 0, BasicSxToolBarUI.this.toolBar.getWidth(), topExcess - 2);
                }
                else if (topExcess < -2) {
                    rectangle.setBounds(0, BasicSxToolBarUI.this.toolBar.getHeight() - insets.bottom + 2, BasicSxToolBarUI.this.toolBar.getWidth(), -topExcess - 2);
                }
                return rectangle;
            }
            
            // Every caller has already checked isInToolBarPane, so the parent is the
            // JSxToolBarPane and the cursor is set on the pane.
            protected void setGripCursor(final int type) {
                BasicSxToolBarUI.this.toolBar.getParent().setCursor(Cursor.getPredefinedCursor(type));
            }
            
            // Outside a pane the chained original listeners handle the press. Inside one, disabled
            // or non-floatable toolbars ignore it, and only a press inside the grip arms dragging.
            public void mousePressed(final MouseEvent e) {
                if (!BasicSxToolBarUI.this.isInToolBarPane()) {
                    super.mousePressed(e);
                    return;
                }
                if (!BasicSxToolBarUI.this.toolBar.isEnabled() || !BasicSxToolBarUI.this.toolBar.isFloatable()) {
                    return;
                }
                this.dragStarted = false;
                if (this.getGripArea().contains(e.getPoint())) {
                    this.dragStarted = true;
                }
            }
            
            // Ends any drag and restores the default cursor on the pane.
            public void mouseReleased(final MouseEvent e) {
                if (!BasicSxToolBarUI.this.isInToolBarPane()) {
                    super.mouseReleased(e);
                    return;
                }
                if (!BasicSxToolBarUI.this.toolBar.isEnabled() || !BasicSxToolBarUI.this.toolBar.isFloatable()) {
                    return;
                }
                this.dragStarted = false;
                this.setGripCursor(Cursor.DEFAULT_CURSOR);
            }
            
            // Inside a pane, entering does nothing; the cursor is chosen by mouseMoved.
            public void mouseEntered(final MouseEvent e) {
                if (!BasicSxToolBarUI.this.isInToolBarPane()) {
                    super.mouseEntered(e);
                    return;
                }
            }
            
            public void mouseExited(final MouseEvent e) {
                if (!BasicSxToolBarUI.this.isInToolBarPane()) {
                    super.mouseExited(e);
                    return;
                }
                // During a drag the resize cursor is kept even when the pointer leaves the
                // toolbar's bounds.
                if (!BasicSxToolBarUI.this.toolBar.isEnabled() || !BasicSxToolBarUI.this.toolBar.isFloatable() || this.dragStarted) {
                    return;
                }
                this.setGripCursor(Cursor.DEFAULT_CURSOR);
            }
            
            public void mouseDragged(final MouseEvent mouseEvent) {
                if (!BasicSxToolBarUI.this.isInToolBarPane()) {
                    super.mouseDragged(mouseEvent);
                    return;
                }
                if (!BasicSxToolBarUI.this.toolBar.isEnabled() || !BasicSxToolBarUI.this.toolBar.isFloatable()) {
                    return;
                }
                if (this.dragStarted) {
                    final Point point = mouseEvent.getPoint();
                    // The event point is relative to the toolbar; adding the toolbar's position
                    // converts it to pane coordinates. A press at (5,8) on a toolbar at (40,0)
                    // becomes (45,8).
                    point.translate(BasicSxToolBarUI.this.toolBar.getX(), BasicSxToolBarUI.this.toolBar.getY());
                    ((JSxToolBarPane)BasicSxToolBarUI.this.toolBar.getParent()).moveToolBar(BasicSxToolBarUI.this.toolBar, point);
                    if (BasicSxToolBarUI.this.isHorizontal()) {
                        this.setGripCursor(Cursor.W_RESIZE_CURSOR);
                    }
                    else {
                        this.setGripCursor(Cursor.N_RESIZE_CURSOR);
                    }
                }
            }
            
            // Shows W_RESIZE for horizontal or N_RESIZE for vertical toolbars while the pointer is
            // over the grip, and the default cursor elsewhere.
            public void mouseMoved(final MouseEvent mouseEvent) {
                if (!BasicSxToolBarUI.this.isInToolBarPane()) {
                    super.mouseMoved(mouseEvent);
                    return;
                }
                if (!BasicSxToolBarUI.this.toolBar.isEnabled() || !BasicSxToolBarUI.this.toolBar.isFloatable() || this.dragStarted) {
                    return;
                }
                if (this.getGripArea().contains(mouseEvent.getPoint())) {
                    if (BasicSxToolBarUI.this.isHorizontal()) {
                        this.setGripCursor(Cursor.W_RESIZE_CURSOR);
                    }
                    else {
                        this.setGripCursor(Cursor.N_RESIZE_CURSOR);
                    }
                }
                else {
                    this.setGripCursor(Cursor.DEFAULT_CURSOR);
                }
            }
        };
    }
    
    /**
     * Hidden components go back first, so the toolbar regains its full set of children before
     * listeners, button and layout are removed. The helpers read this.toolBar, so it is cleared
     * only after them, and the delegate then receives the component parameter.
     */
    public void uninstallUI(final JComponent component) {
        // The client property marks the toolbar while children are re-added; the finally clears it
        // even if an add throws.
        this.toolBar.putClientProperty("norvozaSkipInvalidate", Boolean.TRUE);
        try {
            this.restoreHiddenComponents();
        }
        finally {
            this.toolBar.putClientProperty("norvozaSkipInvalidate", null);
        }
        this.hiddenComponents = null;
        this.uninstallDockingListener();
        this.uninstallOverflowButton();
        this.uninstallBorderAndLayout();
        this.toolBar = null;
        this.delegateUI.uninstallUI(component);
    }
    
    protected void uninstallBorderAndLayout() {
        // Only a UI-installed layout (a UIResource, which includes ToolBarLayout) is removed; a
        // layout set by the application stays.
        if (this.toolBar.getLayout() instanceof UIResource) {
            this.toolBar.setLayout(null);
        }
        LookAndFeel.uninstallBorder(this.toolBar);
    }
    
    /**
     * Detaches the button from the toolbar and from its menu, and removes the popup listener so
     * the old menu no longer calls updateOverflowMenu.
     */
    protected void uninstallOverflowButton() {
        if (this.overflowButton != null) {
            this.toolBar.remove(this.overflowButton);
            this.overflowButton.setDropDownMenu(null);
            this.overflowButton = null;
        }
        if (this.overflowMenu != null) {
            this.overflowMenu.removePopupMenuListener(this.overflowMenuListener);
            this.overflowMenuListener = null;
            this.overflowMenu = null;
        }
    }
    
    /**
     * Reverses installDockingListener by putting the wrapped listeners back on the toolbar in the
     * order the chained listener reports them.
     */
    protected void uninstallDockingListener() {
        if (this.dockingListener != null) {
            this.toolBar.removeMouseListener(this.dockingListener);
            this.toolBar.removeMouseMotionListener(this.dockingListener);
            final MouseListener[] mouseListeners = this.dockingListener.getMouseListeners();
            for (int i = 0; i < mouseListeners.length; ++i) {
                this.toolBar.addMouseListener(mouseListeners[i]);
            }
            final MouseMotionListener[] mouseMotionListeners = this.dockingListener.getMouseMotionListeners();
            for (int j = 0; j < mouseMotionListeners.length; ++j) {
                this.toolBar.addMouseMotionListener(mouseMotionListeners[j]);
            }
            this.dockingListener = null;
        }
    }
    
    /**
     * Along the toolbar axis the size is the icon plus 12 pixels. Across it, the size fills the
     * toolbar's inner extent. For example, an 8x8 icon on a horizontal toolbar 30 high with top
     * and bottom insets of 2 gives 20x26. The overflow button and its icon must exist.
     */
    protected Dimension getOverflowButtonSize() {
        final Insets insets = this.toolBar.getInsets();
        final Dimension size = this.toolBar.getSize();
        final Icon icon = this.overflowButton.getIcon();
        final Dimension dimension = new Dimension(icon.getIconWidth() + 12, icon.getIconHeight() + 12);
        if (BasicUtils.isToolBarHorizontal(this.toolBar)) {
            dimension.height = size.height - insets.top - insets.bottom;
        }
        else {
            dimension.width = size.width - insets.left - insets.right;
        }
        return dimension;
    }
    
    protected JSxButton createOverflowButton() {
        // The chevron points east for horizontal and south for vertical toolbars, chosen from the
        // orientation at creation.
        final JSxButton jSxButton = new JSxButton(BasicIconFactory.createDoubleChevronIcon(BasicUtils.isToolBarHorizontal(this.toolBar) ? SwingConstants.EAST : SwingConstants.SOUTH));
        // Always drop-down, so a click opens the overflow menu instead of firing an action; the
        // button is kept out of focus handling.
        jSxButton.setAlwaysDropDown(true);
        jSxButton.setShowAlwaysDropDownIcon(false);
        jSxButton.setAutoDisableWhenEmptyDropDown(false);
        jSxButton.setVerticalAlignment(SwingConstants.TOP);
        jSxButton.setRequestFocusEnabled(false);
        jSxButton.setFocusable(false);
        return jSxButton;
    }
    
    protected JPopupMenu createOverflowMenu() {
        final JPopupMenu popupMenu = new JPopupMenu() {
            // While the popup has no parent, it reports the overflow button instead, so code
            // walking up from its items reaches the button and the toolbar.
            public Container getParent() {
                final Container parent = super.getParent();
                if (parent == null && BasicSxToolBarUI.this != null) {
                    return BasicSxToolBarUI.this.overflowButton;
                }
                return parent;
            }
        };
        popupMenu.addPopupMenuListener(this.overflowMenuListener = new PopupMenuListener() {
            public void popupMenuCanceled(final PopupMenuEvent e) {
            }
            
            public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
            }
            
            // The menu is rebuilt from hiddenComponents just before each showing. Then the first
            // item is selected so keyboard navigation starts there; an empty menu selects only
            // itself.
            public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
                BasicSxToolBarUI.this.updateOverflowMenu();
                if (BasicSxToolBarUI.this.overflowMenu.getSubElements().length > 0) {
                    MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] { BasicSxToolBarUI.this.overflowMenu, BasicSxToolBarUI.this.overflowMenu.getSubElements()[0] });
                }
                else {
                    MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] { BasicSxToolBarUI.this.overflowMenu });
                }
            }
        });
        return popupMenu;
    }
    
    /**
     * Icons up to 24x24 pass through unchanged, and null stays null. Anything wider or taller than
     * 24 goes to ImageCache.scaleIcon with 24x24; for example, 32x16 is scaled.
     */
    Icon limitIconSize(final Icon icon) {
        if (icon == null) {
            return null;
        }
        if (icon.getIconWidth() <= 24 && icon.getIconHeight() <= 24) {
            return icon;
        }
        return ImageCache.scaleIcon(icon, 24, 24);
    }
    
    /**
     * Gives each icon-less JMenuItem child a blank icon of the given size, so every item reserves
     * the same icon space.
     */
    void setMissingMenuIcons(final JMenu menu, final int iconWidth, final int iconHeight) {
        for (int i = 0; i < menu.getMenuComponentCount(); ++i) {
            final Component menuComponent = menu.getMenuComponent(i);
            if (menuComponent instanceof JMenuItem) {
                final JMenuItem menuItem = (JMenuItem)menuComponent;
                if (menuItem.getIcon() == null) {
                    menuItem.setIcon(ImageCache.createBlankIcon(iconWidth, iconHeight));
                }
            }
        }
    }
    
    /**
     * Same as setMissingMenuIcons, but walks the popup's direct components instead of a menu's
     * components.
     */
    void setMissingPopupIcons(final JPopupMenu popupMenu, final int iconWidth, final int iconHeight) {
        for (int i = 0; i < popupMenu.getComponentCount(); ++i) {
            final Component component = popupMenu.getComponent(i);
            if (component instanceof JMenuItem) {
                final JMenuItem menuItem = (JMenuItem)component;
                if (menuItem.getIcon() == null) {
                    menuItem.setIcon(ImageCache.createBlankIcon(iconWidth, iconHeight));
                }
            }
        }
    }
    
    /**
     * The action reads name, action command and icon from the button on each getValue call, so the
     * item follows later changes to the button. Enabled state is shared in both directions, and
     * firing the item calls doClick so the button's own listeners run.
     */
    JMenuItem createMenuItemForButton(final AbstractButton button) {
        return new JMenuItem(new AbstractAction() {
            private AbstractButton sourceButton = button;
            
            public boolean isEnabled() {
                return this.sourceButton.isEnabled();
            }
            
            public void setEnabled(final boolean enabled) {
                this.sourceButton.setEnabled(enabled);
            }
            
            public Object getValue(final String key) {
                if (Action.NAME.equals(key)) {
                    return this.sourceButton.getText();
                }
                if (Action.ACTION_COMMAND_KEY.equals(key)) {
                    return this.sourceButton.getActionCommand();
                }
                if (Action.SMALL_ICON.equals(key)) {
                    return BasicSxToolBarUI.this.limitIconSize(this.sourceButton.getIcon());
                }
                return super.getValue(key);
            }
            
            public void actionPerformed(final ActionEvent actionEvent) {
                this.sourceButton.doClick();
            }
        });
    }
    
    /**
     * Builds a recursive copy: submenus are copied, buttons are wrapped as action items, and
     * separators are recreated. Any other component is added as is, which moves it out of the
     * original menu because a component has only one parent.
     */
    JMenuItem createMenuItemForMenu(final JMenu menu) {
        final JMenu menuCopy = new JMenu();
        menuCopy.setText(menu.getText());
        menuCopy.setIcon(this.limitIconSize(menu.getIcon()));
        // -1 means no icon seen yet; blank icons are added only if some item had a positive width
        // and height.
        int iconWidth = -1;
        int iconHeight = -1;
        for (int i = 0; i < menu.getMenuComponentCount(); ++i) {
            final Component menuComponent = menu.getMenuComponent(i);
            JMenuItem menuItem = null;
            if (menuComponent instanceof JMenu) {
                menuItem = this.createMenuItemForMenu((JMenu)menuComponent);
                menuCopy.add(menuItem);
            }
            else if (menuComponent instanceof AbstractButton) {
                menuItem = this.createMenuItemForButton((AbstractButton)menuComponent);
                menuCopy.add(menuItem);
            }
            else if (menuComponent instanceof JSeparator) {
                menuCopy.addSeparator();
            }
            else {
                menuCopy.add(menuComponent);
            }
            if (menuItem != null && menuItem.getIcon() != null) {
                if (iconWidth < menuItem.getIcon().getIconWidth()) {
                    iconWidth = menuItem.getIcon().getIconWidth();
                }
                if (iconHeight < menuItem.getIcon().getIconHeight()) {
                    iconHeight = menuItem.getIcon().getIconHeight();
                }
            }
        }
        if (iconWidth > 0 && iconHeight > 0) {
            this.setMissingMenuIcons(menuCopy, iconWidth, iconHeight);
        }
        return menuCopy;
    }
    
    /**
     * A button without a drop-down becomes a plain item. One with a drop-down becomes a submenu.
     * Unless it is always-drop-down, the button's own action is the first entry, followed by a
     * separator when the drop-down has items.
     */
    JMenuItem createMenuItemForOverflowButton(final JSxButton jSxButton) {
        final JPopupMenu dropDownMenu = jSxButton.getDropDownMenu();
        if (dropDownMenu == null) {
            return this.createMenuItemForButton(jSxButton);
        }
        final JMenu menu = new JMenu();
        menu.setText(jSxButton.getText());
        menu.setIcon(this.limitIconSize(jSxButton.getIcon()));
        int iconWidth = -1;
        int iconHeight = -1;
        if (!jSxButton.isAlwaysDropDown()) {
            final JMenuItem menuForButton = this.createMenuItemForButton(jSxButton);
            menu.add(menuForButton);
            if (menuForButton != null && menuForButton.getIcon() != null) {
                if (iconWidth < menuForButton.getIcon().getIconWidth()) {
                    iconWidth = menuForButton.getIcon().getIconWidth();
                }
                if (iconHeight < menuForButton.getIcon().getIconHeight()) {
                    iconHeight = menuForButton.getIcon().getIconHeight();
                }
            }
            if (dropDownMenu.getComponentCount() > 0) {
                menu.addSeparator();
            }
        }
        for (int i = 0; i < dropDownMenu.getComponentCount(); ++i) {
            final Component component = dropDownMenu.getComponent(i);
            JMenuItem menuItem = null;
            if (component instanceof JMenu) {
                menuItem = this.createMenuItemForMenu((JMenu)component);
                menu.add(menuItem);
            }
            else if (component instanceof AbstractButton) {
                menuItem = this.createMenuItemForButton((AbstractButton)component);
                menu.add(menuItem);
            }
            else if (component instanceof JSeparator) {
                menu.addSeparator();
            }
            else {
                menu.add(component);
            }
            if (menuItem != null && menuItem.getIcon() != null) {
                if (iconWidth < menuItem.getIcon().getIconWidth()) {
                    iconWidth = menuItem.getIcon().getIconWidth();
                }
                if (iconHeight < menuItem.getIcon().getIconHeight()) {
                    iconHeight = menuItem.getIcon().getIconHeight();
                }
            }
        }
        if (iconWidth > 0 && iconHeight > 0) {
            this.setMissingMenuIcons(menu, iconWidth, iconHeight);
        }
        return menu;
    }
    
    /**
     * JSxButton is tested before AbstractButton so that drop-down buttons get a submenu. Anything
     * else is returned unchanged and added to the menu directly.
     */
    Component convertToMenuComponent(final Component component) {
        if (component instanceof JSxButton) {
            return this.createMenuItemForOverflowButton((JSxButton)component);
        }
        if (component instanceof AbstractButton) {
            return this.createMenuItemForButton((AbstractButton)component);
        }
        return component;
    }
    
    /**
     * Called from the popup listener. Since hiddenComponents holds the last toolbar component
     * first, iterating from its end lists items in toolbar order. For example, a toolbar [A, B,
     * sep, C, D] with B onward hidden stores [D, C, sep, B] and shows B, sep, C, D.
     */
    protected void updateOverflowMenu() {
        this.overflowMenu.removeAll();
        int iconWidth = -1;
        int iconHeight = -1;
        // Collapses runs of separators: one is added only after a real item
        boolean separatorAllowed = false;
        for (int i = this.hiddenComponents.size() - 1; i >= 0; --i) {
            final Component component = (Component)this.hiddenComponents.get(i);
            if (component instanceof JSeparator) {
                if (separatorAllowed) {
                    separatorAllowed = false;
                    this.overflowMenu.addSeparator();
                }
            }
            else {
                separatorAllowed = true;
                final Component menuComponent = this.convertToMenuComponent(component);
                this.overflowMenu.add(menuComponent);
                if (menuComponent instanceof JMenuItem) {
                    final JMenuItem menuItem = (JMenuItem)menuComponent;
                    if (menuItem.getIcon() != null) {
                        if (iconWidth < menuItem.getIcon().getIconWidth()) {
                            iconWidth = menuItem.getIcon().getIconWidth();
                        }
                        if (iconHeight < menuItem.getIcon().getIconHeight()) {
                            iconHeight = menuItem.getIcon().getIconHeight();
                        }
                    }
                }
            }
        }
        if (iconWidth > 0 && iconHeight > 0) {
            this.setMissingPopupIcons(this.overflowMenu, iconWidth, iconHeight);
        }
    }
    
    /**
     * Painting, sizing, containment and accessibility all go to the delegate unchanged.
     */
    public void paint(final Graphics g, final JComponent component) {
        this.delegateUI.paint(g, component);
    }
    
    public void update(final Graphics g, final JComponent c) {
        this.delegateUI.update(g, c);
    }
    
    public Dimension getPreferredSize(final JComponent c) {
        return this.delegateUI.getPreferredSize(c);
    }
    
    public Dimension getMinimumSize(final JComponent c) {
        return this.delegateUI.getMinimumSize(c);
    }
    
    public Dimension getMaximumSize(final JComponent c) {
        return this.delegateUI.getMaximumSize(c);
    }
    
    public boolean contains(final JComponent c, final int x, final int y) {
        return this.delegateUI.contains(c, x, y);
    }
    
    public int getAccessibleChildrenCount(final JComponent c) {
        return this.delegateUI.getAccessibleChildrenCount(c);
    }
    
    public Accessible getAccessibleChild(final JComponent c, final int i) {
        return this.delegateUI.getAccessibleChild(c, i);
    }
    
    protected final boolean isHorizontal() {
        return BasicUtils.isToolBarHorizontal(this.toolBar);
    }
    
    /**
     * Checked on every mouse event, so moving the toolbar into or out of a pane switches behavior
     * without reinstalling the UI.
     */
    protected boolean isInToolBarPane() {
        return this.toolBar.getParent() instanceof JSxToolBarPane;
    }
    
    /**
     * Adding from the end of the list appends components in their original toolbar order. Callers
     * remove the overflow button first, so restored components are not placed after it.
     */
    private void restoreHiddenComponents() {
        if (this.hiddenComponents == null || this.hiddenComponents.size() == 0) {
            return;
        }
        for (int i = this.hiddenComponents.size() - 1; i >= 0; --i) {
            this.toolBar.add((Component)this.hiddenComponents.get(i));
        }
        this.hiddenComponents.clear();
    }
    
    /**
     * Lays children out with an inner BoxLayout along the toolbar's orientation. It then hides
     * trailing components that overflow. Add/remove notifications are ignored because BoxLayout
     * needs none.
     */
    class ToolBarLayout implements LayoutManager2, Serializable, PropertyChangeListener, UIResource
    {
        /**
         * Replaced by propertyChange when the orientation changes; it always lays out
         * BasicSxToolBarUI.this.toolBar.
         */
        LayoutManager layout;
        
        /**
         * VERTICAL maps to BoxLayout.PAGE_AXIS. Anything else maps to LINE_AXIS.
         */
        ToolBarLayout(final int orientation) {
            if (orientation == SwingConstants.VERTICAL) {
                this.layout = new BoxLayout(BasicSxToolBarUI.this.toolBar, BoxLayout.PAGE_AXIS);
            }
            else {
                this.layout = new BoxLayout(BasicSxToolBarUI.this.toolBar, BoxLayout.LINE_AXIS);
            }
        }
        
        public void addLayoutComponent(final String name, final Component comp) {
        }
        
        public void addLayoutComponent(final Component comp, final Object constraints) {
        }
        
        public void removeLayoutComponent(final Component comp) {
        }
        
        public Dimension preferredLayoutSize(final Container target) {
            // An empty toolbar at design time reports 20x20 instead of the box layout's size.
            if (SxSwingUtilities.isDesignTime(target) && BasicSxToolBarUI.this.toolBar.getComponentCount() == 0) {
                return new Dimension(20, 20);
            }
            return this.layout.preferredLayoutSize(target);
        }
        
        /**
         * The minimum size is the insets plus the first child's minimum size. With more than one
         * child, the overflow button and a 2-pixel gap are added along the axis. Example:
         * horizontal, all insets 2, first child 24x24, button 20x26 gives (4+24+22) x (4+24) =
         * 50x28.
         */
        public Dimension minimumLayoutSize(final Container container) {
            final Dimension dimension = new Dimension(0, 0);
            final Insets insets = container.getInsets();
            dimension.width += insets.left + insets.right;
            dimension.height += insets.top + insets.bottom;
            if (container.getComponentCount() > 0) {
                final Dimension minimumSize = container.getComponent(0).getMinimumSize();
                if (minimumSize != null) {
                    dimension.width += minimumSize.width;
                    dimension.height += minimumSize.height;
                }
                if (container.getComponentCount() > 1) {
                    final Dimension overflowButtonSize = BasicSxToolBarUI.this.getOverflowButtonSize();
                    if (BasicUtils.isToolBarHorizontal(BasicSxToolBarUI.this.toolBar)) {
                        dimension.width += overflowButtonSize.width + 2;
                    }
                    else {
                        dimension.height += overflowButtonSize.height + 2;
                    }
                }
            }
            return dimension;
        }
        
        public Dimension maximumLayoutSize(final Container target) {
            if (this.layout instanceof LayoutManager2) {
                return ((LayoutManager2)this.layout).maximumLayoutSize(target);
            }
            return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
        }
        
        /**
         * Each pass starts from the full child set: the button is removed, hidden components are
         * restored, and the box layout runs. Only then is the last child checked for overflow.
         */
        public void layoutContainer(final Container container) {
            BasicSxToolBarUI.this.toolBar.putClientProperty("norvozaSkipInvalidate", Boolean.TRUE);
            try {
                container.remove(BasicSxToolBarUI.this.overflowButton);
                BasicSxToolBarUI.this.restoreHiddenComponents();
                this.layout.layoutContainer(container);
                final Rectangle rectangle = new Rectangle(0, 0, container.getWidth(), container.getHeight());
                // Needs at least two children before anything is hidden; a lone child is never
                // moved to the overflow menu.
                if (container.getComponentCount() - 1 > 0) {
                    // If the last child lies wholly inside the toolbar, all children fit, and the
                    // button stays removed.
                    if (rectangle.contains(container.getComponent(container.getComponentCount() - 1).getBounds())) {
                        return;
                    }
                    final Dimension overflowButtonSize = BasicSxToolBarUI.this.getOverflowButtonSize();
                    if (BasicSxToolBarUI.this.isHorizontal()) {
                        // Reserves room for the button plus a 2-pixel gap. For example, width 300
                        // with a 20-wide button leaves 278 for the remaining children.
                        rectangle.width -= overflowButtonSize.width + 2;
                    }
                    else {
                        rectangle.height -= overflowButtonSize.height + 2;
                    }
                    if (BasicSxToolBarUI.this.hiddenComponents == null) {
                        BasicSxToolBarUI.this.hiddenComponents = new ArrayList(container.getComponentCount());
                    }
                    // Moves trailing components that do not fit (and separators before them) into the overflow list
                    for (int i = container.getComponentCount() - 1; i >= 0; --i) {
                        final Component component = container.getComponent(i);
                        if (!(component instanceof JSeparator) && rectangle.contains(component.getBounds())) {
                            break;
                        }
                        container.remove(i);
                        BasicSxToolBarUI.this.hiddenComponents.add(component);
                        if (component instanceof AbstractButton) {
                            final AbstractButton abstractButton = (AbstractButton)component;
                            // A button moved out of the toolbar is cleared of rollover so it does
                            // not come back highlighted.
                            if (abstractButton.getModel().isRollover()) {
                                abstractButton.getModel().setRollover(false);
                            }
                        }
                    }
                    if (BasicSxToolBarUI.this.overflowMenu == null) {
                        // The overflow menu is created on the first overflow and attached to the
                        // button once.
                        BasicSxToolBarUI.this.overflowButton.setDropDownMenu(BasicSxToolBarUI.this.overflowMenu = BasicSxToolBarUI.this.createOverflowMenu());
                    }
                    container.add(BasicSxToolBarUI.this.overflowButton);
                    final Insets insets = container.getInsets();
                    if (BasicSxToolBarUI.this.isHorizontal()) {
                        // Puts the button at the trailing edge, inside the insets and 1 pixel in.
                        // For example, width 300, right inset 2 and button width 20 give x = 277.
                        BasicSxToolBarUI.this.overflowButton.setLocation(container.getWidth() - insets.right - overflowButtonSize.width - 1, insets.top);
                    }
                    else {
                        BasicSxToolBarUI.this.overflowButton.setLocation(insets.left, container.getHeight() - insets.bottom - overflowButtonSize.height - 1);
                    }
                    BasicSxToolBarUI.this.overflowButton.setSize(overflowButtonSize);
                }
            }
            finally {
                BasicSxToolBarUI.this.toolBar.putClientProperty("norvozaSkipInvalidate", null);
            }
        }
        
        public float getLayoutAlignmentX(final Container target) {
            if (this.layout instanceof LayoutManager2) {
                return ((LayoutManager2)this.layout).getLayoutAlignmentX(target);
            }
            return 0.5f;
        }
        
        public float getLayoutAlignmentY(final Container target) {
            if (this.layout instanceof LayoutManager2) {
                return ((LayoutManager2)this.layout).getLayoutAlignmentY(target);
            }
            return 0.5f;
        }
        
        /**
         * Restores hidden components and removes the button, so between layouts the toolbar holds
         * exactly its own children.
         */
        public void invalidateLayout(final Container container) {
            BasicSxToolBarUI.this.toolBar.putClientProperty("norvozaSkipInvalidate", Boolean.TRUE);
            try {
                container.remove(BasicSxToolBarUI.this.overflowButton);
                BasicSxToolBarUI.this.restoreHiddenComponents();
            }
            finally {
                BasicSxToolBarUI.this.toolBar.putClientProperty("norvozaSkipInvalidate", null);
            }
            if (this.layout instanceof LayoutManager2) {
                ((LayoutManager2)this.layout).invalidateLayout(container);
            }
        }
        
        /**
         * Only "orientation" events are handled. They use the same mapping as the constructor, and
         * the new value must be an Integer.
         */
        public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
            if (propertyChangeEvent.getPropertyName().equals("orientation")) {
                if (((Integer)propertyChangeEvent.getNewValue()).intValue() == SwingConstants.VERTICAL) {
                    this.layout = new BoxLayout(BasicSxToolBarUI.this.toolBar, BoxLayout.PAGE_AXIS);
                }
                else {
                    this.layout = new BoxLayout(BasicSxToolBarUI.this.toolBar, BoxLayout.LINE_AXIS);
                }
            }
        }
    }
}
