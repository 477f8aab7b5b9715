/*
 * Drop-down button UI that wraps a delegate ButtonUI supplied by the look and feel. installUI lets
 * the delegate install first. It then hands the delegate's mouse listeners to one _ButtonListener
 * that replaces them on the button, wraps the border in a _SxButtonBorder when a drop-down menu is
 * set, and adds a "down" key action. The listener keeps the user's own enabled state apart from
 * the auto-disable applied while the menu is empty, and opens or closes the menu when a press
 * lands on the trigger. Painting and sizing go to the delegate; uninstallUI undoes each install
 * step in reverse and saves the user's enabled state in a client property for the next install.
 */
package com.norvoza.swing.plaf.basic;

import com.norvoza.internal.swing.SwingUtil;
import com.norvoza.internal.swing.event.ChainedMouseInputListener;
import com.norvoza.swing.JSxButton;
import com.norvoza.swing.SxDefaultButtonModel;
import com.norvoza.swing.SxSwingUtilities;
import com.norvoza.swing.plaf.SxButtonUI;
import com.norvoza.swing.plaf.SxLookAndFeel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.WeakHashMap;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class BasicSxButtonUI extends SxButtonUI {

	/**
	 * Shared by every button whose look and feel yields the same delegate; createUI replaces it
	 * when the delegate changes, so buttons installed earlier keep their old instance.
	 */
	private static BasicSxButtonUI sharedInstance = new BasicSxButtonUI();

	/**
	 * Maps an original UIResource border to its wrapper, so buttons with the same look-and-feel
	 * border share one wrapper; weak keys let an entry go once the original border is
	 * unreferenced.
	 */
	private static WeakHashMap borderCache = new WeakHashMap(5);

	/**
	 * Created lazily by getFocusInputMap; maps a button's UI input map to the drop-down input map
	 * whose parent it is.
	 */
	private static WeakHashMap inputMapCache = null;

	/**
	 * One per installed button, stored as a client property keyed by the UI instance that created
	 * it.
	 */
	protected static class _ButtonListener extends ChainedMouseInputListener
			implements PropertyChangeListener, ContainerListener,
			PopupMenuListener, ChangeListener, FocusListener, Runnable {
		protected JSxButton button;
		/**
		 * Bit 1 is adjusting, bit 2 the user's enabled state, bit 4 a press on the drop-down
		 * trigger; for example 6 means user-enabled and trigger pressed, with no adjustment
		 * running.
		 */
		protected int flags = 0;

		protected _ButtonListener(JSxButton button,
				MouseListener[] mouseListeners) {
			super(mouseListeners, null);
			this.button = button;
		}

		protected boolean isAdjusting() {
			return (flags & 1) != 0;
		}

		protected void setAdjusting(boolean adjusting) {
			if (adjusting)
				flags |= 1;
			else
				flags &= ~1;
		}

		protected boolean isOrgEnabled() {
			return (flags & 2) != 0;
		}

		protected void setOrgEnabled(boolean orgEnabled) {
			if (orgEnabled)
				flags |= 2;
			else
				flags &= ~2;
		}

		protected boolean isDropDownTriggered() {
			return (flags & 4) != 0;
		}

		protected void setDropDownTriggered(boolean triggered) {
			if (triggered)
				flags |= 4;
			else
				flags &= ~4;
		}

		/**
		 * The trigger flag is set before forwarding the press, so any model change that the
		 * forwarded call causes already sees it in stateChanged.
		 */
		public void mousePressed(MouseEvent e) {
			Border border = button.getBorder();
			if (border instanceof BasicBorders._SxButtonBorder)
				setDropDownTriggered(((BasicBorders._SxButtonBorder) border)
						.isDropDownTrigger(button, e));
			super.mousePressed(e);
		}

		public void mouseReleased(MouseEvent e) {
			// Cleared before forwarding, so a model change caused by the release doesn't count as
			// a trigger press.
			setDropDownTriggered(false);
			super.mouseReleased(e);
		}

		/**
		 * With auto-disable on, a menu with items re-enables the button only if the user left it
		 * enabled, and an empty menu disables it; otherwise the user's state is restored.
		 * Adjusting is set around each setEnabled so the resulting "enabled" event is not taken as
		 * a user change.
		 */
		protected void updateEnabledState(JPopupMenu dropDownMenu) {
			if (SxSwingUtilities.isDesignTime(button))
				return;
			if (dropDownMenu != null && button.isAutoDisableWhenEmptyDropDown()) {
				if (dropDownMenu.getComponentCount() > 0
						&& !button.isEnabled()) {
					if (isOrgEnabled()) {
						setAdjusting(true);
						try {
							button.setEnabled(true);
						} finally {
							setAdjusting(false);
						}
					}
				} else if (dropDownMenu.getComponentCount() == 0
						&& button.isEnabled()) {
					setAdjusting(true);
					try {
						button.setEnabled(false);
					} finally {
						setAdjusting(false);
					}
				}
			} else if (button.isEnabled() != isOrgEnabled()) {
				setAdjusting(true);
				try {
					button.setEnabled(isOrgEnabled());
				} finally {
					setAdjusting(false);
				}
			}
		}

		protected void updateBorder() {
			// Goes through the button's current UI, which may be a subclass overriding
			// installBorder.
			BasicSxButtonUI ui = (BasicSxButtonUI) button.getSxButtonUI();
			ui.installBorder(button);
		}

		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			if ("border".equals(propertyName))
				updateBorder();
			else if ("enabled".equals(propertyName)) {
				// Only user changes update the saved state; for example, with an empty menu and
				// auto-disable on, setEnabled(true) records true, then updateEnabledState disables
				// the button again.
				if (!isAdjusting()) {
					setOrgEnabled(button.isEnabled());
					updateEnabledState(button.getDropDownMenu());
				}
			} else if ("model".equals(propertyName)) {
				// Moves the change listener to the new model, so stateChanged keeps seeing
				// presses.
				ButtonModel model = (ButtonModel) evt.getOldValue();
				if (model != null)
					model.removeChangeListener(this);
				model = (ButtonModel) evt.getNewValue();
				if (model != null)
					model.addChangeListener(this);
			} else if ("dropDownMenu".equals(propertyName)) {
				// Listeners move from the old menu to the new one, then the border and enabled
				// state are recomputed for the new menu.
				JPopupMenu oldDropDownMenu = (JPopupMenu) evt.getOldValue();
				if (oldDropDownMenu != null) {
					oldDropDownMenu.removeContainerListener(this);
					oldDropDownMenu.removePopupMenuListener(this);
				}
				JPopupMenu dropDownMenu = (JPopupMenu) evt.getNewValue();
				if (dropDownMenu != null) {
					dropDownMenu.addPopupMenuListener(this);
					dropDownMenu.addContainerListener(this);
				}
				updateBorder();
				updateEnabledState(dropDownMenu);
			} else if ("autoDisabledWhenEmptyDropDown".equals(propertyName))
				updateEnabledState(button.getDropDownMenu());
		}

		/**
		 * Adding or removing a menu item can cross the empty boundary that auto-disable depends
		 * on.
		 */
		public void componentAdded(ContainerEvent e) {
			updateEnabledState(button.getDropDownMenu());
		}

		public void componentRemoved(ContainerEvent e) {
			updateEnabledState(button.getDropDownMenu());
		}

		/**
		 * Repaints so update draws, or stops drawing, the pressed look used while the menu is
		 * shown.
		 */
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			if (button.getDropDownMenu() != null)
				button.repaint();
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			if (button.getDropDownMenu() != null)
				button.repaint();
		}

		public void popupMenuCanceled(PopupMenuEvent e) {
		}

		public void focusGained(FocusEvent e) {
		}

		/**
		 * Only a permanent focus loss closes the menu, and only when this button opened it.
		 */
		public void focusLost(FocusEvent e) {
			if (!e.isTemporary()) {
				JPopupMenu dropDownMenu = button.getDropDownMenu();
				if (dropDownMenu != null && dropDownMenu.getInvoker() == button)
					button.setDropDownVisible(false);
			}
		}

		/**
		 * A press on the trigger, or any press when always drop-down, is cancelled and turned into
		 * a menu toggle. Armed is cleared before pressed, so a DefaultButtonModel-style model
		 * fires no action as pressed drops. The toggle is posted with invokeLater to run after the
		 * current event is handled.
		 */
		public void stateChanged(ChangeEvent e) {
			if (button.getDropDownMenu() == null)
				return;
			ButtonModel model = button.getModel();
			if (model.isPressed() && model.isArmed()
					&& (button.isAlwaysDropDown() || isDropDownTriggered())) {
				model.setArmed(false);
				model.setPressed(false);
				SwingUtilities.invokeLater(this);
			}
		}

		/**
		 * Runs on the event thread through the UI installed at that moment.
		 */
		public void run() {
			((BasicSxButtonUI) button.getSxButtonUI()).toggleDropDown(button);
		}
	}

	/**
	 * Resolved on first use by createUI and used as its lock.
	 */
	static Class classCache;

	/**
	 * Asks the look and feel for a delegate on every call. Only when it differs from the shared
	 * instance's delegate does a locked re-check run: the first delegate is set in place, and a
	 * later change starts a new shared instance.
	 */
	public static ComponentUI createUI(JComponent c) {
		ButtonUI delegateUI = (ButtonUI) SxLookAndFeel.createComponentUI(
				"ButtonUI", c);
		if (sharedInstance.delegateUI != delegateUI) {
			Class lockClass = classCache != null ? classCache : (classCache = classForName("com.norvoza.swing.plaf.basic.BasicSxButtonUI"));
			synchronized (lockClass) {
				if (sharedInstance.delegateUI != delegateUI) {
					if (sharedInstance.delegateUI != null)
						sharedInstance = new BasicSxButtonUI();
					sharedInstance.delegateUI = delegateUI;
				}
			}
		}
		return sharedInstance;
	}

	protected ButtonUI delegateUI;

	/**
	 * Returns the delegate of this instance; the button argument is not used.
	 */
	public ButtonUI getDelegateUI(JSxButton button) {
		return delegateUI;
	}

	/**
	 * Listeners are captured before and after the delegate installs and merged, so those the
	 * delegate adds are also routed through the _ButtonListener. Defaults come before listeners,
	 * and keyboard actions come last.
	 */
	public void installUI(JComponent c) {
		JSxButton b = (JSxButton) c;
		MouseListener[] mouseListeners = b.getMouseListeners();
		delegateUI.installUI(c);
		mouseListeners = SwingUtil.mergeMouseListeners(mouseListeners, b
				.getMouseListeners());
		installDefaults(b);
		installListeners(b, mouseListeners);
		installKeyboardActions(b);
	}

	protected void installDefaults(JSxButton b) {
		installBorder(b);
	}

	/**
	 * Does nothing without a drop-down menu. An already wrapped border is left alone, so the
	 * "border" event fired by setBorder here re-enters through updateBorder and stops at the
	 * instanceof check.
	 */
	protected void installBorder(JSxButton b) {
		if (b.getDropDownMenu() == null)
			return;
		Border orgBorder = b.getBorder();
		if (orgBorder != null
				&& !(orgBorder instanceof BasicBorders._SxButtonBorder)) {
			Border newBorder = (Border) borderCache.get(orgBorder);
			if (newBorder == null) {
				newBorder = createSxButtonBorder(orgBorder);
				// Only look-and-feel borders are cached; a border set by the application gets a
				// new wrapper on each call.
				if (orgBorder instanceof UIResource)
					borderCache.put(orgBorder, newBorder);
			}
			if (newBorder != orgBorder)
				b.setBorder(newBorder);
		}
	}

	protected BasicBorders._SxButtonBorder createSxButtonBorder(
			Border underlyingBorder) {
		// Colors are read from the current look-and-feel defaults when the wrapper is built;
		// cached wrappers keep them.
		UIDefaults table = UIManager.getLookAndFeelDefaults();
		return new BasicBorders._SxButtonBorder(underlyingBorder, table
				.getColor("Button.foreground"), table
				.getColor("Button.shadow"),
				table.getColor("Button.darkShadow"), table
						.getColor("Button.light"));
	}

	protected _ButtonListener createButtonListener(JSxButton b,
			MouseListener[] mouseListeners) {
		return new _ButtonListener(b, mouseListeners);
	}

	protected void installListeners(JSxButton b, MouseListener[] mouseListeners) {
		_ButtonListener buttonListener = createButtonListener(b, mouseListeners);
		if (buttonListener == null)
			return;
		// Keyed by this UI instance, so uninstallListeners on the same instance finds the
		// listener.
		b.putClientProperty(this, buttonListener);
		// A state saved by an earlier uninstall wins over isEnabled, which may reflect
		// auto-disable rather than the user; it is removed after use.
		if (b.getClientProperty("norvozaOrgEnabled") != null) {
			buttonListener
					.setOrgEnabled(((Boolean) b
							.getClientProperty("norvozaOrgEnabled"))
							.booleanValue());
			b.putClientProperty("norvozaOrgEnabled", null);
		} else
			buttonListener.setOrgEnabled(b.isEnabled());
		// The captured listeners are removed, so mouse events reach the button only through the
		// _ButtonListener.
		for (int i = 0; i < mouseListeners.length; i++)
			b.removeMouseListener(mouseListeners[i]);
		b.addMouseListener(buttonListener);
		b.addPropertyChangeListener(buttonListener);
		JPopupMenu dropDownMenu;
		if ((dropDownMenu = b.getDropDownMenu()) != null) {
			dropDownMenu.addPopupMenuListener(buttonListener);
			dropDownMenu.addContainerListener(buttonListener);
		}
		b.addFocusListener(buttonListener);
		ButtonModel model = b.getModel();
		model.addChangeListener(buttonListener);
	}

	protected void installKeyboardActions(JSxButton b) {
		SwingUtilities.replaceUIInputMap(b, JComponent.WHEN_FOCUSED,
				getFocusInputMap(JComponent.WHEN_FOCUSED, b));
		SwingUtilities.replaceUIActionMap(b, getActionMap(b));
	}

	ActionMap getActionMap(JSxButton b) {
		return createActionMap(b);
	}

	/**
	 * The first button parents the shared "SxButton.focusInputMap" to its UI input map. A button
	 * whose UI input map differs gets a map from "SxButton.newFocusInputMap" parented to its own,
	 * cached per parent map. Conditions other than WHEN_FOCUSED return null.
	 */
	InputMap getFocusInputMap(int condition, JSxButton b) {
		if (condition == JComponent.WHEN_FOCUSED) {
			InputMap focusInputMap;
			focusInputMap = (InputMap) UIManager.get("SxButton.focusInputMap");
			if (focusInputMap.getParent() == null)
				focusInputMap.setParent(SwingUtilities.getUIInputMap(b,
						condition));
			else if (focusInputMap.getParent() != SwingUtilities.getUIInputMap(
					b, condition)) {
				if (inputMapCache == null)
					inputMapCache = new WeakHashMap();
				InputMap buttonInputMap = SwingUtilities.getUIInputMap(b,
						condition);
				InputMap sxButtonInputMap = (InputMap) inputMapCache
						.get(buttonInputMap);
				if (sxButtonInputMap == null) {
					sxButtonInputMap = (InputMap) UIManager
							.get("SxButton.newFocusInputMap");
					sxButtonInputMap.setParent(buttonInputMap);
					if (buttonInputMap != null)
						inputMapCache.put(buttonInputMap, sxButtonInputMap);
				}
				focusInputMap = sxButtonInputMap;
			}
			return focusInputMap;
		}
		return null;
	}

	/**
	 * Parenting to the existing UI action map keeps the delegate's actions; "down" opens the menu
	 * only for an enabled JSxButton source.
	 */
	ActionMap createActionMap(JSxButton b) {
		ActionMap actionMap = new ActionMapUIResource();
		actionMap.setParent(SwingUtilities.getUIActionMap(b));
		actionMap.put("down", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!(e.getSource() instanceof JSxButton))
					return;
				JSxButton b = (JSxButton) e.getSource();
				if (!b.isEnabled())
					return;
				b.setDropDownVisible(true);
			}
		});
		return actionMap;
	}

	/**
	 * Reverse of installUI; the border is unwrapped before the delegate uninstalls.
	 */
	public void uninstallUI(JComponent c) {
		uninstallKeyboardActions((JSxButton) c);
		uninstallListeners((JSxButton) c);
		uninstallBorder((JSxButton) c);
		delegateUI.uninstallUI(c);
	}

	protected void uninstallBorder(JSxButton b) {
		restoreBorder(b);
	}

	/**
	 * Removes one wrapper level; any other border is left as is.
	 */
	protected void restoreBorder(JSxButton b) {
		Border border = b.getBorder();
		if (border instanceof BasicBorders._SxButtonBorder)
			b.setBorder(((BasicBorders._SxButtonBorder) border)
					.getUnderlyingBorder());
	}

	/**
	 * The client property is cleared even when no listener is found. The delegate's listeners held
	 * by the chained listener are re-added, and the user's enabled state is saved for reinstall.
	 */
	protected void uninstallListeners(JSxButton b) {
		_ButtonListener buttonListener = (_ButtonListener) b
				.getClientProperty(this);
		b.putClientProperty(this, null);
		if (buttonListener == null)
			return;
		ButtonModel model = b.getModel();
		model.removeChangeListener(buttonListener);
		b.removeFocusListener(buttonListener);
		JPopupMenu dropDownMenu;
		if ((dropDownMenu = b.getDropDownMenu()) != null) {
			dropDownMenu.removeContainerListener(buttonListener);
			dropDownMenu.removePopupMenuListener(buttonListener);
		}
		b.removePropertyChangeListener(buttonListener);
		b.removeMouseListener(buttonListener);
		MouseListener[] mouseListeners = buttonListener.getMouseListeners();
		for (int i = 0; i < mouseListeners.length; i++)
			b.addMouseListener(mouseListeners[i]);
		b.putClientProperty("norvozaOrgEnabled", buttonListener.isOrgEnabled()
				? Boolean.TRUE : Boolean.FALSE);
	}

	protected void uninstallKeyboardActions(JSxButton b) {
		SwingUtilities.replaceUIInputMap(b, JComponent.WHEN_FOCUSED, null);
		SwingUtilities.replaceUIActionMap(b, null);
	}

	/**
	 * True only while the menu is visible and this button is its invoker, so a menu shown from
	 * another component counts as hidden.
	 */
	public boolean isDropDownVisible(JSxButton b) {
		return b.getDropDownMenu() != null
				&& b.getDropDownMenu().getInvoker() == b ? b
				.getDropDownMenu().isVisible() : false;
	}

	/**
	 * Checks only the menu's visibility, not its invoker; showing goes through
	 * SwingUtil.showPopupNearComponent.
	 */
	public void setDropDownVisible(JSxButton b, boolean visible) {
		JPopupMenu dropDownMenu = b.getDropDownMenu();
		if (dropDownMenu != null && dropDownMenu.isVisible() != visible) {
			if (visible)
				SwingUtil.showPopupNearComponent(dropDownMenu, b);
			else
				dropDownMenu.setVisible(false);
		}
	}

	public void toggleDropDown(JSxButton b) {
		setDropDownVisible(b, !isDropDownVisible(b));
	}

	/**
	 * The delegate paints first, then the trigger hook draws over it.
	 */
	public void paint(Graphics g, JComponent c) {
		JSxButton b = (JSxButton) c;
		delegateUI.paint(g, c);
		paintDropDownTrigger(g, b);
	}

	/**
	 * While text is hidden, the "norvozaGetTextNull" property is set for the duration of painting.
	 */
	public void update(Graphics g, JComponent c) {
		JSxButton b = (JSxButton) c;
		if (!b.isShowText())
			b.putClientProperty("norvozaGetTextNull", b);

		// While the menu is open, the model is made to look pressed for this paint only, and every
		// flag is restored in finally. With always drop-down the whole button looks pressed.
		// Otherwise the body is painted with rollover only and the trigger is painted armed and
		// pressed; for example, width 80 with a trigger 16 wide clips the body to x 0 to 64.
		if (isDropDownVisible(b)
				&& b.getModel() instanceof SxDefaultButtonModel) {
			SxDefaultButtonModel dropDownVisibleModel = (SxDefaultButtonModel) b
					.getModel();
			boolean oldArmed = dropDownVisibleModel.isArmed();
			boolean oldPressed = dropDownVisibleModel.isPressed();
			boolean oldRollover = dropDownVisibleModel.isRollover();
			try {
				if (b.isAlwaysDropDown()) {
					dropDownVisibleModel.setArmedTemporarily(true);
					dropDownVisibleModel.setPressedTemporarily(true);
					dropDownVisibleModel.setRolloverTemporarily(true);
					delegateUI.update(g, c);
					paintDropDownTrigger(g, b);
				} else {
					Rectangle oldClip = g.getClipBounds();
					Border border = b.getBorder();
					Rectangle dropDownTriggerBounds = border instanceof BasicBorders._SxButtonBorder ? ((BasicBorders._SxButtonBorder) border)
							.getDropDownTriggerBounds(b)
							: new Rectangle(0, 0, 0, 0);
					dropDownVisibleModel.setRolloverTemporarily(true);
					g.setClip(oldClip.intersection(new Rectangle(0, 0, b
							.getWidth()
							- dropDownTriggerBounds.width, b.getHeight())));
					delegateUI.update(g, c);
					paintDropDownTrigger(g, b);
					dropDownVisibleModel.setArmedTemporarily(true);
					dropDownVisibleModel.setPressedTemporarily(true);
					g
							.setClip(oldClip
									.intersection(dropDownTriggerBounds));
					delegateUI.update(g, c);
					paintDropDownTrigger(g, b);
					g.setClip(oldClip);
				}
			} finally {
				dropDownVisibleModel.setArmedTemporarily(oldArmed);
				dropDownVisibleModel.setPressedTemporarily(oldPressed);
				dropDownVisibleModel.setRolloverTemporarily(oldRollover);
			}
		} else {
			delegateUI.update(g, c);
			paintDropDownTrigger(g, b);
		}

		if (!b.isShowText())
			b.putClientProperty("norvozaGetTextNull", null);
	}

	// Hook for subclasses; paints nothing by default.
	protected void paintDropDownTrigger(Graphics g, JSxButton b) {
	}

	/**
	 * The "norvozaGetTextNull" property is set around the delegate call while text is hidden and
	 * cleared in finally, even if the delegate throws.
	 */
	public Dimension getPreferredSize(JComponent c) {
		JSxButton b = (JSxButton) c;
		if (!b.isShowText())
			b.putClientProperty("norvozaGetTextNull", b);
		try {
			return delegateUI.getPreferredSize(c);
		} finally {
			if (!b.isShowText())
				b.putClientProperty("norvozaGetTextNull", null);
		}
	}

	/**
	 * Same text-hiding bracket as getPreferredSize.
	 */
	public Dimension getMinimumSize(JComponent c) {
		JSxButton b = (JSxButton) c;
		if (!b.isShowText())
			b.putClientProperty("norvozaGetTextNull", b);
		try {
			return delegateUI.getMinimumSize(c);
		} finally {
			if (!b.isShowText())
				b.putClientProperty("norvozaGetTextNull", null);
		}
	}

	/**
	 * Same text-hiding bracket as getPreferredSize.
	 */
	public Dimension getMaximumSize(JComponent c) {
		JSxButton b = (JSxButton) c;
		if (!b.isShowText())
			b.putClientProperty("norvozaGetTextNull", b);
		try {
			return delegateUI.getMaximumSize(c);
		} finally {
			if (!b.isShowText())
				b.putClientProperty("norvozaGetTextNull", null);
		}
	}

	/**
	 * Hit testing and the accessibility queries below go straight to the delegate.
	 */
	public boolean contains(JComponent c, int x, int y) {
		return delegateUI.contains(c, x, y);
	}

	public int getAccessibleChildrenCount(JComponent c) {
		return delegateUI.getAccessibleChildrenCount(c);
	}

	public Accessible getAccessibleChild(JComponent c, int i) {
		return delegateUI.getAccessibleChild(c, i);
	}

	// Resolves the class used as lock in createUI.
	static Class classForName(String name) {
		// A missing class is rethrown as NoClassDefFoundError, with the lookup failure attached as
		// its cause.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
