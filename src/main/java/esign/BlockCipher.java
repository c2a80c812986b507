package esign;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Block cipher that decrypts one block at a time with the key it is given. It is AES; the key's
 * characters (16 of them) are its bytes.
 */
public final class BlockCipher {

    /**
     * The size of a block in bytes.
     */
    public int blockSize = 16;

    private Cipher cipher;

    /**
     * @param key the key, 16 characters
     */
    public BlockCipher(String key) {
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Decrypts the block at inOffset of in into out at outOffset.
     */
    public final void processBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
        try {
            cipher.doFinal(in, inOffset, blockSize, out, outOffset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
