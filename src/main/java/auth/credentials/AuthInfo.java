package auth.credentials;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.velralio.encryptutil.EncryptNative;
import com.velralio.smartdeviceconnector.MyApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the basic authentication settings and stores them in the shared preferences.
 */
public class AuthInfo {

    /**
     * Key names are part of the stored format; renaming one orphans values already saved under the
     * old key.
     */
    private final static String prefsName = "BasicAuthPref";
    private final static String basicAuthKey = "isBasicAuth";
    private final static String userNameAndPasswordKey = "userNameAndPassword";
    private final static String userCodeKey = "userCode";

    private final static boolean defaultBasicAuth = false;
    private final static String emptyValue = "";
    private final static String emptyDefault = "";

    private final static Logger logger = LoggerFactory.getLogger(AuthInfo.class);

    /**
     * Context and preferences are bound once per instance, at construction.
     */
    private Context context = MyApplication.getAppContext();
    private SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    /**
     * One editor is reused by every save; puts made before a failed save stay pending in it until
     * a later commit.
     */
    private SharedPreferences.Editor prefsEditor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

    private boolean basicAuthEnabled = false;
    private String encryptedCredentials = emptyValue;
    private String userName = emptyValue;
    private String password = emptyValue;
    private String userCode = emptyValue;

    /**
     * Decrypt the password.
     * @param encryptedText encrypted data in hex.
     * @return decrypted text, or null on failure.
     */
    private String decryptPassword(String encryptedText) {
        logger.trace("decryptionPassoword(String) - start");

        int length = encryptedText.length() / 2;
        String decryptedText = null;

        try {
            // The limit of 512 hex characters is 256 encrypted bytes.
            if (encryptedText.length() > 512) {
                // Input longer than 512 hex characters is rejected.
                logger.trace("decryptionPassoword(String) - end");
                return null;
            }

            byte[] encryptData = new byte[length];
            // Each pass parses the first two characters and then drops them, so the text shrinks
            // by two per byte.
            for (int i = 0; i < length; i++) {
                encryptData[i] = (byte)Integer.parseInt(encryptedText.substring(0, 2), 16);
                encryptedText = new StringBuffer(encryptedText).delete(0, 2).toString();
            }
            byte[] decryptData = EncryptNative.decrypt(encryptData);
            decryptedText = new String(decryptData, "UTF-8");

        } catch (Throwable t) {
            // error case. do nothing here.
        }

        logger.trace("decryptionPassoword(String) - end");
        return decryptedText;
    }

    /**
     * Encrypt text.
     * @param text text to encrypt.
     * @return the encrypted text in hex and its length, or null on failure.
     */
    private String[] encryptPassword(String text) {
        logger.trace("encryptionPassword(String) - start");

        String[] result = null;

        try {
            byte[] encryptData = EncryptNative.encrypt(text.getBytes("UTF-8"));
            StringBuffer encryptedTextBuf = new StringBuffer();

            for (int i = 0; i < encryptData.length; ++i) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff", not "ffffffff".
                String hexString = Integer.toHexString(encryptData[i] & 0xFF);
                // Single digits are padded so every byte takes exactly two characters, the width
                // decryptPassword reads; 0x0a becomes "0a".
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                encryptedTextBuf.append(hexString);
            }

            result = new String[]{
                    encryptedTextBuf.toString(),
                    String.valueOf(encryptedTextBuf.toString().length())};
        } catch (Exception e) {
            logger.warn("encryptionPassword(String)", e);
            e.printStackTrace();
        }

        logger.trace("encryptionPassword(String) - end");
        return result;
    }

    /**
     * Return the credential text loaded from the storage.
     * @return userName:password encoded in Base64.
     */
    public String getEncryptedCredentials() {
        return encryptedCredentials;
    }

    /**
     * Return the user code.
     * @return user code.
     */
    public String getUserCode() {
        return userCode;
    }

    /**
     * Return user name as string.
     * @return user name.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Return password as string.
     * @return password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Return basic authentication enabled or not.
     * @return true if basic authentication is enabled.
     */
    public boolean isBasicAuth() {
        return basicAuthEnabled;
    }

    /**
     * Load out information from the storage.
      */
    public void loadSharedPreferences() {
        logger.trace("loadSharedPreferences() - start");

        try {
            basicAuthEnabled = prefs.getBoolean(basicAuthKey, defaultBasicAuth);
            encryptedCredentials = prefs.getString(userNameAndPasswordKey, emptyDefault);
            // After this line the field holds the decrypted Base64 text, not encrypted data.
            encryptedCredentials = decryptPassword(encryptedCredentials);
            userCode = prefs.getString(userCodeKey, emptyDefault);

            // These flags must match the ones used when saving, or the stored text will not
            // decode.
            byte[] decodedText = Base64.decode(encryptedCredentials, Base64.URL_SAFE|Base64.NO_WRAP);
            String decodedString = new String(decodedText, "UTF-8");
            // A limit of 2 splits at the first colon only, so "bob:a:b" gives user "bob" and
            // password "a:b".
            String[] decodedStringSplit = decodedString.split("\\:", 2);
            userName = decodedStringSplit[0];
            // With no colon there is no second element; the exception lands after userName is
            // already set.
            password = decodedStringSplit[1];
        } catch (Exception e) {
            // Basic authentication information cannot be acquired if this error occurs.
            logger.trace("loadSharedPreferences() - end");
            return;
        }

        logger.trace("loadSharedPreferences() - end");
        return;
    }

    /**
     * Save authentication information in the storage.
      */
    public void saveSharedPreferences() {
        logger.trace("saveSharedPreferences() - start");

        try {
            String encodedText = Base64.encodeToString((userName + ":" + password).getBytes(), Base64.URL_SAFE|Base64.NO_WRAP);
            prefsEditor.putBoolean(basicAuthKey, basicAuthEnabled);
            // If encryption fails this throws on null before commit, so nothing is written in that
            // save.
            prefsEditor.putString(userNameAndPasswordKey, encryptPassword(encodedText)[0]);
            prefsEditor.putString(userCodeKey, userCode);

            // The backup request comes after the commit so it sees the new values.
            prefsEditor.commit();
            new BackupManager(MyApplication.getAppContext()).dataChanged();
        } catch (Exception e) {
            logger.warn("saveSharedPreferences()", e);
            logger.trace("saveSharedPreferences() - end");
            return;
        }

        logger.trace("saveSharedPreferences() - end");
    }

    /**
     * Enable / disable basic authentication.
     * @param basicAuthEnabled true if it to be enabled.
     */
    public void setBasicAuth(boolean basicAuthEnabled) {
        this.basicAuthEnabled = basicAuthEnabled;
    }

    /**
     * Set the user code.
     * @param userCode user code as string.
     */
    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Set the user name.
     * @param userName user name as string.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Set the password.
     * @param password password as string.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The members above under the names that the callers use.
     */
    public void initialize() {
        loadSharedPreferences();
    }

    public void load() {
        loadSharedPreferences();
    }

    public void save() {
        saveSharedPreferences();
    }

    public boolean isUserAuth() {
        return isBasicAuth();
    }

    public boolean isUserAuthentication() {
        return isBasicAuth();
    }

    public void setUserAuth(boolean enabled) {
        setBasicAuth(enabled);
    }

    public void setAuthUserName(String userName) {
        setUserName(userName);
    }

    public void setAuthPassword(String password) {
        setPassword(password);
    }
}
