package com.norvoza.core.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Public access to the process-wide image cache, and icon helpers.
 */
public class ImageCache {

    private ImageCache() {
    }

    /**
     * Returns the class-path image, loaded once; null when the resource is missing. A null loader
     * uses the loader of this library.
     */
    public static Image getImage(String resource, ClassLoader loader) {
        return ImageCacheStore.loadImage(resource, loader);
    }

    /**
     * Returns a copy of the icon scaled to the given size.
     */
    public static Icon scaleIcon(Icon icon, int width, int height) {
        Image image;
        if (icon instanceof ImageIcon) {
            image = ((ImageIcon) icon).getImage();
        } else {
            image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
        }
        return new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    /**
     * Returns an icon of the given size that paints nothing.
     */
    public static Icon createBlankIcon(final int width, final int height) {
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
            }

            public int getIconWidth() {
                return width;
            }

            public int getIconHeight() {
                return height;
            }
        };
    }
}
