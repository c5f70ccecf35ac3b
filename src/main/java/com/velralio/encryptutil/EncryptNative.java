/*
 * Wraps AES encryption and decryption in static helpers. CBC with PKCS5 padding runs under either
 * a caller-supplied key and IV or a default pair fetched from the native library, and ECB runs
 * under a separate native key. The byte-array entry points either call the Cipher wrappers
 * directly or go through applyOperation, which hands a preallocated buffer to a CipherOperation
 * whose *IntoBuffer helper fills it and reports the length. The string helpers add UTF-8 and
 * lowercase hex encoding on top and return a caller default instead of throwing. Nothing is
 * cached: every call builds a new Cipher and asks the native side for its key material again.
 */
package com.velralio.encryptutil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptNative {

    /**
     * Fills the output buffer from the input and returns how many bytes it wrote; applyOperation
     * sizes that buffer and trims it to the returned count.
     */
    private interface CipherOperation {
        int process(byte[] encrypted, byte[] buf) throws EncryptException;
    }
    
    /** key・iv長（byte） */
    static final private int BLOCK_SIZE = 16;

    /** Load native library. */
    static {
        try {
            // Any Throwable from loading is swallowed, so class initialization always succeeds
            // even when the library cannot be loaded.
            System.loadLibrary("encryptutil");
        } catch (Throwable e) {
            // NOP
        }
    }

    /** Don't allow instance generation of this class. */
    private EncryptNative() {
        // NOP
    }

    /** get key (native) */
    private static native byte[] jniGetKey();

    /** get iv (native) */
    private static native byte[] jniGetIv();

    /** get MebiusPasswordEncryptionKey (native) */
    private static native byte[] jniGetMebiusPasswordEncryptionKey();

    /**
     * Get AES Encrypted data (in java).
     */
    static private int encryptIntoBuffer(byte[] data, int dataSize, byte[] buf, int bufSize, final byte[] key, final byte[] iv)
            throws EncryptException {
        final int encryptedDataSize;
        // The ciphertext comes back as a fresh array and is then copied into buf, so buf must hold
        // the padded length: PKCS5 padding always adds 1 to 16 bytes up to a multiple of 16, e.g.
        // 20 plaintext bytes become 32.
        byte[] encryptedData = encryptAesCbc(data, key, iv);
        if (encryptedData == null) {
            encryptedDataSize = -1;
        } else {
            System.arraycopy(encryptedData, 0, buf, 0, encryptedData.length);
            encryptedDataSize = encryptedData.length;
        }
        return encryptedDataSize;
    }
    
    private static byte[] applyOperation(byte[] data, CipherOperation op) throws EncryptException {
        if (data == null)
            throw new NullPointerException();
        // Sixteen extra bytes cover the largest growth padding can cause, so encryption output
        // always fits; e.g. 16 input bytes pad to 32, exactly the buffer size. Decrypted output is
        // always shorter than its input, so it fits too.
        final int requiredSize = data.length + BLOCK_SIZE;
        byte[] buf = new byte[requiredSize];
        int resultSize;
        // Runtime failures inside the operation, such as an ArrayIndexOutOfBoundsException from
        // copying into buf or a NullPointerException, become EncryptException; only
        // IllegalArgumentException passes through unwrapped.
        try {
            resultSize = op.process(data, buf);
            
        } catch(IllegalArgumentException e) {
            throw e;
            
        } catch(RuntimeException e) {
            throw new EncryptException(e);
        }
        // A zero length also lands here, so an empty result (decrypting the encryption of zero
        // bytes) ends in InternalError instead of an empty array; decryptWithDefaults and
        // decryptAesCbc have no such check.
        if (resultSize <= 0) {
            throw new InternalError("Encryption internal error");
        }
        byte[] result = new byte[resultSize];
        System.arraycopy(buf, 0, result, 0, resultSize);
        return result;
    }

    /**
     * A exception-less variant for convenience.
     * Converts bytes (as hex string) to string (in UTF8).
     * @param data Encoded data as hex.
     * @param decDataSize max decoded size
     * @param defaultValue A default value if anything went wrong
     * @return The decoded data, or defaultValue = null if anything went wrong.
     */
    public static String decryptHexString(@Nonnull String data, int decDataSize, @Nullable String defaultValue) {
        String str = defaultValue;
        // Null or empty input skips all work and yields defaultValue.
        if (null != data && data.length() > 0)
        {
            // Two hex digits make one byte; with an odd length the last character is never read,
            // e.g. 5 characters give 2 bytes.
            int dataLength = data.length() / 2;
            byte aAesEncryptedData[] = new byte[dataLength]; 
            for (int i = 0; i < dataLength; i++) 
            {   // 2文字ずつ取り出す
                try {
                    // Always parses the first two characters because each iteration deletes them
                    // from data afterwards; a pair that is not valid base-16 returns defaultValue
                    // at once.
                    aAesEncryptedData[i] = (byte)Integer.parseInt(data.substring(0, 2), 16);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
                data = new StringBuilder(data).delete(0, 2).toString();
            }
            // Decrypts with the native default key and IV; failures there are also mapped to
            // defaultValue.
            str = decryptToString(aAesEncryptedData, decDataSize, defaultValue);
        }
        return str;
    }
    
    /**
     * A convenience variant of EncryptNative.decrypt().
     * Converts encrypted bytes to decoded String (assuming UTF-8).
     * @param aesEncryptedData Encrypted data (binary)
     * @param decDataSize max decoded size
     * @param defaultValue A default value if anything went wrong
     * @return The decoded data, or defaultValue = null if anything went wrong.
     */
    public static String decryptToString(@Nonnull byte[] aesEncryptedData, int decDataSize, @Nullable String defaultValue) {
        String str = defaultValue;
        if (null != aesEncryptedData && aesEncryptedData.length > 0)
        {
            try { 
                // Ciphertext longer than decDataSize + 16 bytes is refused without decrypting,
                // e.g. with decDataSize 16 a 48-byte input returns defaultValue.
                if( aesEncryptedData.length > (decDataSize + BLOCK_SIZE) )
                {   // 渡されたバッファサイズが不十分。
                    str = defaultValue;
                }
                else
                {
                    byte aDecryptedData[] = new byte[decDataSize];
                    // The whole plaintext is copied into aDecryptedData, so a plaintext longer
                    // than decDataSize throws there and the catch below returns defaultValue, e.g.
                    // 32 bytes of ciphertext holding 20 bytes of text with decDataSize 16.
                    int aDecryptedDataSize = decryptIntoBufferDefault(aesEncryptedData, aesEncryptedData.length, aDecryptedData, decDataSize);
                    byte aDecryptedData2[] = new byte[aDecryptedDataSize];
                    System.arraycopy(aDecryptedData, 0, aDecryptedData2, 0, aDecryptedDataSize);
                    // Malformed UTF-8 is replaced by the String constructor rather than reported,
                    // so it does not lead to defaultValue.
                    str = new String(aDecryptedData2, "UTF-8");
                }
            }
            catch(Exception e) {
                // Every Exception lands here, including EncryptException from a wrong key or bad
                // padding and the copy failures above.
                str = defaultValue;
            }
        }
        return str;
    }
    
    /**
     * Decrypt the data.
     * @param data Encrypted data
     * @return Decrypted data
     * @throws EncryptException Thrown when decryption failed
     */
    public static byte[] decrypt(@Nonnull byte[] data) throws EncryptException {
        // Routes through applyOperation with the native default key and IV, so an empty plaintext
        // raises InternalError and runtime failures are wrapped.
        return applyOperation(data, new CipherOperation() {
            public int process(byte[] input, byte[] output)
                    throws EncryptException {
                return decryptIntoBufferDefault(input, input.length, output, output.length);
            }
        });
    }

    /**
     * Decrypt using the key and iv.
     * @param data Encrypted data
     * @param key A key
     * @param iv An IV
     * @return Decrypted data
     * @throws EncryptException Thrown when decryption failed
     */
    public static byte[] decryptWithKeyAndIv(@Nonnull  byte[] data, @Nonnull byte[] key, @Nonnull byte[] iv) throws EncryptException {
        // Checked before applyOperation, whose catch would otherwise wrap a NullPointerException
        // from these arguments into EncryptException.
        if (key == null || iv == null) throw new NullPointerException();
        return applyOperation(data, new CipherOperation() {
            public int process(byte[] input, byte[] output)
                    throws EncryptException {
                return decryptIntoBuffer(input, input.length, output, output.length, key, iv);
            }
        });
    }

    /**
     * Decrypt using the default key and iv.
     * @param data Encrypted data
     * @return Decrypted data
     * @throws EncryptException Thrown when decryption failed
     */
    public static byte[] decryptWithDefaults(@Nonnull byte[] data) throws EncryptException {
        // Calls the Cipher wrapper directly, so unlike decrypt there is no working buffer and an
        // empty plaintext comes back as an empty array.
        return decryptAesCbc(data, getDefaultKey(), getDefaultIv());
    }

    /**
     * Decrypt AES with CBC.
     * This method is the wrapper method of javax.crypto methods.
     * 
     * @param aesEncryptedData encrypted data
     * @return decrypted data
     */
    public static byte[] decryptAesCbc(@Nonnull byte[] aesEncryptedData, @Nonnull byte[] key, @Nonnull byte[] iv) throws EncryptException {
        if(aesEncryptedData == null || key == null || iv == null) {
            throw new NullPointerException();
        }
        try
        {
            // A new Cipher per call means no state is shared between calls. The key must be 16, 24
            // or 32 bytes and the IV 16 bytes; otherwise init throws, and that is rethrown as
            // EncryptException.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec sksDec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivDec = new IvParameterSpec(iv);
    
            cipher.init(Cipher.DECRYPT_MODE, sksDec, ivDec);
            // A wrong key or IV, or altered ciphertext, usually surfaces here as
            // BadPaddingException; a length that is not a multiple of 16 gives
            // IllegalBlockSizeException. Both become EncryptException.
            return cipher.doFinal(aesEncryptedData);
        }
        catch(NoSuchAlgorithmException e) {
            throw new EncryptException(e);
            
        } catch (NoSuchPaddingException e) {
            throw new EncryptException(e);
            
        } catch (IllegalBlockSizeException e) {
            throw new EncryptException(e);
            
        } catch (InvalidKeyException e) {
            throw new EncryptException(e);
            
        } catch (InvalidAlgorithmParameterException e) {
            throw new EncryptException(e);
            
        } catch (BadPaddingException e) {
            throw new EncryptException(e);
        }
    }
    
    /**
     * Decrypt using the Mebius key.
     * @param data Encrypted data
     * @return Decrypted data
     * @throws EncryptException Thrown when decryption failed
     */
    public static byte[] decryptWithMebiusKey(@Nonnull  byte[] data) throws EncryptException {
        return decryptAesEcb(data, getMebiusKey());
    }
    
    /**
     * Decrypt AES with ECB.
     * This method is the wrapper method of javax.crypto methods.
     * 
     * @param aesEncryptedData encrypted data
     * @return decrypted data
     */
    public static byte[] decryptAesEcb(@Nonnull  byte[] aesEncryptedData, @Nonnull byte[] key) throws EncryptException {
        if(aesEncryptedData == null || key == null) {
            throw new NullPointerException();
        }
        try
        {
            // ECB takes no IV and processes each 16-byte block on its own, so init receives only
            // the key. If the installed provider does not offer this transformation name,
            // getInstance throws and the error is wrapped as EncryptException.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            SecretKeySpec sksDec = new SecretKeySpec(key, "AES");

            cipher.init(Cipher.DECRYPT_MODE, sksDec);
            return cipher.doFinal(aesEncryptedData);
        }
        catch(NoSuchAlgorithmException e) {
            throw new EncryptException(e);
            
        } catch (NoSuchPaddingException e) {
            throw new EncryptException(e);
            
        } catch (IllegalBlockSizeException e) {
            throw new EncryptException(e);
            
        } catch (InvalidKeyException e) {
            throw new EncryptException(e);
            
        } catch (BadPaddingException e) {
            throw new EncryptException(e);
        }
    }

    /**
     * A exception-less variant for convenience.
     * Converts string (in UTF8) to bytes (as hex string).
     * @param data Plain text data to encode.
     * @param decDataSize not used
     * @param defaultValue A default value if anything went wrong
     * @return The hex string encoded data, or defaultValue = null if anything went wrong.
     */
    public static String encryptToHexString(@Nonnull String data, int decDataSize, @Nullable String defaultValue) {
        String str = defaultValue;
        // Null or empty text returns defaultValue without encrypting.
        if (null != data && data.length() > 0)
        {
            try { 
                byte[] data2 = data.getBytes("UTF-8");
                int requiredSize = data2.length + BLOCK_SIZE;
                byte buf[] = new byte[requiredSize];
                // Encrypts under the native default key and IV; encryptIntoBuffer copies the
                // ciphertext into buf and returns its length, e.g. 5 bytes of text give 16.
                int bufSize = encryptIntoBufferDefault(data2, data2.length, buf, requiredSize);
                byte[] encryptedData = new byte[bufSize];
                System.arraycopy(buf, 0, encryptedData, 0, bufSize);
                StringBuilder sb = new StringBuilder(); 
                for (int i=0; i<bufSize; i++)
                {   // 各バイト値を16進数に変換し、16進数2けたになるように右詰
                    // Masking with 0xff turns a negative byte into 0 to 255, and single digits get
                    // a leading zero, e.g. byte -6 gives fa and 5 gives 05. Every byte thus
                    // becomes exactly two lowercase characters, which decryptHexString reads back
                    // in pairs.
                    String hex = Integer.toHexString(encryptedData[i]&0xff);
                    if (1==hex.length())
                            hex = "0" + hex;
                    sb.append(hex);
                }
    
                String sResult[] =  // index 0:暗号化文字列 index 1:文字数
                {
                    sb.toString(),
                    String.valueOf(sb.toString().length())
                };
                // Only the hex string is returned; 16 ciphertext bytes give 32 characters.
                str = sResult[0].toString();
            }
            catch(Exception e) {
                // Any failure, including an EncryptException from the native key or the cipher,
                // yields defaultValue.
                str = defaultValue;
            }
        }
        return str;
    }

    /**
     * Encrypt data using the default S/Ws key and iv.
     * This method will allocate a buffer internally.
     * @param data Plain text data
     * @return Encrypted data
     * @throws EncryptException Thrown when encryption failed
     */
    public static byte[] encrypt(@Nonnull byte[] data) throws EncryptException {
        return applyOperation(data, new CipherOperation() {
            public int process(byte[] input, byte[] output)
                    throws EncryptException {
                return encryptIntoBufferDefault(input, input.length, output, output.length);
            }
        });
    }

    /**
     * Encrypt using the key and iv.
     * This method will allocate a buffer internally.
     * @param data Plain text data
     * @param key A key
     * @param iv An IV
     * @return Encrypted data
     * @throws EncryptException Thrown when encryption failed
     */
    public static byte[] encryptWithKeyAndIv(@Nonnull byte[] data, @Nonnull final byte[] key, @Nonnull final byte[] iv) throws EncryptException {
        // Same early null check as decryptWithKeyAndIv, keeping a null key or IV a plain
        // NullPointerException.
        if (key == null || iv == null) throw new NullPointerException();
        return applyOperation(data, new CipherOperation() {
            public int process(byte[] input, byte[] output)
                    throws EncryptException {
                return encryptIntoBuffer(input, input.length, output, output.length, key, iv);
            }
        });
    }

    /**
     * Encrypt using the default key and iv.
     * @param data Plain text data
     * @return Encrypted data
     * @throws EncryptException Thrown when encryption failed
     */
    public static byte[] encryptWithDefaults(@Nonnull byte[] data) throws EncryptException {
        // Bypasses applyOperation and returns the Cipher output directly.
        return encryptAesCbc(data, getDefaultKey(), getDefaultIv());
    }
    
    /**
     * Encrypt AES with CBC.
     * This method is the wrapper method of javax.crypto methods.
     * 
     * @param data data to encrypt (NULL is not acceptable)
     * @param key key
     * @param iv iv
     * @return encrypted data
     */
    public static byte[] encryptAesCbc(@Nonnull byte[] data, @Nonnull byte[] key, @Nonnull byte[] iv) throws EncryptException {
        if(data == null || key == null || iv == null) {
            throw new NullPointerException();
        }
        try
        {
            // Mirrors decryptAesCbc in ENCRYPT_MODE, so the same key and IV reverse it. The output
            // length is the input rounded up to the next multiple of 16, always adding at least
            // one byte.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec sksEnc = new SecretKeySpec(key, "AES");
            IvParameterSpec ivEnc = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, sksEnc, ivEnc);
            return cipher.doFinal(data);
        }
        catch(NoSuchAlgorithmException e) {
            throw new EncryptException(e);
            
        } catch (NoSuchPaddingException e) {
            throw new EncryptException(e);
            
        } catch (IllegalBlockSizeException e) {
            throw new EncryptException(e);
            
        } catch (InvalidKeyException e) {
            throw new EncryptException(e);
            
        } catch (InvalidAlgorithmParameterException e) {
            throw new EncryptException(e);
            
        } catch (BadPaddingException e) {
            throw new EncryptException(e);
        }
    }

    /**
     * Encrypt using the Mebius key.
     * @param data Plain text data
     * @return Encrypted data
     * @throws EncryptException Thrown when encryption failed
     */
    public static byte[] encryptWithMebiusKey(@Nonnull byte[] data) throws EncryptException {
        return encryptAesEcb(data, getMebiusKey());
    }
        
    /**
     * Encrypt AES with ECB.
     * This method is the wrapper method of javax.crypto methods.
     * 
     * @param data data to encrypt (NULL is not acceptable)
     * @param key key
     * @return encrypted data
     */
    public static byte[] encryptAesEcb(@Nonnull byte[] data, @Nonnull byte[] key) throws EncryptException {
        if(data == null || key == null) {
            throw new NullPointerException();
        }
        try
        {
            // Same transformation and key handling as decryptAesEcb, so ciphertext made here
            // decrypts there; output is padded to a multiple of 16.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            SecretKeySpec sksEnc = new SecretKeySpec(key, "AES");

            cipher.init(Cipher.ENCRYPT_MODE, sksEnc);

            return cipher.doFinal(data);
        }
        catch(NoSuchAlgorithmException e) {
            throw new EncryptException(e);
            
        } catch (NoSuchPaddingException e) {
            throw new EncryptException(e);
            
        } catch (IllegalBlockSizeException e) {
            throw new EncryptException(e);
            
        } catch (InvalidKeyException e) {
            throw new EncryptException(e);
            
        } catch (BadPaddingException e) {
            throw new EncryptException(e);
        }
    }

    /**
     * Return default IV of S/Ws.
     * @return IV (Initialization Vector)
     */
    public static byte[] getDefaultIv() {
        // Fetched from native code on every call; the Java side keeps no copy.
        return jniGetIv();
    }

    /**
     * Return default key of S/Ws.
     * @return Key
     */
    public static byte[] getDefaultKey() {
        return jniGetKey();
    }

    /**
     * Return Mebius key
     * @return Key
     */
    public static byte[] getMebiusKey() {
        return jniGetMebiusPasswordEncryptionKey();
    }
    
    private static int decryptIntoBufferDefault(byte[] aesEncryptedData, int aesEncryptedDataSize, byte[] aDecryptedData, int decDataSize) throws EncryptException {
        // Fetches the default key and IV from native code on each call, then decrypts with CBC
        // into the caller's buffer.
        return decryptIntoBuffer(aesEncryptedData, aesEncryptedDataSize, aDecryptedData, decDataSize, getDefaultKey(), getDefaultIv());
    }
    
    static private int decryptIntoBuffer(byte[] aesEncryptedData, int aesEncryptedDataSize, byte[] aDecryptedData, int decDataSize, final byte[] key, final byte[] iv) throws EncryptException {
        final int decryptedDataSize;
        // The number of bytes written comes from the plaintext itself. A buffer shorter than that
        // raises ArrayIndexOutOfBoundsException, which applyOperation wraps and decryptToString
        // turns into defaultValue.
        final byte[] decryptedData = decryptAesCbc(aesEncryptedData, key, iv);
        if (decryptedData == null) {
            decryptedDataSize = -1;
        } else {
            System.arraycopy(decryptedData, 0, aDecryptedData, 0, decryptedData.length);
            decryptedDataSize = decryptedData.length;
        }
        return decryptedDataSize;
    }

    private static int encryptIntoBufferDefault(byte[] data, int dataSize, byte[] buf, int bufSize)
            throws EncryptException {
        // Encryption counterpart of decryptIntoBufferDefault, using the same native key and IV.
        return encryptIntoBuffer(data, dataSize, buf, bufSize, getDefaultKey(), getDefaultIv());
    }
}
