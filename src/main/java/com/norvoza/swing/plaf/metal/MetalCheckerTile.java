/*
 * Holds one 64 by 64 image of a dot pattern on a background color, built once in the constructor
 * and afterwards only read. matches decides whether a cached tile can serve a request: the device
 * configurations must be equal or both null, and all three colors must be equal.
 */
package com.norvoza.swing.plaf.metal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;

class MetalCheckerTile {

    /**
     * This size is static and shared by every tile, and the icon steps by it when repeating the
     * image.
     */
    static Dimension tileSize = new Dimension(64, 64);
    transient Image image;
    Color primaryColor;
    Color secondaryColor;
    Color backgroundColor;
    private GraphicsConfiguration gc;

    public MetalCheckerTile(GraphicsConfiguration gc, Color primaryColor, Color secondaryColor,
		      Color backgroundColor) {
	this.gc = gc;
	this.primaryColor = primaryColor;
	this.secondaryColor = secondaryColor;
	this.backgroundColor = backgroundColor;
	// paintTile draws into image, so the image has to be created first.
	createImage();
	paintTile();
    }

    public boolean matches(GraphicsConfiguration gc, Color primary,
			   Color secondary, Color background) {
	if (this.gc != null) {
	    if (!this.gc.equals(gc)) {
		return false;
	    }
	}
	else if (gc != null) {
	    return false;
	}
	return (primaryColor.equals(primary) && secondaryColor.equals(secondary)
		&& backgroundColor.equals(background));
    }

    public Image getImage() {
	return image;
    }

    public Dimension getTileSize() {
	return tileSize;
    }

    private void paintTile() {
	Graphics g = image.getGraphics();

	g.setColor(backgroundColor);
	g.fillRect(0, 0, tileSize.width, tileSize.height);

	g.setColor(primaryColor);
	// Each 4 by 4 cell gets primary dots at (0,0) and (2,2), then secondary dots at (1,1) and
	// (3,3), and the other twelve pixels stay background. A drawLine with equal endpoints sets a
	// single pixel.
	for (int x = 0; x < tileSize.width; x += 4) {
	    for (int y = 0; y < tileSize.height; y += 4) {
                g.drawLine(x, y, x, y);
                g.drawLine(x + 2, y + 2, x + 2, y + 2);
            }
        }

	g.setColor(secondaryColor);
        for (int x = 0; x < tileSize.width; x += 4) {
            for (int y = 0; y < tileSize.height; y += 4) {
                g.drawLine(x + 1, y + 1, x + 1, y + 1);
                g.drawLine(x + 3, y + 3, x + 3, y + 3);
	    }
	}
	g.dispose();
    }

    private void createImage() {
	if (this.gc != null) {
	    // With a device configuration, the image uses a format compatible with that device.
	    // Otherwise, a three-entry indexed palette holds exactly the background, primary and
	    // secondary colors.
	    image = gc.createCompatibleImage(tileSize.width, tileSize.height);
	}
	else {
	    int[] cmap = new int[] {
		backgroundColor.getRGB(),
		primaryColor.getRGB(),
		secondaryColor.getRGB()
	    };
	    // Indices 0, 1 and 2 map to background, primary and secondary, and -1 means no index is
	    // transparent.
	    IndexColorModel cm = new IndexColorModel(8, 3, cmap, 0, false,
						     -1,
						     DataBuffer.TYPE_BYTE);
	    image = new BufferedImage(tileSize.width, tileSize.height,
				      BufferedImage.TYPE_BYTE_INDEXED,
				      cm);
	}
    }
}
