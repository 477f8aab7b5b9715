package com.norvoza.internal.swing.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.event.MouseInputListener;

/**
 * A MouseInputListener that dispatches all events to the given Mouse and
 * Mouse Motion listeners, combining them into one MouseInputListener unit.
 * 
 */
public class ChainedMouseInputListener implements MouseInputListener
{

	/**
	 * Empty arrays serve as defaults so the dispatch loops never need a null check.
	 */
	private static MouseListener[] EMPTY_MOUSE_LISTENERS = new MouseListener[0];

	private static MouseMotionListener[] EMPTY_MOUSE_MOTION_LISTENERS = new MouseMotionListener[0];

	/**
	 * Set when exactly one mouse listener was given
	 */
	private MouseListener singleMouseListener;

	/**
	 * Used when zero or more than one mouse listeners were given
	 */
	private MouseListener[] mouseListeners = EMPTY_MOUSE_LISTENERS;

	/**
	 * Set when exactly one mouse motion listener was given
	 */
	private MouseMotionListener singleMouseMotionListener;

	/**
	 * Used when zero or more than one mouse motion listeners were given
	 */
	private MouseMotionListener[] mouseMotionListeners = EMPTY_MOUSE_MOTION_LISTENERS;

	/**
	 * Builds this listener using the array of listeners as its members.
	 */
	public ChainedMouseInputListener(MouseListener[] mouse, MouseMotionListener[] motion)
	{
		// A null array keeps the empty default. A one-element array is unpacked to skip the loop.
		// Other arrays are stored without copying, so later changes by the caller alter dispatch.
		if (mouse != null) {
			if (mouse.length == 1) {
				// A one-element array holding null leaves both fields empty, so no mouse listener
				// receives events.
				singleMouseListener = mouse[0];
			}
			else {
				mouseListeners = mouse;
			}
		}
		if (motion != null) {
			if (motion.length == 1) {
				singleMouseMotionListener = motion[0];
			}
			else {
				mouseMotionListeners = motion;
			}
		}
	}

	/**
	 * Returns the array of MouseListeners or an array with 1 or 0 length
	 */
	public MouseListener[] getMouseListeners()
	{
		// The single case gets a fresh array. Otherwise the stored array, or the shared empty one,
		// is returned itself.
		if (singleMouseListener != null) {
			return new MouseListener[] { singleMouseListener };
		}
		return mouseListeners;
	}

	/**
	 * Returns the array of MouseMotionListeners or an array with 1 or 0 length
	 */
	public MouseMotionListener[] getMouseMotionListeners()
	{
		if (singleMouseMotionListener != null) {
			return new MouseMotionListener[] { singleMouseMotionListener };
		}
		return mouseMotionListeners;
	}

	/**
	 * Dispatches the given MouseEvent to all of its mouse listeners
	 */
	public void mouseClicked(MouseEvent e)
	{
		if (singleMouseListener != null) {
			singleMouseListener.mouseClicked(e);
		}
		else {
			// Listeners run in array order. An exception from one stops those after it.
			for (int i = 0; i < mouseListeners.length; i++) {
				mouseListeners[i].mouseClicked(e);
			}
		}
	}

	/**
	 * Dispatches the given MouseEvent to all of its mouse listeners
	 */
	public void mouseEntered(MouseEvent e)
	{
		if (singleMouseListener != null) {
			singleMouseListener.mouseEntered(e);
		}
		else {
			for (int i = 0; i < mouseListeners.length; i++) {
				mouseListeners[i].mouseEntered(e);
			}
		}
	}

	/**
	 * Dispatches the given MouseEvent to all of its mouse listeners
	 */
	public void mouseExited(MouseEvent e)
	{
		if (singleMouseListener != null) {
			singleMouseListener.mouseExited(e);
		}
		else {
			for (int i = 0; i < mouseListeners.length; i++) {
				mouseListeners[i].mouseExited(e);
			}
		}
	}

	/**
	 * Dispatches the given MouseEvent to all of its mouse listeners
	 */
	public void mousePressed(MouseEvent e)
	{
		if (singleMouseListener != null) {
			singleMouseListener.mousePressed(e);
		}
		else {
			for (int i = 0; i < mouseListeners.length; i++) {
				mouseListeners[i].mousePressed(e);
			}
		}
	}

	/**
	 * Dispatches the given MouseEvent to all of its mouse listeners
	 */
	public void mouseReleased(MouseEvent e)
	{
		if (singleMouseListener != null) {
			singleMouseListener.mouseReleased(e);
		}
		else {
			for (int i = 0; i < mouseListeners.length; i++) {
				mouseListeners[i].mouseReleased(e);
			}
		}
	}

	/**
	 * Dispatches the given MouseEvent to all of its mouse motion listeners
	 */
	public void mouseDragged(MouseEvent e)
	{
		if (singleMouseMotionListener != null) {
			singleMouseMotionListener.mouseDragged(e);
		}
		else {
			// Same order and stopping rule as the mouse listeners.
			for (int i = 0; i < mouseMotionListeners.length; i++) {
				mouseMotionListeners[i].mouseDragged(e);
			}
		}
	}

	/**
	 * Dispatches the given MouseEvent to all of its mouse motion listeners
	 */
	public void mouseMoved(MouseEvent e)
	{
		if (singleMouseMotionListener != null) {
			singleMouseMotionListener.mouseMoved(e);
		}
		else {
			for (int i = 0; i < mouseMotionListeners.length; i++) {
				mouseMotionListeners[i].mouseMoved(e);
			}
		}
	}

}// end ChainedMouseInputListener
