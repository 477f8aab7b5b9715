/*
 * Look-and-feel delegate for a JSxToolBarPane: it installs colors, font and border, and offers a
 * popup menu with one checkbox per toolbar plus lock, reset and save entries, and can paint etched
 * grid lines between toolbars. installUI stores the pane before installing defaults and listeners,
 * and uninstallUI reverses those steps before dropping the cached popup parts. One mouse listener
 * is attached recursively to the pane and its descendants. A container listener keeps that
 * registration current as children come and go. The popup is rebuilt each time it is shown,
 * reusing the lock item and actions cached in fields, and its item events are routed back to the
 * pane.
 */
package com.norvoza.swing.plaf.basic;

import com.norvoza.core.util.BundleUtil;
import com.norvoza.swing.JSxToolBarPane;
import com.norvoza.swing.plaf.SxToolBarPaneUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;

public class BasicSxToolBarPaneUI extends SxToolBarPaneUI {

	/**
	 * Set in installUI and cleared in uninstallUI; most methods read this field rather than their
	 * own component parameter.
	 */
	protected JSxToolBarPane toolBarPane;
	protected MouseListener mouseListener;
	protected ContainerListener containerListener;
	protected ItemListener itemListener;
	protected JPopupMenu popupMenu;
	/**
	 * Created on the first show with the lock menu enabled, then reused by later shows.
	 */
	protected JCheckBoxMenuItem lockMenuItem;
	protected Action resetAction;
	protected Action saveAction;
	/**
	 * Read from BasicSxLookAndFeel in installDefaults and paired with the highlight color to draw
	 * two-tone etched lines.
	 */
	protected Color controlDarkShadow;
	protected Color controlLtHighlight;

	public BasicSxToolBarPaneUI() {

	}

	/**
	 * Returns a new delegate per component because the delegate keeps per-pane state in its
	 * fields.
	 */
	public static ComponentUI createUI(final JComponent TOOLBARPANE) {
		return new BasicSxToolBarPaneUI();
	}

	/**
	 * The field must be assigned first, since installDefaults and installListeners read it rather
	 * than the parameter.
	 */
	public void installUI(final JComponent C) {
		toolBarPane = (JSxToolBarPane) C;

		super.installUI(C);
		installDefaults();
		installKeyboardActions();
		installListeners();
	}

	public void uninstallUI(final JComponent C) {
		// Listeners go first, while the listener fields still hold the instances that
		// removeMouseListeners has to find.
		uninstallListeners();
		uninstallKeyboardActions();
		uninstallDefaults();
		saveAction = null;
		resetAction = null;
		lockMenuItem = null;
		popupMenu = null;
		toolBarPane = null;
		super.uninstallUI(C);
	}

	// Installation of UI delegate
	protected void installDefaults() {
		LookAndFeel.installColorsAndFont(toolBarPane,
				"SxToolBarPane.background", "SxToolBarPane.foreground",
				"SxToolBarPane.font");
		LookAndFeel.installBorder(toolBarPane, "SxToolBarPane.border");

		// get resources for other parts
		controlDarkShadow = BasicSxLookAndFeel.getControlDarkShadow();
		controlLtHighlight = BasicSxLookAndFeel.getControlLtHighlight();
	}

	protected void installKeyboardActions() {
	}

	protected void installListeners() {

		mouseListener = new PopupMouseListener();
		containerListener = new ContainerHandler();
		// A single ItemHandler is shared by every checkbox item that populatePopupMenu creates.
		itemListener = new ItemHandler();

		addMouseListeners(toolBarPane);
	}

	/**
	 * The container listener is added at every container level, so a component added anywhere in
	 * the hierarchy later gets the mouse listener too. Non-container children only get the mouse
	 * listener.
	 */
	protected void addMouseListeners(final Container C) {
		C.addMouseListener(mouseListener);
		C.addContainerListener(containerListener);

		// Register on nested children as well, so popup triggers on them
		// reach the pane.
		for (int i = 0; i < C.getComponentCount(); i++) {
			final Component CHILD_COMPONENT = C.getComponent(i);
			if (CHILD_COMPONENT instanceof Container) {
				addMouseListeners((Container) CHILD_COMPONENT);
			} else {
				CHILD_COMPONENT.addMouseListener(mouseListener);
			}
		}
	}

	// Removal of UI delegate
	protected void uninstallDefaults() {
		LookAndFeel.uninstallBorder(toolBarPane);

	}

	protected void uninstallKeyboardActions() {

	}

	protected void uninstallListeners() {
		removeMouseListeners(toolBarPane);

		// Nulled only after removal, because the remove calls need the same instances that were
		// added.
		itemListener = null;
		containerListener = null;
		mouseListener = null;
	}

