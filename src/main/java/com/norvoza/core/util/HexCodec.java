/*
 * Converts bytes to and from uppercase hexadecimal ASCII, two characters per byte. toHex splits
 * each byte into two nibbles and indexes hexDigits. fromHex maps each character back through
 * hexDecodeTable, which the static block builds once and which accepts both upper and lower case
 * letters.
 */
package com.norvoza.core.util;

public final class HexCodec {

    /**
     * Used to build output as Hex.
     */
    private static final byte[] hexDigits = "0123456789ABCDEF".getBytes();

    /**
     * Used to build input as Hex.
     */
    private static byte[] hexDecodeTable = new byte[255];

    static {
        for (int i = 0; i < 255; i++)
            hexDecodeTable[i] = -1;

        for (int i = '9'; i >= '0'; i--)
            hexDecodeTable[i] = (byte) (i - '0');

        for (int i = 'F'; i >= 'A'; i--)
            hexDecodeTable[i] = (byte) (i - 'A' + 10);

        for (int i = 'f'; i >= 'a'; i--)
            hexDecodeTable[i] = (byte) (i - 'a' + 10);
    }

    public static byte[] toHex(final byte[] bytes) {

        final int nrBytes = bytes.length;

        final byte[] result = new byte[2 * nrBytes];

        for (int i = 0; i < nrBytes; i++) {

            // The mask keeps negative bytes in range: 0x3C gives high 3 and low 12, written as '3'
            // and 'C'.
            final int high = (bytes[i] & 0xf0) >> 4;
            final int low = (bytes[i] & 0x0f);

            result[2 * i] = hexDigits[high];
            result[2 * i + 1] = hexDigits[low];
        }

        return result;
    }

    public static byte[] fromHex(final byte[] encoded) {

        // Integer division means an odd trailing character is not read; "3C" decodes to the single
        // byte 0x3C.
        final int nrBytes = encoded.length / 2;

        final byte[] result = new byte[nrBytes];

        for (int i = 0; i < nrBytes; i++) {

            final int top = hexDecodeTable[encoded[i * 2]] << 4;
            final int bottom = hexDecodeTable[encoded[i * 2 + 1]];
            result[i] = (byte) (top | bottom);
        }

        return result;
    }
}
