/*
 * Checks several small utility classes on their own: hex encoding and decoding, a map whose values
 * the garbage collector may reclaim, recursive array equality, resource bundle lookup, and image
 * loading and scaling. Each test builds its own inputs, and the class has no fields, so no state
 * passes between the methods.
 */
package com.norvoza.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvoza.swing.BundleKeys;

import java.awt.Image;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.Icon;

import org.junit.Test;

public class CoreUtilTest {

    @Test
    public void hexCodecRoundTrip() {
        byte[] data = {0, 1, (byte) 0xAB, (byte) 0xFF, 0x7F};
        // toHex is expected to write two uppercase digits per byte, so 0 becomes "00" and (byte)
        // 0xFF becomes "FF" with no sign extension.
        assertEquals("0001ABFF7F", new String(HexCodec.toHex(data)));
        // fromHex accepts both letter cases, so the lowercase "ab" and the uppercase "FF" decode
        // alike.
        assertArrayEquals(data, HexCodec.fromHex("0001abFF7F".getBytes()));
        // With an odd number of digits the trailing "F" is dropped: five digits give the two bytes
        // 0x41 and 0x42.
        assertArrayEquals(new byte[] {0x41, 0x42}, HexCodec.fromHex("4142F".getBytes()));
    }

    @Test
    public void weakValueMapDropsCollectedValues() throws Exception {
        WeakValueMap map = new WeakValueMap();
        // new String gives an instance distinct from the literal, and this local keeps it strongly
        // reachable through the collections below.
        String kept = new String("kept");
        map.put("a", kept);
        // Nothing else refers to this Object, so it becomes eligible for collection at once.
        map.put("b", new Object());
        // A separate String instance is passed here, so containsValue is expected to match by
        // equals, not by identity.
        assertTrue(map.containsValue(new String("kept")));
        // One System.gc call does not guarantee a collection, so this retries up to 20 times with
        // 50 ms pauses, about one second at most, and stops once "b" is gone.
        for (int i = 0; i < 20 && map.get("b") != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(map.get("b"));
        // A cleared entry must also vanish from containsKey, not merely read as null.
        assertFalse(map.containsKey("b"));
        assertSame(kept, map.put("a", kept));
        // With "b" gone only "a" is left, so the first value and the first entry must both be
        // kept.
        assertSame(kept, map.values().iterator().next());
        assertSame(kept, ((Map.Entry) map.entrySet().iterator().next()).getValue());
        assertSame(kept, map.remove("a"));
        assertTrue(map.isEmpty());
    }

    @Test
    public void deepEqualsComparesNestedArrays() {
        assertTrue(ObjectUtil.deepEquals(new Object[] {new int[] {1, 2}, "x", null},
                new Object[] {new int[] {1, 2}, "x", null}));
        assertFalse(ObjectUtil.deepEquals(new Object[] {new int[] {1, 2}}, new Object[] {new int[] {1, 3}}));
        // Equal contents in an int array and an Integer array still compare unequal.
        assertFalse(ObjectUtil.deepEquals(new int[] {1}, new Integer[] {new Integer(1)}));
        assertFalse(ObjectUtil.deepEquals(new int[] {1}, new int[] {1, 2}));
        // Two distinct String objects with the same text are expected to be unequal here, whereas
        // the two "x" literals above are one interned instance.
        assertFalse(ObjectUtil.deepEquals("a", new String("a")));
    }

    @Test
    public void bundleTextsAndMissingKey() {
        assertEquals("Today", BundleUtil.getString(BundleKeys.class, BundleKeys.UI_TODAY));
        try {
            // An unknown key must throw MissingResourceException; fail() is reached only if the
            // call returns normally.
            BundleUtil.getString(BundleKeys.class, "NO_SUCH_KEY");
            fail();
        } catch (MissingResourceException expected) {
        }
    }

    @Test
    public void imageCacheLoadsScalesAndRemembersMisses() {
        Image logo = ImageCache.getImage("/com/norvoza/swing/resources/simpritlogo.gif", null);
        // The second request must return the very same Image object, which shows the result is
        // cached.
        assertSame(logo, ImageCache.getImage("/com/norvoza/swing/resources/simpritlogo.gif", null));
        assertNull(ImageCache.getImage("no/such/image.gif", getClass().getClassLoader()));
        // Scaling a 40 by 30 blank icon must give exactly 24 by 24, even though the aspect ratio
        // changes.
        Icon scaled = ImageCache.scaleIcon(ImageCache.createBlankIcon(40, 30), 24, 24);
        assertEquals(24, scaled.getIconWidth());
        assertEquals(24, scaled.getIconHeight());
    }
}
