/*
 * Computes the reflected CRC-32 (polynomial 0xEDB88320) with a 256-entry table built once at class
 * load. It also reads and writes big-endian 32-bit integers in byte arrays.
 */
package unnamed;

public final class Crc32
{
    private static long[] crcTable;
    
    static {
        Crc32.crcTable = new long[256];
        for (int i = 0; i < 256; ++i) {
            long n = i;
            for (int j = 0; j < 8; ++j) {
                if ((n & 0x1L) == 0x1L) {
                    n = (0xEDB88320L ^ n >> 1);
                }
                else {
                    n >>= 1;
                }
                // The entry is overwritten on each of the 8 rounds, so it ends up holding the
                // value after the last shift.
                Crc32.crcTable[i] = n;
            }
        }
    }
    
    public static void writeInt(final int n, final byte[] array, final int n2) {
        array[n2] = (byte)((0xFF000000 & n) >> 24);
        array[n2 + 1] = (byte)((0xFF0000 & n) >> 16);
        array[n2 + 2] = (byte)((0xFF00 & n) >> 8);
        array[n2 + 3] = (byte)(0xFF & n);
    }
    
    public static int readInt(final byte[] array, final int n) {
        // Masking each byte with 0xFF undoes sign extension, so bytes 0x80 and above add their
        // unsigned value.
        return (0xFF & array[n]) << 24 | (0xFF & array[n + 1]) << 16 | (0xFF & array[n + 2]) << 8 | (0xFF & array[n + 3]);
    }
    
    /**
     * Checksums n2 bytes starting at offset n, using an all-ones starting value and a final XOR
     * with all ones.
     */
    public static int computeCrc(final byte[] array, final int n, final int n2) {
        long n3 = 0xFFFFFFFFL;
        for (int i = 0; i < n2; ++i) {
            // Only the low 8 bits of the sign-extended byte are used as the table index. The
            // running value stays positive, so shifting right by 8 brings in zeros.
            n3 = (Crc32.crcTable[(int)((n3 ^ (long)array[i + n]) & 0xFFL)] ^ n3 >> 8);
        }
        return (int)(n3 ^ 0xFFFFFFFFL);
    }
}
