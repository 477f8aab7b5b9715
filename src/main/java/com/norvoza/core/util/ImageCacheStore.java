package com.norvoza.core.util;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Process-wide cache of class-path images. Images are held through soft references so memory
 * pressure can drop them, and failed loads are remembered.
 */
final class ImageCacheStore {
    /**
     * Singleton object that marks that image loading has failed already
     * and we don't wish to try load the image again.
     */
    private static final Object missingMarker = new Object();
    
    private static final HashMap imageCache = new HashMap();

    private static final HashMap referenceKeys = new HashMap();

    /**
     * Returns the cached image, or loads it once. A resource that failed to load returns null on
     * every later call and is not retried.
     */
    static Image loadImage(String resource, ClassLoader loader) {
        Object val;
        synchronized (imageCache) {
            val = imageCache.get(resource);
        }
        if (val == missingMarker) {
            return null;
        }
        if (val != null) {
            val = ((Reference) val).get();
        }
        if (val != null) {
            return (Image) val;
        }
        // Repeats the lookup under the lock, because another thread may have loaded the image or
        // recorded a miss since the first check.
        synchronized (imageCache) {
            val = imageCache.get(resource);
            if (val == missingMarker) {
                return null;
            }
            if (val != null) {
                val = ((Reference) val).get();
            }
            if (val != null) {
                return (Image) val;
            }

            String imageStr;
            // ClassLoader resource names take no leading slash, so "/icons/a.png" becomes
            // "icons/a.png".
            if (resource.startsWith("/")) {
                imageStr = resource.substring(1);
            } else {
                imageStr = resource;
            }
            URL r;
            if (loader != null) {
                r = loader.getResource(imageStr);
            } else {
                r = ImageCacheStore.class.getClassLoader().getResource(imageStr);
            }
            Image result = (r == null) ? null : Toolkit.getDefaultToolkit().createImage(r);

            if (result != null) {
                // The cache holds the converted copy, not the toolkit image.
                result = copyToCompatibleImage(result);
                ImageReference ref = new ImageReference(result);
                imageCache.put(resource, ref);
                referenceKeys.put(ref, resource);
                return result;
            } else {
                // Records the miss under the caller's key, with the slash kept, so the next lookup
                // finds it.
                imageCache.put(resource, missingMarker);
                return null;
            }
        }
    }

    /**
     * Draws the image into a BufferedImage that matches the screen and then flushes the source.
     * The size is read only after ImageIcon has waited for loading, so it is known.
     */
    final static Image copyToCompatibleImage(final Image image) {
        BufferedImage bufferedImage;
        // ImageIcon blocks until the image data is loaded
        new ImageIcon(image);
        bufferedImage = createCompatibleImage(
                image.getWidth(null), image.getHeight(null));
        Graphics g = bufferedImage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        image.flush();
        return bufferedImage;
    }

    /**
     * Built from the default screen's configuration, so drawing the result needs no conversion.
     * This needs a non-headless environment.
     */
    final static BufferedImage createCompatibleImage(int width, int height) {
        final GraphicsEnvironment ge =
                GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice gd = ge.getDefaultScreenDevice();
        final GraphicsConfiguration gc = gd.getDefaultConfiguration();

        final ColorModel cm = gc.getColorModel(Transparency.BITMASK);

        final WritableRaster wr = cm.createCompatibleWritableRaster(width,
                height);
        return new BufferedImage(cm, wr, cm.isAlphaPremultiplied(), null);
    }

    /**
     * Get the cache for images. The keys are any objects that identify
     * the image, e.g. the resource names. The stored values are soft references
     * to the images.
     *
     * @return an HashMap containing mappings between keys and soft references
     * to images
     */
    static HashMap getImageCache() {
        return imageCache;
    }
    
    /**
     * Get the map for readonly image keys. The mapping is from the soft 
     * reference to the image to the image-cache key.
     * This map must be accessed while holding a lock on the image cache map,
     * that is, when calling {@link #getImageCache()}.
     * The reason for this synchronization is that the both maps must be
     * accessed atomically with a lock on the image cache map.
     * 
     * @return an HashMap containing a mapping from the soft reference to an
     *         an image to the image cache key of that image.
     */
    static HashMap getReferenceKeys() {
        return referenceKeys;
    }


    /**
     * Soft reference for the images.
     * The run method of the reference (@see Runnable) is called on cleaning,
     * we associate this run method with removing of the expired data!
     */
    final static class ImageReference extends SoftReference
            implements Runnable {

        public ImageReference(Object toRef) {
            super(toRef, ObjectUtil.getActiveReferenceQueue());
        }

        /**
         * Runs on the reference queue thread after the image has been collected. It takes the same
         * lock as loadImage.
         */
        public void run() {
            synchronized (ImageCacheStore.getImageCache()) {
                Object key = ImageCacheStore.getReferenceKeys().remove(this);
                ImageCacheStore.getImageCache().remove(key);
            }
        }
    }


}
