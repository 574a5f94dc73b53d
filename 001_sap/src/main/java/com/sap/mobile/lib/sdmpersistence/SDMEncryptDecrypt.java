package com.sap.mobile.lib.sdmpersistence;

import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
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
     * @throws GeneralSecurityException
     */
    @Deprecated
    public OutputStream encryptStream(OutputStream os) throws GeneralSecurityException {
        if (os == null) {
            mLogger.e(mLogTag, "Input stream is null");
            throw new IllegalArgumentException();
        }
        initCipher(ENCRYPT);
        return new CipherOutputStream(os, mCipher);
    }

    /**
     * Returns decryption stream.
     *
     * @param in Input stream.
     * @return Input stream for decrypting.
     * @throws GeneralSecurityException
     */
    @Deprecated
    public InputStream decryptStream(InputStream in) throws GeneralSecurityException {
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
     * @throws GeneralSecurityException
     */
    protected void initCipher(int encryption) throws GeneralSecurityException {
        // A new Cipher each time, so every returned stream keeps its own.
        mCipher = Cipher.getInstance(mCipher.getAlgorithm());
        if (encryption == ENCRYPT) {
            mCipher.init(Cipher.ENCRYPT_MODE, mSecretKey);
            mLogger.i(mLogTag, "Cipher initialized successfully");
        } else if (encryption == DECRYPT) {
            mCipher.init(Cipher.DECRYPT_MODE, mSecretKey);
            mLogger.i(mLogTag, "Cipher initialized successfully");
        }
    }
}
