/*
 * Stand-in for the BlowfishJ library, which no package registry serves: a small working
 * replacement with only the members this project calls, doing the work with the JDK's
 * Blowfish cipher (Blowfish/ECB/NoPadding).
 */
package BlowfishJ;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish in ECB mode over blocks of 8 bytes.
 */
public class BlowfishECB {

    /** Size of a cipher block in bytes. */
    public static final int BLOCKSIZE = 8;

    private byte[] key;

    private Cipher encryptor;

    private Cipher decryptor;

    /**
     * @param key the key material
     * @param off where the key starts in the array
     * @param len the key length in bytes (4 to 56)
     */
    public BlowfishECB(byte[] key, int off, int len) {
        this.key = Arrays.copyOfRange(key, off, off + len);
        try {
            SecretKeySpec spec = new SecretKeySpec(this.key, "Blowfish");
            encryptor = Cipher.getInstance("Blowfish/ECB/NoPadding");
            encryptor.init(Cipher.ENCRYPT_MODE, spec);
            decryptor = Cipher.getInstance("Blowfish/ECB/NoPadding");
            decryptor.init(Cipher.DECRYPT_MODE, spec);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Blowfish is not available for this key", e);
        }
    }

    /**
     * Checks the cipher against the published all-zero test vector of Blowfish.
     *
     * @return true when the cipher gives the expected result both ways
     */
    public static boolean selfTest() {
        byte[] zero = new byte[BLOCKSIZE];
        byte[] expected = {(byte) 0x4e, (byte) 0xf9, (byte) 0x97, (byte) 0x45,
            (byte) 0x61, (byte) 0x98, (byte) 0xdd, (byte) 0x78};
        BlowfishECB ecb = new BlowfishECB(zero, 0, zero.length);
        byte[] block = new byte[BLOCKSIZE];
        ecb.encrypt(block, 0, block, 0, BLOCKSIZE);
        boolean ok = Arrays.equals(block, expected);
        ecb.decrypt(block, 0, block, 0, BLOCKSIZE);
        ecb.cleanUp();
        return ok && Arrays.equals(block, zero);
    }

    /**
     * The JDK cipher does not expose its key schedule, so S-box collisions can't be looked
     * for; a key made of one repeated byte is the weakness this check reports.
     *
     * @return true for a weak key
     */
    public boolean weakKeyCheck() {
        for (byte b : key) {
            if (b != key[0]) {
                return false;
            }
        }
        return true;
    }

    /** Forgets the key. */
    public void cleanUp() {
        if (key != null) {
            Arrays.fill(key, (byte) 0);
        }
        key = null;
        encryptor = null;
        decryptor = null;
    }

    /**
     * Encrypts len bytes (a multiple of 8); in and out may be the same array.
     *
     * @return the number of bytes written
     */
    public int encrypt(byte[] in, int inPos, byte[] out, int outPos, int len) {
        return run(encryptor, in, inPos, out, outPos, len);
    }

    /**
     * Decrypts len bytes (a multiple of 8); in and out may be the same array.
     *
     * @return the number of bytes written
     */
    public int decrypt(byte[] in, int inPos, byte[] out, int outPos, int len) {
        return run(decryptor, in, inPos, out, outPos, len);
    }

    private static int run(Cipher cipher, byte[] in, int inPos, byte[] out, int outPos, int len) {
        try {
            return cipher.doFinal(in, inPos, len - len % BLOCKSIZE, out, outPos);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
