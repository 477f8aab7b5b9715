package com.norvoza.swing.plaf.basic;

import com.norvoza.core.util.ImageCache;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

// Inner class to render the icon.
class BasicSxCalendarPaneUI$1 extends JPanel {

	// This class is intended to scale the image to the available space dynamically.
	Icon icon;

	/**
	 * Shown copy of icon, fitted to the space inside the insets.
	 */
	Icon scaledIcon;

	BasicSxCalendarPaneUI$1() {
		this(null);
	}

	BasicSxCalendarPaneUI$1(LayoutManager layout) {
		super(layout);
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
	}

	/**
	 * Only an ImageIcon is scaled. Other icons, and any icon in a panel with no inner space, are
	 * shown unscaled.
	 */
	private void updateScaledIcon() {
		if (icon == null)
			scaledIcon = null;
		else if (!(icon instanceof ImageIcon))
			scaledIcon = icon;
		else {
			Insets insets = getInsets();
			int width = getWidth();
			int height = getHeight();
			if (width - insets.left - insets.right > 0
					&& height - insets.top - insets.bottom > 0)
				scaledIcon = ImageCache.scaleIcon(icon, width - insets.left
						- insets.right, height - insets.top - insets.bottom);
			else
				scaledIcon = icon;
		}
	}

	/**
	 * Rescales on every resize, so the icon keeps following the panel size.
	 */
	protected void processComponentEvent(ComponentEvent e) {
		if (e.getID() == ComponentEvent.COMPONENT_RESIZED)
			updateScaledIcon();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (scaledIcon != null) {
			Insets insets = getInsets();
			scaledIcon.paintIcon(this, g, insets.left, insets.top);
		}
	}

	/**
	 * Scales at once using the current size; before layout this is the unscaled icon.
	 */
	void setIcon(Icon icon) {
		this.icon = icon;
		updateScaledIcon();
	}
}
