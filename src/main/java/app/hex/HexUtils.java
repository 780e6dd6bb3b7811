/*
 * Converts between hexadecimal text and byte arrays. hexToBytes reads the characters in pairs and
 * accepts digits in either case. It rejects odd lengths and any non-hex character. bytesToHex
 * writes two uppercase digits per byte, using the shared digit table.
 */
package app.hex;

public abstract class HexUtils {

    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    public static byte[] hexToBytes(String hexStr) {
        char[] hexChars = hexStr.toCharArray();
        // Odd lengths are rejected before the loop, so reading the low nibble at i + 1 can never
        // run past the end of the array.
        if ((hexChars.length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] bytes = new byte[hexChars.length >> 1];
        int i = 0;
        int highIndex = 0;
        while (i < hexChars.length) {
            // Character.digit returns -1 for anything outside 0-9, a-f and A-F, which turns into
            // an exception that reports the bad index.
            int high = Character.digit(hexChars[i], 16);
            if (high == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + i);
            }
            // highIndex always equals i, so lowIndex is the index of the low nibble character
            int lowIndex = highIndex + 1;
            int low = Character.digit(hexChars[lowIndex], 16);
            if (low == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + lowIndex);
            }

            int next = i + 2;
            // lowIndex is odd, so lowIndex >> 1 is the pair index; "A5" gives high 10, low 5, byte 0xA5.
            bytes[lowIndex >> 1] = (byte) (((high << 4) | low) & 255);
            highIndex = lowIndex + 1;
            i = next;
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift removes sign extension: byte 0xA5 is -91, shifting it gives
            // -6, and masking gives 10, so "A" is written, then "5".
            hex.append(hexDigits[(b >> 4) & 0xf]).append(hexDigits[b & 0xf]);
        }
        return hex.toString();
    }
}
