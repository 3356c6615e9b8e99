package bytes;

import java.nio.ByteBuffer;

public class ByteUtils {

    /**
     * Konvertiert ein Bytearray in eine Liste von Hexadezimalzahlen.
     */
    public static String toHexString(byte[] bytes) {
        String hexChars = "0123456789ABCDEF";

        if (bytes == null) bytes = new byte[0];

        StringBuilder hex = new StringBuilder();

        hex.append('[');

        boolean first = true;
        for (byte b : bytes) {
            if (!first) hex.append(", ");

            // Masking with 0xF0 keeps the sign bits out before the shift. For example, {0x0A, -1}
            // gives "[0A, FF]".
            hex.append(hexChars.charAt((b & 0xF0) >> 4));
            hex.append(hexChars.charAt((b & 0x0f)));

            first = false;
        }

        hex.append(']');

        return hex.toString();
    }

    /**
     * Durchsucht in einem byte-Array, ob dieses byte-Array mit einem paramter byte-Array beginnt.
     */
    public static boolean startsWith(byte[] largeByteArray, byte[] prefix) {

        if (largeByteArray.length < prefix.length) return false;

        for (int i = 0; i < prefix.length; i++) {
            if (largeByteArray[i] != prefix[i]) return false;
        }

        return true;
    }

    /**
     * Konvertiert die ersten 2 byte in einen Integer.
     * @param twoBytes  // two bytes
     * @return Returns the 16 bit unsigned integer value read.
     */
    public static int readUInt16(byte[] twoBytes) {
        // This is big-endian, and the zero high bytes keep the result between 0 and 65535. For
        // example, {0x01, 0x02} gives 258. Arrays shorter than two bytes throw.
        return ByteUtils.bytesToInt(new byte[]{0, 0, twoBytes[0], twoBytes[1]});
    }

    /**
     * Ein byte als positiven Integer (zwischen 0 und 255).
     * @param unsignedByte // the byte to be converted to an integer.
     * @return Returns the 8 bit unsigned integer value read.
     */
    public static int unsignedByte(byte unsignedByte) {
        // The mask stops sign extension, so (byte) 0xFF gives 255 rather than -1.
        return (int) unsignedByte & 0xFF;
    }

    /**
     * parst 4 byte (32 bit) in einen int.
     */
    public static int bytesToInt(byte[] bytes) {
        // ByteBuffer reads big-endian and uses only the first four bytes; fewer than four throws
        // BufferUnderflowException.
        return ByteBuffer.wrap(bytes).getInt();
    }

    /**
     * Kehrt die Reihenfolge des Arrays in Java um.
     */
    public static void reverse(byte[] data) {

        int len = data.length;

        // The array is reversed in place; an odd-length array keeps its middle byte where it is.
        for (int i = 0; i < len / 2; i++) {
            // get the left and right side
            byte l = data[i];
            byte r = data[len - 1 - i];

            // swap
            data[i] = r;
            data[len - 1 - i] = l;
        }
    }
}
