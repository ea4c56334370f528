/*
 * Stand-in for the BlowfishJ library, which no package registry serves: a small working
 * replacement with only the members this project calls.
 */
package BlowfishJ;

/**
 * Conversions between bytes and hexadecimal strings.
 */
public final class BinConverter {

    private static final char[] HEXTAB = "0123456789abcdef".toCharArray();

    private BinConverter() {
    }

    /**
     * @return the bytes as a lower-case hexadecimal string, two digits a byte
     */
    public static String bytesToHexStr(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEXTAB[(b >> 4) & 0x0f]).append(HEXTAB[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Converts hexadecimal digits to bytes, at most numBytes of them, stopping at the end of
     * the string.
     *
     * @param hex the digits
     * @param dst where the bytes go
     * @param srcPos the first digit to read
     * @param dstPos the first byte to write
     * @param numBytes the largest number of bytes to write
     * @return the number of bytes written
     */
    public static int hexStrToBytes(String hex, byte[] dst, int srcPos, int dstPos, int numBytes) {
        int count = Math.min(numBytes, (hex.length() - srcPos) / 2);
        for (int i = 0; i < count; i++) {
            int pos = srcPos + 2 * i;
            dst[dstPos + i] = (byte) Integer.parseInt(hex.substring(pos, pos + 2), 16);
        }
        return count;
    }
}
