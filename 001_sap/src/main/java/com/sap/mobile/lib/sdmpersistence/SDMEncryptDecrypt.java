package com.sap.mobile.lib.sdmpersistence;

import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * This class is designed as utility for encryption and decryption algorithms.
 * It provides encrypting and decrypting streams.
 * It also initializes cipher and provides with the needed algorithms.
 */
@Deprecated
class SDMEncryptDecrypt {

    protected SecretKey mSecretKey;
    protected Cipher mCipher;
    protected ISDMLogger mLogger;
    protected String mLogTag = "SDMEncryptDecrypt";

    /**
     * Starts at 0, which equals ENCRYPT. This matches the encrypt-mode init in the constructor, so
     * the first encryptStream call does not reinitialize the cipher.
     */
    private int mCipherStatus;
    protected final int ENCRYPT = 0;
    protected final int DECRYPT = 1;

    /**
     * The constructor of the class.
     *
     * @param secretKey Encryption key.
     * @param cipherType Type of symmetric encryption.
     * @param logger Used for logging.
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     */
    @Deprecated
    public SDMEncryptDecrypt(SecretKey secretKey, String cipherType, ISDMLogger logger) throws
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // The logger and key are checked before anything is stored, so a null argument fails
        // without any log entry.
        if (logger == null) {
            throw new IllegalArgumentException();
        }
        if (secretKey == null) {
            throw new IllegalArgumentException();
        }
        mLogger = logger;
        mSecretKey = secretKey;
        // Throws NoSuchAlgorithmException or NoSuchPaddingException when the transformation named
        // by cipherType is not available.
        mCipher = Cipher.getInstance(cipherType);
        /* Initialize encrypt cipher */
        mCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    /**
     * Returns encryption stream.
     *
     * @param os Output stream.
     * @return Output stream for encrypting.
     * @throws InvalidKeyException
     */
    @Deprecated
    public OutputStream encryptStream(OutputStream os) throws InvalidKeyException {
        if (os == null) {
            mLogger.e(mLogTag, "Input stream is null");
            throw new IllegalArgumentException();
        }
        // Every returned stream wraps the same mCipher, so a change of mode here also
        // reinitializes the cipher under any stream still open from an earlier call.
        initCipher(ENCRYPT);
        return new CipherOutputStream(os, mCipher);
    }

    /**
     * Returns decryption stream.
     *
     * @param in Input stream.
     * @return Input stream for decrypting.
     * @throws InvalidKeyException
     */
    @Deprecated
    public InputStream decryptStream(InputStream in) throws InvalidKeyException {
        if (in == null) {
            mLogger.e(mLogTag, "Input stream is null");
            throw new IllegalArgumentException();
        }
        initCipher(DECRYPT);
        return new CipherInputStream(in, mCipher);
    }

    /**
     * Initialize Cipher.
     *
     * @param encryption Cipher mode.
     * @throws InvalidKeyException
     */
    protected void initCipher(int encryption) throws InvalidKeyException {
        // The init is skipped when the mode is unchanged. Values other than ENCRYPT and DECRYPT
        // leave both the cipher and mCipherStatus untouched.
        if (encryption == mCipherStatus) {
            return;
        }
        if (encryption == ENCRYPT) {
            mCipher.init(Cipher.ENCRYPT_MODE, mSecretKey);
            mLogger.i(mLogTag, "Cipher initialized successfully");
            mCipherStatus = ENCRYPT;
        } else if (encryption == DECRYPT) {
            mCipher.init(Cipher.DECRYPT_MODE, mSecretKey);
            mLogger.i(mLogTag, "Cipher initialized successfully");
            mCipherStatus = DECRYPT;
        }
    }
}
