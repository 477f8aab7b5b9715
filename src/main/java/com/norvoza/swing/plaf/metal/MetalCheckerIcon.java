/*
 * An icon that fills its area with a checker pattern by repeating a fixed-size tile image and
 * clipping the last row and column. A tile is looked up first in this icon's last used tile and
 * then in a static cache shared by all icons. The cache is keyed by device configuration and the
 * three colors. A new tile is created and cached only when none matches.
 */
package com.norvoza.swing.plaf.metal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;

class MetalCheckerIcon implements Icon {

    protected int halfWidth;
    protected int halfHeight;
    protected Color primaryColor;
    protected Color secondaryColor;
    protected Color backgroundColor;
    /**
     * The cache is shared by every instance and only grows. Each lookup scans it from the start.
     */
    protected static Vector cache = new Vector();
    protected MetalCheckerTile pattern;

    public MetalCheckerIcon(int width, int  height, Color primary, Color secondary,
		      Color bg) {
	setIconSize(width, height);
	setColors(primary, secondary, bg);
    }

    private MetalCheckerTile lookupPattern(GraphicsConfiguration gc,
					   Color primary, Color secondary,
					   Color bg) {
	if (pattern != null && pattern.matches(gc, primary,
					       secondary, bg)) {
	    return pattern;
	}

	MetalCheckerTile tile = null;
	for (Enumeration e = cache.elements(); e.hasMoreElements(); ) {
	    MetalCheckerTile candidate = (MetalCheckerTile)e.nextElement();
	    if (candidate.matches(gc, primary, secondary, bg)) {
		tile = candidate;
		break;
	    }
	}
	if (tile == null) {
	    // The only caller passes these three fields as primary, secondary and bg, so the new tile
	    // matches the request it was built for.
	    tile = new MetalCheckerTile(gc, primaryColor, secondaryColor,
				      backgroundColor);
	    cache.addElement(tile);
	}

	return tile;
    }

    public void setIconSize(int width, int height) {
	// Sizes are stored halved, so odd values round down to even. For example, a width of 15 gives
	// halfWidth 7 and an icon width of 14.
	halfWidth = width / 2;
	halfHeight = height / 2;
    }

    public void setColors(Color primary, Color secondary, Color bg) {
	primaryColor = primary;
	secondaryColor = secondary;
	backgroundColor = bg;
    }

    public void paintIcon(Component c, Graphics g,
			  int x, int y) {
	GraphicsConfiguration gc = null;
	// gc stays null for a plain Graphics, which makes the tile build its own indexed image.
	if (g instanceof Graphics2D)
	    gc = ((Graphics2D)g).getDeviceConfiguration();
	// The found tile is kept in pattern, so the next paint with the same device and colors skips
	// the cache scan.
	pattern = lookupPattern(gc, primaryColor, secondaryColor,
				backgroundColor);

	int patternWidth = pattern.getTileSize().width;
	int patternHeight = pattern.getTileSize().height;
	int xCount = getIconWidth();
	int yCount = getIconHeight();

	int startX = x;
	int endX = x + xCount;
	int endY = y + yCount;

	while (y < endY) {
	    int h = Math.min(endY - y, patternHeight);
	    x = startX;
	    while (x < endX) {
		int w = Math.min(endX - x, patternWidth);
		// Only the top-left w by h part of the tile is copied, so the last column and row are
		// clipped rather than scaled. With a 64-pixel tile and a 100-pixel icon, the second column
		// gets w = 36.
		g.drawImage(pattern.getImage(),
			    x, y, x + w, y + h,
			    0, 0, w, h,
			    null);
		x += patternWidth;
	    }
	    y += patternHeight;
	}
    }

    public int getIconWidth() {
	return 2*halfWidth;
    }

    public int getIconHeight() {
	return 2*halfHeight;
    }
}
