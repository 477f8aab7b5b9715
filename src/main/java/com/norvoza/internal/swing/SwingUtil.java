package com.norvoza.internal.swing;

import com.norvoza.core.util.SystemInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Swing 工具类,包含一些swing JDiagram类所需的方法。
 * 
 * 
 */
public class SwingUtil
{

	private SwingUtil()
	{
	}

	/**
	 * 返回SystemInfo.isXpThemeActive()的结果
	 */
	public static boolean isSupported()
	{
		return SystemInfo.isXpThemeActive();
	}

	private static MouseListener[] EMPTY_MOUSE_LISTENERS = new MouseListener[0];

	private static MouseMotionListener[] EMPTY_MOUSE_MOTION_LISTENERS = new MouseMotionListener[0];

	/**
	 * Finds which listeners exist in target but not base and returns them as
	 * new array. If both arrays start with the same listener, the extra
	 * listeners are taken from the end of target in reverse order, otherwise
	 * from its start.
	 * 
	 * 只从目标侦听器返回，不从基类侦听器返回
	 * 
	 * @param base
	 *            基础侦听器
	 * @param target
	 *            所有侦听器，可能在基础上安装其他内容
	 * @return only the listeners in target but not in base
	 */
	public static MouseListener[] mergeMouseListeners(MouseListener[] base, MouseListener[] target)
	{
		// When target is not longer than base, a shared empty array is returned.
		if (target.length > base.length) {

			int diff = target.length - base.length;
			MouseListener[] result = new MouseListener[diff];

			// Only the lengths and the first element are compared, not membership. Example: base
			// [a,b] and target [a,b,c,d] give [d,c]; target [c,d,a,b] gives [c,d].
			if (base.length == 0 || target[0] != base[0]) {

				for (int i = 0; i < diff; i++) {
					result[i] = target[i];
				}
			}
			else {

				for (int i = 0; i < diff; i++) {
					result[i] = target[target.length - i - 1];
				}
			}

			return result;
		}

		return EMPTY_MOUSE_LISTENERS;
	}

	/**
	 * 基于mousemotion listeners的两个数组返回一个数组, 只包含target中多出的侦听器
	 */
	public static MouseMotionListener[] mergeMouseMotionListeners(MouseMotionListener[] base, MouseMotionListener[] target)
	{
		if (target.length > base.length) {

			int diff = target.length - base.length;
			MouseMotionListener[] result = new MouseMotionListener[diff];

			if (base.length == 0 || target[0] != base[0]) {

				for (int i = 0; i < diff; i++) {
					result[i] = target[i];
				}
			}
			else {

				for (int i = 0; i < diff; i++) {
					result[i] = target[target.length - i - 1];
				}
			}

			return result;
		}

		return EMPTY_MOUSE_MOTION_LISTENERS;
	}

	/**
	 * 在组件下方显示菜单, 如果屏幕空间不足则显示在组件上方
	 */
	public static void showPopupNearComponent(JPopupMenu popup, JComponent invoker)
	{
		Dimension screenSize = invoker.getToolkit().getScreenSize();
		Point location = invoker.getLocationOnScreen();
		popup.pack();
		Dimension popupSize = popup.getPreferredSize();

		// Fits below only if the popup's bottom stays above the full screen height. Otherwise it
		// is shown above the invoker.
		if (location.y + invoker.getHeight() + popupSize.height < screenSize.height) {
			popup.show(invoker, 0, invoker.getHeight());
		}
		else {
			popup.show(invoker, 0, 0 - popupSize.height);
		}
	}

	/**
	 * 向按钮的所有操作侦听器发送动作事件。
	 * 只有组件是按钮（abstractbutton）并且有操作侦听器才返回true,否则返回false
	 */
	public static boolean fireButtonActionListeners(Component component, ActionEvent e)
	{
		if (!(component instanceof AbstractButton)) {
			return false;
		}

		AbstractButton button = (AbstractButton) component;
		ActionListener[] listeners = button.getActionListeners();
		ActionEvent ev = null;

		for (int i = 0; i < listeners.length; i++) {
			// Built once, and only when there is at least one listener, so all listeners get the
			// same event. The button is the source, and the button's own command is preferred over
			// that of e.
			if (ev == null) {
				String actionCommand = button.getActionCommand();

				if (actionCommand == null) {
					actionCommand = e.getActionCommand();
				}

				ev = new ActionEvent(button, ActionEvent.ACTION_PERFORMED, actionCommand, e.getWhen(), e.getModifiers());
			}

			listeners[i].actionPerformed(ev);
		}

		return listeners.length > 0;
	}

	/**
	 * Returns false if the given event is a key-typed event with alt down
	 * and control up.
	 */
	public static boolean shouldDispatchKey(KeyEvent e)
	{
		if (e.getID() == KeyEvent.KEY_TYPED) {
			int modifiers = e.getModifiers();

			// Only key-typed events are filtered. Alt together with Ctrl still dispatches.
			if ((modifiers & KeyEvent.ALT_MASK) != 0 && (modifiers & KeyEvent.CTRL_MASK) == 0) {
				return false;
			}
		}

		return true;
	}
}