	protected void removeMouseListeners(final Container C) {
		// Remove the listeners from nested children first, then from the
		// container itself.
		for (int i = 0; i < C.getComponentCount(); i++) {
			final Component CHILD_COMPONENT = C.getComponent(i);
			if (CHILD_COMPONENT instanceof Container) {
				removeMouseListeners((Container) CHILD_COMPONENT);
			} else {
				CHILD_COMPONENT.removeMouseListener(mouseListener);
			}
		}
		C.removeContainerListener(containerListener);
		C.removeMouseListener(mouseListener);
	}

	/**
	 * Each separator follows only a group that actually added items. Example: two toolbars, lock
	 * menu shown and no auto-persist gives tb1, tb2, separator, lock, separator, reset, separator,
	 * save. With no toolbars and the lock menu hidden, reset comes first with no separator before
	 * it.
	 */
	protected void populatePopupMenu(final JSxToolBarPane TOOLBARPANE,
			final JPopupMenu POPUPMENU) {
		boolean separatorNeeded = false;
		// Clears the previous show's entries, so new toolbar checkboxes are built with the current
		// names and visibility.
		POPUPMENU.removeAll();
		// add toolbars
		for (int i = 0; i < toolBarPane.getToolBarCount(); i++) {
			final Component TOOLBAR = toolBarPane.getToolBar(i);
			final JCheckBoxMenuItem MENU_ITEM = new JCheckBoxMenuItem(
					toolBarPane.getToolBarName(TOOLBAR),
					toolBarPane.getToolBarVisible(TOOLBAR));
			MENU_ITEM.addItemListener(itemListener);
			// Tags the item with its toolbar; ItemHandler uses the missing tag to recognise the
			// lock item.
			MENU_ITEM.putClientProperty("norvozaToolBar", TOOLBAR);
			POPUPMENU.add(MENU_ITEM);
			separatorNeeded = true;
		}
		if (separatorNeeded) {
			POPUPMENU.addSeparator();
			separatorNeeded = false;
		}

		// add lock menu item
		if (toolBarPane.isShowLockMenu()) {
			if (lockMenuItem == null) {
				lockMenuItem = new JCheckBoxMenuItem(
						BundleUtil.getString(
								com.norvoza.swing.BundleKeys.class,
								"UI_LOCK_TOOLBARS"),
						toolBarPane.isLocked());
				lockMenuItem.addItemListener(itemListener);
			} else {
				// Resyncs the cached item. If its selection changes, ItemHandler gets an event and
				// calls setLocked with the value the pane already reports.
				lockMenuItem.setSelected(toolBarPane.isLocked());
			}

			POPUPMENU.add(lockMenuItem);
			separatorNeeded = true;
		}
		if (separatorNeeded) {
			separatorNeeded = false;
			POPUPMENU.addSeparator();
		}

		// add reset action
		if (resetAction == null) {
			resetAction = new ResetAction(
					BundleUtil.getString(
							com.norvoza.swing.BundleKeys.class,
							"UI_RESET_TO_DEFAULT"));
		}
		// Adding the action creates a new menu item on each show, which reads the action's
		// isEnabled at that moment.
		POPUPMENU.add(resetAction);

		// add save menu item
		if (toolBarPane.isAutoPersistLayout()) {
			// When the pane persists its layout automatically, both the save entry and its
			// separator are left out.
			return;
		}
		POPUPMENU.addSeparator();

		if (saveAction == null) {
			saveAction = new SaveAction(
					BundleUtil.getString(
							com.norvoza.swing.BundleKeys.class,
							"UI_SAVE_CONFIG"));
		}

		POPUPMENU.add(saveAction);
	}

