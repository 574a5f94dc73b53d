package com.sap.mobile.lib.sdmpersistence;

import android.app.ActivityManager;
import android.util.Log;

import com.sap.mobile.lib.sdmcache.ISDMCache;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tool for persisting data.
 * in secure mode the persisted data is encrypted. in order to enable encrypted persistence a secret key should be provided
 * either in the constructor or using method {@link SDMPersistence#setEncryptionKey(byte[], String)}. 
 * in secure mode persisted files will have #S postfix. This is easiest way to identify the secure files.
 * Aware that deleteFiles will delete all the files of the other mode in persistence folder.
 * This class is thread safe
 * 
 */
@Deprecated
public class SDMPersistence implements ISDMPersistence, ISDMPreferenceChangeListener {

    private static final String DEFAULT_ENCRYPTION_ALGORITHM = "AES";
    private static final int DEFAULT_ENCRYPTION_KEYSIZE = 128; // 128 bit key
    private static final String UTF8 = "UTF-8";
    protected static final String SECURE_POSTFIX = "#S";
    protected static final String CACHE_KEY = "SDM#Cache";
    protected ISDMLogger logger;
    protected static final String mLogTag = "SDMPersistence";
    // The folder, where the persitence data will be committed
    protected File defaultFolder;
    // An Integer representing the value of the currently set log level
    protected Integer mLogLevel;
    // A value representing the setting of the secure persistence
    protected Boolean secureMode;
    // A Instance which handles the Encryption/Decryption
    protected SDMEncryptDecrypt encDec;
    // A lock Object
    static Object lockObject = new Object();
    // A String with the Cipher Transformation to be used
    protected String mCipherTransformation;
    // The Buffersize for Bytestreams
    protected int bufferSize;
    protected ActivityManager activityManager;

    /**
     * Creates a Key which will be used for Encryption and Decryption
     * 
     * @return Returns the KeyBytes
     * 
     */
    @Deprecated
    public static byte[] generateSecretKey() throws NoSuchAlgorithmException {
        // AES with a 128-bit size yields a 16-byte encoded key.
        KeyGenerator lGen = KeyGenerator.getInstance(DEFAULT_ENCRYPTION_ALGORITHM);
        lGen.init(DEFAULT_ENCRYPTION_KEYSIZE);
        SecretKey lKey = lGen.generateKey();
        return lKey.getEncoded();
    }

    /**
     * Creates a Key with a certain algorithm which will be used for Encryption and Decryption
     * 
     * @param secretKeyAlgorithm
     *            The algorithm for the encryption, e.g. AES
     * @return Returns the KeyBytes
     * 
     */
    @Deprecated
    public static byte[] generateSecretKey(String secretKeyAlgorithm) throws NoSuchAlgorithmException {
        // No init call is made, so the key size is the provider's default for the given algorithm.
        KeyGenerator lGen = KeyGenerator.getInstance(secretKeyAlgorithm);
        SecretKey lKey = lGen.generateKey();
        return lKey.getEncoded();
    }

    /**
     * Constructs the persistence object
     * 
     * @param preferences
     *            SDMPreferences holding the persistence settings
     * @param logger
     *            logger used for tracing
     * @throws SDMPersistenceException
     */
    @Deprecated
    public SDMPersistence(ISDMPreferences preferences, ISDMLogger logger) throws SDMPersistenceException {
        this(preferences, logger, null, null, null);
    }

    /**
     * Constructs the persistence object
     * 
     * @param preferences
     *            SDMPreferences holding the persistence settings
     * @param logger
     *            logger used for tracing
     * @param secretKey
     *            secret key which should be saved as byte array.
     * @param secretKeyAlgorithm
     *            The algorithm used to generate the secret key.
     * @throws SDMPersistenceException
     */
    @Deprecated
    public SDMPersistence(ISDMPreferences preferences, ISDMLogger logger, byte[] secretKey, String secretKeyAlgorithm)
        throws SDMPersistenceException {
        this(preferences, logger, secretKey, secretKeyAlgorithm, null);
    }

    /**
     * Reads each setting and then registers for its changes. The logger is checked first because
     * every later failure is reported through it. A null activityManager is accepted and stored as
     * given.
     */
    protected SDMPersistence(ISDMPreferences preferences, ISDMLogger logger, byte[] secretKey,
        String secretKeyAlgorithm, ActivityManager activityManager) throws SDMPersistenceException {
        if (logger == null) {
            throw new IllegalArgumentException("Argument 'logger' must not be null");
        }
        this.logger = logger;
        if (preferences == null) {
            this.logger.e(mLogTag, "Argument 'preferences' must not be null");
            throw new IllegalArgumentException("Argument 'preferences' must not be null");
        }
        try {
            // The 16384-byte fallback applies only when reading the preference throws.
            bufferSize = preferences.getIntPreference("SDM_PERSISTENCE_BYTE_BUFFER_SIZE");
        }
        catch (SDMPreferencesException e) {
            // fall back to the default buffer size
            bufferSize = 16384;
        }
        preferences.registerPreferenceChangeListener("SDM_PERSISTENCE_BYTE_BUFFER_SIZE", this);
        try {
            mLogLevel = preferences.getIntPreference("SDM_LOG_LEVEL");
        }
        catch (SDMPreferencesException e) {
            // set to Error as default value
            this.logger.wtf(mLogTag, "SDM_LOG_LEVEL" + " must be an int value", e);
            // The Log.ERROR default keeps trace, debug and performance logging off.
            mLogLevel = Log.ERROR;
        }
        String folderPath = null;
        try {
            folderPath = preferences.getStringPreference("SDM_PERSISTENCE_FOLDER_PATH");
        }
        catch (SDMPreferencesException e) {
            this.logger.wtf(mLogTag, "SDM_PERSISTENCE_FOLDER_PATH"
                + " must be a String value", e);
        }
        // Also reached when the preference read threw, since folderPath then stays null.
        if (folderPath == null) {
            this.logger.e(mLogTag, "Initialization error: folder path is unknown.");
            throw new SDMPersistenceException(255001,
                "Initialization error: folder path is unknown.");
        }
        defaultFolder = new File(folderPath);
        if (!defaultFolder.exists()) {
            try {
                // A false result from mkdirs is only logged and construction continues. Only an
                // exception thrown by mkdirs aborts with 255002.
                if (!defaultFolder.mkdirs()) {
                    this.logger.e(mLogTag, "Folder for SDMPersistence could not be created");
                }
            }
            catch (Exception e) {
                this.logger.e(mLogTag, "Folder for SDMPersistence could not be created", e);
                throw new SDMPersistenceException(255002,
                    "Folder for SDMPersistence could not be created", e);
            }
        }
        preferences.registerPreferenceChangeListener("SDM_PERSISTENCE_FOLDER_PATH", this);
        // read secureMode setting
        try {
            // If the boolean read throws, the transformation is never read and stays null, while
            // secureMode defaults to true.
            secureMode = preferences.getBooleanPreference("SDM_PERSISTENCE_SECUREMODE");
            mCipherTransformation = preferences
                .getStringPreference("SDM_PERSISTENCE_CIPHER_TRANSFORMATION");
        }
        catch (SDMPreferencesException e) {
            this.logger.wtf(mLogTag, "SDM_PERSISTENCE_SECUREMODE"
                + " must be a boolean value", e);
            // if secure mode is not precised default is secured
            secureMode = true;
        }
        // register for changes
        preferences.registerPreferenceChangeListener("SDM_PERSISTENCE_SECUREMODE", this);
        preferences.registerPreferenceChangeListener(
            "SDM_PERSISTENCE_CIPHER_TRANSFORMATION", this);
        // If we have a secretKey, generate the Key used for Encyrption
        if (secretKey != null) {
            try {
                SecretKey sk = new SecretKeySpec(secretKey, secretKeyAlgorithm);
                encDec = new SDMEncryptDecrypt(sk, mCipherTransformation, logger);
            }
            catch (NoSuchAlgorithmException e) {
                throw new SDMPersistenceException(255003,
                    "Crypto init failed", e);
            }
            catch (NoSuchPaddingException e) {
                throw new SDMPersistenceException(255003,
                    "Crypto init failed", e);
            }
            catch (InvalidKeyException e) {
                throw new SDMPersistenceException(255003,
                    "Crypto init failed", e);
            }
        }
        this.activityManager = activityManager;
    }

    /**
     * Clears all Files inside the DataFolder for Persistence.
     */
    @Deprecated
    public void clear() {
        // lockObject is static, so every instance shares one lock and operations on different
        // folders still run one at a time.
        synchronized (lockObject) {
            // Level 1 is below Android's Log.VERBOSE (2), so the timing traces through logger.p
            // appear only when the configured level is 1 or lower.
            if (mLogLevel <= 1) {
                logger.p(mLogTag, "Persistence storage clear started");
            }
            // get all Files of the directory "defaultFolder" and delete them
            File[] files = defaultFolder.listFiles();
            // Deletes every file in the folder, whether plain or "#S", and ignores each delete
            // result.
            for (File file : files != null ? files : new File[0]) {
                file.delete();
            }
            if (mLogLevel <= 1) {
                logger.p(mLogTag, "Persistence storage clear ended");
            }
            logger.i(mLogTag, "Persistence files were deleted successfully");
        }
    }

    protected void deleteFiles(final boolean secured) {
        synchronized (lockObject) {
            // Selects the files of the mode opposite to 'secured'. With secured true, every name
            // without the "#S" suffix is deleted; with secured false, every name ending in "#S" is
            // deleted. For example, with secured true, "a" is removed and "a#S" is kept.
            java.io.FilenameFilter nameFilter = new java.io.FilenameFilter() {
                public boolean accept(java.io.File dir, String filename) {
                    if (filename.endsWith(SECURE_POSTFIX)) {
                        return !secured;
                    }
                    else {
                        return secured;
                    }
                }
            };
            // get the Files of the other mode in "defaultFolder" and delete them
            File[] files = defaultFolder.listFiles(nameFilter);
            for (File file : files != null ? files : new File[0]) {
                file.delete();
            }
            logger.i(mLogTag, "Persistence files were deleted successfully");
        }
    }

    /**
     * Remove persisted data
     * 
     * @param key
     *            key which was used to store the data
     * @return if file was deleted successfully
     * @throws SDMPersistenceException
     *             if data deletion failed
     */
    @Deprecated
    public boolean removeData(String key) throws SDMPersistenceException {
        if (key == null) {
            logger.e(mLogTag, "Argument 'key' must not be null");
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        try {
            synchronized (lockObject) {
                if (mLogLevel <= 1) {
                    logger.p(mLogTag, "Data removing with key '" + key + "' in "
                        + (secureMode ? "in-" : "") + "secure mode started");
                }

                // The file of the current mode is deleted. The method returns false rather than
                // throwing when no such file exists.
                File file = new File(defaultFolder, secureMode ? key + SECURE_POSTFIX : key);
                if (!file.exists()) {
                    logger.w(mLogTag, "File does not exists");
                    return false;
                }
                if (!file.delete()) {
                    logger.w(mLogTag, "File could not be deleted");
                    return false;
                }
                logger.i(mLogTag, "File successfully deleted");
                if (mLogLevel <= Log.DEBUG) {
                    logger.d(mLogTag, (new StringBuilder("File:").append(key).append(" path:")
                        .append(file.toURL()).append(" deleted successfully.")).toString());
                }
                if (mLogLevel <= 1) {
                    logger.p(mLogTag, "Data remove ended");
                }
                return true;
            }
        }
        catch (Exception e) {
            // if an exception occures while removing, log it and fail.
            logger.e(mLogTag, "Removing data has failed", e);
            throw new SDMPersistenceException(255004,
                "Removing data has failed", e);
        }
    }

    /**
     * Remove persisted SDM Cache Data
     * 
     * @throws SDMPersistenceException
     *             if cache deletion failed
     * @return if the cach was successfuly deleted
     */
    @Deprecated
    public boolean removeSDMCache() throws SDMPersistenceException {
        // Removes "SDM#Cache" or "SDM#Cache#S", as the current mode gives.
        return removeData(CACHE_KEY);
    }

    /**
     * Remove persisted SDM Cache Data by key
     * 
     * @param key
     *            key of the cache
     * @throws SDMPersistenceException
     *             if cache deletion failed
     * @return if the cach was successfuly deleted
     */
    @Deprecated
    public boolean removeSDMCache(String key) throws SDMPersistenceException {
        if (key == null) {
            logger.e(mLogTag, "Argument 'key' must not be null");
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        // Keyed caches live in files named "SDM#Cache" + key, for example "SDM#Cacheusers".
        return removeData(CACHE_KEY + key);
    }

    /**
     * Persist the object
     * 
     * @param key
     *            unique key to be used for retrieval
     * @param object
     *            ISDMPersistable persistable object
     * @throws SDMPersistenceException
     *             if object storing failed
     */
    @Deprecated
    public void storeObject(String key, ISDMPersistable object) throws SDMPersistenceException {
        if (key == null) {
            logger.e(mLogTag, "Argument 'key' must not be null");
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        if (object == null) {
            logger.e(mLogTag, "Argument 'object' must not be null");
            throw new IllegalArgumentException("Argument 'object' must not be null");
        }
        if (!isValidKey(key)) {
            logger
                .e(mLogTag,
                    "Argument 'key' must contain only letters, numbers and the following characters: '_', '-', ',', '.'");
            throw new IllegalArgumentException(
                "Argument 'key' must contain only letters, numbers and the following characters: '_', '-', ',', '.'");
        }
        internalStoreObject(key, object);
    }

    // The implementation for storeObject, see storeObject for further
    // explanation
    private void internalStoreObject(String key, ISDMPersistable object) throws SDMPersistenceException {
        OutputStreamWriter sWriter = null;
        BufferedWriter writer = null;
        File file = null;
        OutputStream stream = null;
        try {
            synchronized (lockObject) {

                long startTime = -1;
                if (mLogLevel <= 1) {
                    startTime = System.currentTimeMillis();
                }

                // if in secure mode
                if (secureMode) {
                    // The key check comes before any file is touched, so a missing key never
                    // deletes an existing secure file.
                    if (encDec == null) {
                        logger.e(mLogTag, "Secret Key for encryption is not initialized");
                        throw new SDMPersistenceException("Secret Key for encryption is not initialized");
                    }
                    // Secure files are named key + "#S". Plain and secure copies of one key are
                    // separate files, and each mode sees only its own.
                    file = new File(defaultFolder, key + SECURE_POSTFIX);
                    // if the file already exists
                    if (file.exists()) {
                        // delete it
                        file.delete();
                        logger.w(mLogTag, "File already exists, therefore it was deleted");
                        if (mLogLevel <= Log.DEBUG) {
                            logger.d(mLogTag, (new StringBuilder("File:").append(file.getName()).append(" path:")
                                .append(file.toURL()).append("was already existed therefor it was deleted.")
                                .toString()));
                        }
                    }
                }
                // create a non secure file
                else {
                    // prepare the file
                    file = new File(defaultFolder, key);
                    // if the file already exists
                    if (file.exists()) {
                        // delete it
                        file.delete();
                        logger.w(mLogTag, "File already exists, therefore it was deleted");
                        if (mLogLevel <= Log.DEBUG) {
                            logger.d(mLogTag, (new StringBuilder("File:").append(file.getName()).append(" path:")
                                .append(file.toURL()).append("was already existed therefor it was deleted.")
                                .toString()));
                        }
                    }
                }

                stream = new FileOutputStream(file);
                // if in secure mode
                if (secureMode) {
                    // encrypt the stream
                    stream = encDec.encryptStream(stream);
                }

                sWriter = new OutputStreamWriter(stream, UTF8);
                writer = new BufferedWriter(sWriter, bufferSize);
                object.write(writer);
                writer.flush();
                writer.close();

                if (mLogLevel <= 1 && startTime > -1) {
                    logger.p(mLogTag, "Object storing ended in: "
                        + Long.toString(System.currentTimeMillis() - startTime));
                }
                logger.i(mLogTag, "Object was stored successfuly");
                if (mLogLevel <= Log.DEBUG) {
                    logger.d(mLogTag, (new StringBuilder("File:").append(file.getName()).append(" to path:")
                        .append(file.toURL()).append(" with buffersize:").append(bufferSize)
                        .append(" was stored sucessfuly").toString()));
                }
            }
        }
        // if an exception occures while serialization, delete the file and fail.
        catch (Exception e) {
            // Removes the partly written or partly encrypted file, so a failed store leaves no
            // file under this key.
            if (file != null) {
                file.delete();
            }
            throw new SDMPersistenceException(255006,
                "Saving object has failed", e);
        }
        finally {
            // close all streams already created
            if (sWriter != null) {
                // Closing sWriter first also closes the streams beneath it. The later close calls
                // act on streams that are already closed, and any IOException they raise is only
                // logged.
                try {
                    sWriter.close();
                }
                catch (IOException e) {
                    logger.e(mLogTag, "Filewriter could not be closed", e);
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (IOException e) {
                    logger.e(mLogTag, "Writer could not be closed", e);
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    logger.e(mLogTag, "File stream could not be closed", e);
                }
            }
        }
    }

    /**
     * Load saved object
     * 
     * @param key
     *            key used to store the object
     * @param object
     *            object to be loaded
     * @param <T>
     *            persistable object type
     * @return if loading operation was successful
     * @throws SDMPersistenceException
     *             if loading failed
     */
    @Deprecated
    public <T extends ISDMPersistable> boolean loadObject(String key, T object) throws SDMPersistenceException {
        if (key == null) {
            logger.e(mLogTag, "Argument 'key' must not be null");
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        if (object == null) {
            logger.e(mLogTag, "Argument 'object' must not be null");
            throw new IllegalArgumentException("Argument 'object' must not be null");
        }
        // loadObject does not run isValidKey; the key only has to name an existing file in the
        // current mode.
        String fileName = key;
        String secureFileName = key + SECURE_POSTFIX;

        InputStreamReader sReader = null;
        BufferedReader reader = null;
        InputStream fis = null;
        try {
            synchronized (lockObject) {
                File file;
                long startTime = -1;
                if (mLogLevel <= 1) {
                    startTime = System.currentTimeMillis();
                }

                if (secureMode) {
                    // prepare the file
                    file = new File(defaultFolder, secureFileName);
                    // A missing file returns false before the key check, so secure mode without a
                    // key still reports "not found" rather than failing.
                    if (!file.exists()) {
                        logger.w(mLogTag, "File does not exist");
                        if (mLogLevel <= Log.DEBUG) {
                            logger.d(mLogTag, (new StringBuilder("File:").append(file.getName()).append(" path:")
                                .append(file.toURL()).append("does not exist.").toString()));
                        }
                        return false;
                    }
                    if (encDec == null) {
                        logger.e(mLogTag, "Secret Key for encryption is not initialized");
                        throw new SDMPersistenceException(255005,
                            "Secret Key for encryption is not initialized");
                    }
                }
                else {
                    // prepare the file
                    file = new File(defaultFolder, fileName);
                    if (!file.exists()) {
                        logger.w(mLogTag, "File does not exist");
                        if (mLogLevel <= Log.DEBUG) {
                            logger.d(mLogTag, (new StringBuilder("File:").append(file.getName()).append(" path:")
                                .append(file.toURL()).append("does not exist.").toString()));
                        }
                        return false;
                    }
                }
                fis = new FileInputStream(file);
                if (secureMode) {
                    fis = encDec.decryptStream(fis);
                }

                sReader = new InputStreamReader(fis, UTF8);
                reader = new BufferedReader(sReader, bufferSize);
                object.read(reader);
                // Closes the whole reader chain on success; the close calls in finally then act on
                // closed streams.
                reader.close();

                if (mLogLevel <= 1 && startTime > -1) {
                    logger.p(mLogTag, "Object loading ended in: "
                        + Long.toString(System.currentTimeMillis() - startTime));
                }
                logger.i(mLogTag, "Object was loaded successfuly");
                if (mLogLevel <= Log.DEBUG) {
                    logger.d(mLogTag, (new StringBuilder("File:").append(file.getName()).append(" to path:")
                        .append(file.toURL()).append(" with buffersize:").append(bufferSize)
                        .append(" was loaded sucessfuly").toString()));
                }
            }
            return true;
        }
        catch (Exception e) {
            // if an exception occures while deserialization, log it and fail.
            logger.e(mLogTag, "Loading object has failed", e);
            throw new SDMPersistenceException(255007,
                "Loading object has failed", e);
        }
        finally {
            if (sReader != null) {
                try {
                    sReader.close();
                }
                catch (IOException e) {
                    logger.e(mLogTag, "FileReader could not be closed", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    logger.e(mLogTag, "Reader could not be closed", e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e) {
                    logger.e(mLogTag, "File Inputstream could not be closed", e);
                }
            }
        }
    }

    /**
     * Store raw data
     * 
     * @param key
     *            unique key to be used for retrieval
     * @param data
     *            data to be stored
     * @throws SDMPersistenceException
     *             if data storing operation failed
     */
    @Deprecated
    public void storeRawData(String key, byte[] data) throws SDMPersistenceException {
        if (data == null) {
            logger.e(mLogTag, "Argument 'data' must not be null");
            throw new IllegalArgumentException("Argument 'data' must not be null");
        }

        // A null key is rejected by storeDataStream, which also closes bis; closing it again here
        // has no effect.
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        try {
            storeDataStream(key, bis);
            logger.i(mLogTag, "Raw data was stored successfuly");
        }
        finally {
            try {
                bis.close();
            }
            catch (IOException e) {
                // Ignore
            }
        }
    }

    /**
     * Load raw data
     * 
     * @param key
     *            key used to store raw data
     * @return data bytes
     * @throws SDMPersistenceException
     *             if data loading operation failed
     */
    @Deprecated
    public byte[] loadRawData(String key) throws SDMPersistenceException {
        if (key == null) {
            logger.e(mLogTag, "Argument 'key' must not be null");
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = loadDataStream(key);
            baos = new ByteArrayOutputStream();
            int b;
            // Reads one byte at a time from a stream that is already decrypted in secure mode.
            while ((b = is.read()) != -1) {
                baos.write(b);
            }
            return baos.toByteArray();
        }
        catch (IOException e) {
            // SDMPersistenceException from loadDataStream passes through unchanged. Only an
            // IOException raised while reading is rewrapped, keeping just its message.
            throw new SDMPersistenceException(e.getMessage());
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    logger.e(mLogTag, "Inputstream cannot be closed", e);
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                }
                catch (IOException e) {
                    // Should happen not
                    logger.e(mLogTag, "ByteArrayOutputStream cannot be closed", e);
                }
            }
        }
    }

    /**
     * Store data stream under a certain key
     * 
     * @param key
     *            unique data key. Characters allowed are : a-z,A-Z,0-9,'_','-',' ',',','.'
     * @param inputStream
     *            input data stream
     * @throws SDMPersistenceException
     *             if data storing operation failed
     */
    @Deprecated
    public void storeDataStream(String key, InputStream inputStream) throws SDMPersistenceException {
        if (key == null) {
            logger.e(mLogTag, "Argument 'key' must not be null");
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        if (inputStream == null) {
            logger.e(mLogTag, "Argument 'stream' must not be null");
            throw new IllegalArgumentException("Argument 'stream' must not be null");
        }
        if (!isValidKey(key)) {
            logger
                .e(mLogTag,
                    "Argument 'key' must contain only letters, numbers and the following characters: '_', '-', ',', '.'");
            throw new IllegalArgumentException(
                "Argument 'key' must contain only letters, numbers and the following characters: '_', '-', ',', '.'");
        }
        OutputStream fos = null;
        File file = null;
        try {
            synchronized (lockObject) {
                if (mLogLevel <= 1) {
                    logger.p(mLogTag, "Stream storing with key '" + key + "' in "
                        + (secureMode ? "in-" : "") + "secure mode started");
                }
                if (secureMode) {
                    if (encDec == null) {
                        logger.e(mLogTag, "Secret Key for encryption is not initialized");
                        throw new SDMPersistenceException(255005,
                            "Secret Key for encryption is not initialized");
                    }
                    // prepare the file
                    file = new File(defaultFolder, key + SECURE_POSTFIX);
                }
                else {
                    // prepare the file
                    file = new File(defaultFolder, key);
                }

                if (file.exists()) {
                    file.delete();
                }

                // The file was deleted just before, so FileOutputStream always starts from an
                // empty file.
                file.createNewFile();
                fos = new FileOutputStream(file);

                if (secureMode) {
                    fos = encDec.encryptStream(fos);
                }
                byte[] bytes = new byte[bufferSize];
                int readBytes;
                // Copying stops when read returns 0 or -1. bufferSize must be positive: with 0,
                // read returns 0 at once and an empty file is stored. A negative size makes the
                // array allocation throw, so the catch block deletes the file.
                while ((readBytes = inputStream.read(bytes, 0, bytes.length)) > 0) {
                    fos.write(bytes, 0, readBytes);
                }
                fos.close();
                fos = null;
            }
            if (mLogLevel <= 1) {
                logger.p(mLogTag, "Stream storing ended");
            }
        }
        catch (Exception e) {
            // if an exception occures while storing, delete the file, log it and fail.
            if (file != null && file.exists()) {
                file.delete();
            }
            logger.e(mLogTag, "Storing stream has failed.", e);
            throw new SDMPersistenceException(255012,
                "Storing stream has failed.", e);
        }
        finally {
            // This method closes the caller's inputStream on success and on failure, so the caller
            // must not reuse it. A failure closing fos skips closing inputStream because both
            // share one try.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (IOException e) {
                logger.e(mLogTag, e.getMessage(), e);
            }
        }
    }

    /**
     * Load data stream stored under certain key
     * 
     * @param key
     *            unique data key
     * @return output data stream
     * @throws SDMPersistenceException
     *             if data loading operation failed
     */
    @Deprecated
    public InputStream loadDataStream(String key) throws SDMPersistenceException {
        if (key == null) {
            logger.e(mLogTag, "Argument 'key' must not be null");
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        FileInputStream fis = null;
        try {
            synchronized (lockObject) {
                if (mLogLevel <= 1) {
                    logger.p(mLogTag, "Stream loading with key '" + key + "' in "
                        + (secureMode ? "in-" : "") + "secure mode started");
                }
                File targetFile;
                if (secureMode) {
                    if (encDec == null) {
                        logger.e(mLogTag, "Secret Key for decryption is not initialized");
                        throw new SDMPersistenceException(255008,
                            "Secret Key for decryption is not initialized");
                    }
                    targetFile = new File(defaultFolder, key + SECURE_POSTFIX);
                }
                else {
                    targetFile = new File(defaultFolder, key);
                }
                if (secureMode) {
                    if (mLogLevel <= 1) {
                        logger.p(mLogTag, "Stream loading in secure mode ended");
                    }
                    fis = new FileInputStream(targetFile);
                    InputStream decrypted = encDec.decryptStream(fis);
                    // The caller owns the stream from here: finally must not close it.
                    fis = null;
                    return decrypted;
                }
                if (mLogLevel <= 1) {
                    logger.p(mLogTag, "Stream loading in in-secure mode ended");
                }
                // In plain mode the caller receives the open FileInputStream and owns it. A
                // missing file surfaces as 255013 here, whereas loadObject returns false.
                return new FileInputStream(targetFile);
            }
        }
        catch (Exception e) {
            // if an exception occures while loading, log it and fail.
            logger.e(mLogTag, "Loading stream has failed.", e);
            throw new SDMPersistenceException(255013,
                "Loading stream has failed.", e);
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                    fis = null;
                }
                catch (IOException e) {
                    logger.e(mLogTag, "Closing stream has failed.", e);
                }
            }
        }
    }

    /**
     * Load persisted SDMCache
     * 
     * @param cache
     *            object to load SDMCache data in
     * @return if loading operation was successful
     * @throws SDMPersistenceException
     *             if loading failed
     */
    @Deprecated
    public boolean loadSDMCache(ISDMCache cache) throws SDMPersistenceException {
        if (cache == null) {
            logger.e(mLogTag, "Argument 'cache' must not be null");
            throw new IllegalArgumentException("Argument 'cache' must not be null");
        }
        // Reads the file for the current mode, either "SDM#Cache" or "SDM#Cache#S".
        return loadObject(CACHE_KEY, cache);
    }

    /**
     * Load persisted SDMCache by key
     * 
     * @param key
     *            key of the cache
     * @param cache
     *            object to load SDMCache data in
     * @return if loading operation was successful
     * @throws SDMPersistenceException
     *             if loading failed
     */
    @Deprecated
    public boolean loadSDMCache(String key, ISDMCache cache) throws SDMPersistenceException {
        if (key == null) {
            logger.e(mLogTag, "Argument 'key' must not be null");
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        if (cache == null) {
            logger.e(mLogTag, "Argument 'cache' must not be null");
            throw new IllegalArgumentException("Argument 'cache' must not be null");
        }
        return loadObject(CACHE_KEY + key, cache);
    }

    /**
     * Stores a SDMCache
     * 
     * @param cache
     *            ISDMCache persistable object
     * @throws SDMPersistenceException
     *             if cache storing failed
     */
    @Deprecated
    public void storeSDMCache(ISDMCache cache) throws SDMPersistenceException {
        if (cache == null) {
            logger.e(mLogTag, "Argument 'cache' must not be null");
            throw new IllegalArgumentException("Argument 'cache' must not be null");
        }
        // Calls internalStoreObject directly rather than storeObject because CACHE_KEY contains
        // '#', which isValidKey rejects.
        internalStoreObject(CACHE_KEY, cache);
    }

    /**
     * Stores a SDMCache by key
     * 
     * @param key
     *            key of the cache
     * @param cache
     *            ISDMCache persistable object
     * @throws SDMPersistenceException
     *             if cache storing failed
     */
    @Deprecated
    public void storeSDMCache(String key, ISDMCache cache) throws SDMPersistenceException {
        if (cache == null) {
            logger.e(mLogTag, "Argument 'cache' must not be null");
            throw new IllegalArgumentException("Argument 'cache' must not be null");
        }
        if (key == null) {
            logger.e(mLogTag, "Argument 'key' must not be null");
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        if (!isValidKey(key)) {
            logger
                .e(mLogTag,
                    "Argument 'key' must contain only letters, numbers and the following characters: '_', '-', ',', '.'");
            throw new IllegalArgumentException(
                "Argument 'key' must contain only letters, numbers and the following characters: '_', '-', ',', '.'");
        }

        // Only the caller's part of the key is validated; the "SDM#Cache" prefix would itself fail
        // isValidKey.
        internalStoreObject(CACHE_KEY + key, cache);

    }

    // Helper method which checks if a Key is valid
    protected boolean isValidKey(String key) {
        if (key == null) {
            return false;
        }
        if (mLogLevel <= 1) {
            logger.p(mLogTag, "Persistence key check started.");
        }
        // An empty key passes because the loop never runs. Accepted characters are ASCII letters,
        // digits, '_', '-', ' ', ',' and '.'. Anything above 'z', including all non-ASCII
        // characters, is rejected.
        char[] keyChars = key.toCharArray();
        for (char chr : keyChars) {
            // Underscore, hyphen, space, comma and dot are allowed
            if (chr == '_' || chr == '-' || chr == ' ' || chr == ',' || chr == '.') {
                continue;
            }
            // Characters below the numbers are not allowed
            if (chr < '0') {
                return false;
            }
            // Characters between numbers and capital letters are not allowed
            if ('9' < chr && chr < 'A') {
                return false;
            }
            // Characters between capital and regular letters are not allowed
            if ('Z' < chr && chr < 'a') {
                return false;
            }
            // Characters above the regular letters are not allowed
            if ('z' < chr) {
                return false;
            }
        }
        if (mLogLevel <= 1) {
            logger.p(mLogTag, "Persistence key check ended.");
        }
        return true;
    }

    /**
     * @see ISDMPreferenceChangeListener#onPreferenceChanged(String, Object)
     */
    @Deprecated
    public void onPreferenceChanged(String key, Object value) {
        if ("SDM_PERSISTENCE_SECUREMODE".equals(key)) {
            synchronized (lockObject) {
                secureMode = (Boolean) value;
                // Switching the mode discards every file written in the previous mode. Turning
                // secure mode on removes all plain files, and turning it off removes all "#S"
                // files. deleteFiles takes lockObject again, which is allowed because Java
                // monitors are reentrant. A null value here fails when it is unboxed in
                // deleteFiles.
                deleteFiles(secureMode);
            }
        }
        else if ("SDM_PERSISTENCE_FOLDER_PATH".equals(key)) {
            synchronized (lockObject) {
                File newFolder = new File((String) value);
                // The existing folder, with all its files, is moved to the new path. If the rename
                // fails, defaultFolder keeps the old path and the exception reaches the code that
                // changed the preference.
                boolean result = defaultFolder.renameTo(newFolder);
                if (!result) {
                    throw new IllegalStateException("Folder for SDMPersistence could not be created");
                }
                defaultFolder = newFolder;
            }
        }
        else if ("SDM_LOG_LEVEL".equals(key)) {
            // The log level and buffer size are assigned without taking lockObject. An operation
            // already running keeps the buffer it allocated.
            mLogLevel = (Integer) value;
        }
        else if ("SDM_PERSISTENCE_BYTE_BUFFER_SIZE".equals(key)) {
            bufferSize = (Integer) value;
        }
        else if ("SDM_PERSISTENCE_CIPHER_TRANSFORMATION".equals(key)) {
            // encDec is built only in the constructor and in setEncryptionKey. A new
            // transformation therefore takes effect only after the next setEncryptionKey call.
            mCipherTransformation = (String) value;
        }
    }

    /**
     * set the encryption key to encrypt the persisted data
     * 
     * @param secretKey
     *            secret key which should be saved as byte array.
     * @param secretKeyAlgorithm
     *            The algorithm used to generate the secret key.
     * @throws SDMPersistenceException
     *             if crypto engine cannot be initialized
     */
    @Deprecated
    public void setEncryptionKey(byte[] secretKey, String secretKeyAlgorithm) throws SDMPersistenceException {
        // Replaces encDec without taking lockObject. Files written under the previous key can only
        // be read with that key. A null secretKey makes SecretKeySpec throw
        // IllegalArgumentException.
        try {
            SecretKey sk = new SecretKeySpec(secretKey, secretKeyAlgorithm);
            encDec = new SDMEncryptDecrypt(sk, mCipherTransformation, logger);
        }
        catch (NoSuchAlgorithmException e) {
            throw new SDMPersistenceException(255014, "Crypto error", e);
        }
        catch (NoSuchPaddingException e) {
            throw new SDMPersistenceException(255014, "Crypto error", e);
        }
        catch (InvalidKeyException e) {
            throw new SDMPersistenceException(255014, "Crypto error", e);
        }
    }

    /**
     * check if the data of a specific key is persisted
     * 
     * @param key
     *            key which was used to store the data
     * @return true if data is persisted and false if not
     */
    @Deprecated
    public boolean isDataPersisted(String key) {

        String fileName = key;
        String secureFileName = key + SECURE_POSTFIX;

        // Looks only for the file of the current mode and does not take lockObject. A key stored
        // in the other mode reports false.
        try {
            if (secureMode) {
                File file = new File(defaultFolder, secureFileName);
                if (!file.exists()) {
                    logger.w(mLogTag, "File does not exist");
                    if (mLogLevel <= Log.DEBUG) {
                        logger.d(mLogTag, (new StringBuilder("File:").append(file.getName()).append(" path:")
                            .append(file.toURL()).append("does not exist.").toString()));
                    }

                    return false;
                }
                return true;
            }
            else {
                File file = new File(defaultFolder, fileName);
                if (file.exists()) {
                    return true;
                }

                logger.w(mLogTag, "File does not exist");
                if (mLogLevel <= Log.DEBUG) {
                    logger.d(mLogTag, (new StringBuilder("File:").append(file.getName()).append(" path:")
                        .append(file.toURL()).append("does not exist.").toString()));
                }

                return false;
            }
        }
        catch (MalformedURLException e) {
            return false;
        }

    }
}