	public void setPopupVisible(final JSxToolBarPane TOOLBARPANE, final int X,
			final int Y, final boolean SHOW) {
		// When popups are disabled, this returns before anything else, so even a hide request is
		// ignored.
		if (!toolBarPane.isShowPopupMenu()) {
			return;
		}
		if (!SHOW) {
			if (popupMenu != null) {
				popupMenu.setVisible(false);
			}
			return;
		}
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
		}
		// NOTE: Multiple menu items are reused, call this method every time the
		// menu is shown.
		populatePopupMenu(toolBarPane, popupMenu);
		// X and Y are in the pane's coordinate space.
		popupMenu.show(toolBarPane, X, Y);
	}

	// Methods used to create and compute the view of the UI
	public void paint(final Graphics G, final JComponent C) {
		// custom painting stuff only if required
		if (toolBarPane.isShowToolBarGrid()) {
			paintToolBarGrid(G, C);
		}
	}

	/**
	 * Checks direct children only. Example: with a left inset of 2, a child at (2,30) gets a
	 * horizontal line at y 28 spanning the inner width. A child at (100,30) that is 25 high gets a
	 * vertical line at x 98 from y 30 to 55.
	 */
	protected void paintToolBarGrid(final Graphics G, final JComponent C) {
		final Insets INSETS = toolBarPane.getInsets();
		final Dimension SIZE = toolBarPane.getSize();
		for (int i = 0; i < toolBarPane.getComponentCount(); i++) {
			final Component CHILD_COMPONENT = toolBarPane.getComponent(i);
			final int CHILD_X = CHILD_COMPONENT.getX();
			final int CHILD_Y = CHILD_COMPONENT.getY();
			if (CHILD_X == INSETS.left) {
				drawHorizontalLine(G, INSETS.left, CHILD_Y - 2, SIZE.width
						- INSETS.right, CHILD_Y - 2);
			}
			if (CHILD_X > INSETS.left) {
				drawVerticalLine(G, CHILD_X - 2, CHILD_Y, CHILD_X - 2, CHILD_Y
						+ CHILD_COMPONENT.getHeight());
			}
		}
	}

	protected void drawHorizontalLine(final Graphics G, final int X1,
			final int Y1, final int X2, final int Y2) {
		G.setColor(controlDarkShadow);
		// Dark line first, then a highlight offset by one pixel, which gives the etched look.
		G.drawLine(X1, Y1, X2, Y2);
		G.setColor(controlLtHighlight);
		G.drawLine(X1, Y1 + 1, X2, Y2 + 1);
	}

	protected void drawVerticalLine(final Graphics G, final int X1,
			final int Y1, final int X2, final int Y2) {
		G.setColor(controlDarkShadow);
		G.drawLine(X1, Y1, X2, Y2);
		G.setColor(controlLtHighlight);
		G.drawLine(X1 + 1, Y1, X2 + 1, Y2);
	}

	private class PopupMouseListener extends MouseAdapter {

		/**
		 * Some platforms, X11 among them, report the popup trigger on the press, others on the
		 * release.
		 */
		public void mousePressed(final MouseEvent ME) {
			// Forwarding the press means the trigger is caught whichever event carries it.
			mouseReleased(ME);
		}

		public void mouseReleased(final MouseEvent ME) {
			if (ME.isPopupTrigger()) {
				// The event may come from a nested child, so the point is converted into pane
				// coordinates before the popup is shown.
				final Point P = javax.swing.SwingUtilities.convertPoint(ME
						.getComponent(), ME.getX(), ME.getY(), toolBarPane);
				setPopupVisible(toolBarPane, P.x, P.y, true);
			}
		}
	}

	private class ContainerHandler implements ContainerListener {

		/**
		 * Keeps the listeners current for children added or removed after installUI.
		 */
		public void componentAdded(final ContainerEvent CE) {
			if (CE.getChild() instanceof Container) {
				addMouseListeners((Container) CE.getChild());
			} else {
				CE.getChild().addMouseListener(mouseListener);
			}
		}

		public void componentRemoved(final ContainerEvent CE) {
			if (CE.getChild() instanceof Container) {
				removeMouseListeners((Container) CE.getChild());
			} else {
				CE.getChild().removeMouseListener(mouseListener);
			}
		}
	}

	private class ItemHandler implements ItemListener {

		public void itemStateChanged(final ItemEvent IE) {
			// check if a menu item or lock
			final Component TOOLBAR = (Component) ((JCheckBoxMenuItem) IE
					.getSource()).getClientProperty("norvozaToolBar");
			if (TOOLBAR != null) {
				// Checked means visible; unchecking hides the toolbar.
				toolBarPane.setToolBarVisible(TOOLBAR, IE.getStateChange() == ItemEvent.SELECTED);
			} else {
				toolBarPane.setLocked(IE.getStateChange() == ItemEvent.SELECTED);
			}
		}
	}

	private class ResetAction extends AbstractAction {

		public ResetAction(final String NAME) {
			super(NAME);
		}

		public void actionPerformed(final ActionEvent AE) {
			toolBarPane.resetLayoutToDefault();
		}

		public boolean isEnabled() {
			// Enablement comes from the pane's live state rather than a stored flag, so it is read
			// fresh whenever the menu item asks.
			return toolBarPane.isLayoutChanged();
		}

	}
	private class SaveAction extends AbstractAction {

		public SaveAction(final String NAME) {
			super(NAME);
		}

		public void actionPerformed(final ActionEvent AE) {
			toolBarPane.saveLayoutData();
		}

		public boolean isEnabled() {
			// Enabled only while the pane reports a change against its persisted layout.
			return toolBarPane.isPersistedLayoutChanged();
		}

	}
}
