/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string by feeding the file through
 * MessageDigest in 4096-byte chunks. A null name, a read error or an unavailable algorithm each
 * give null, and the stream is closed on every path.
 */
package com.velralio.smartdeviceconnector.model.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * MD5演算に関するUtilityクラスです。
 *
 */
public final class Md5Utils {
    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(Md5Utils.class);
    
    /**
     * MD5演算処理のバッファーサイズ
     */
    private static final int BUFFER_SIZE = 4096;
    
    /**
     * privateコンストラクタ
     */
    private Md5Utils() {
    }
    
    /**
     * 指定したファイル名のファイルに対しMD5演算を行いその演算結果を取得します。
     * @param fileName MD5演算を行うファイル名
     * @return 演算を行ったファイルの演算結果
     */
    public static String computeFileMd5(final String fileName) {
        if (fileName == null) {
            // filenameが指定されていない
            return null;
        }

        String valueMDC1 = null;
        InputStream is = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(fileName);
            
            byte[] buf = new byte[BUFFER_SIZE];
            for (int len = is.read(buf); len > 0; len = is.read(buf)) {
                messageDigest.update(buf, 0, len);
            }
            
            // Signum 1 makes the 16 digest bytes a non-negative number, so the hex form has no
            // minus sign even when the first byte is 0x80 or higher.
            BigInteger retVal = new BigInteger(1, messageDigest.digest());
            valueMDC1 = retVal.toString(16);

            // toString drops leading zeros, so a digest starting with byte 0x0a prints as 31
            // digits and gets one "0" added to reach 32, which is 128 bits at 4 bits per digit.
            while (valueMDC1.length() < 32) {
                valueMDC1 = "0" + valueMDC1;
            }
            logger.info("md5 : " + valueMDC1);
        } catch (IOException e) {
            logger.warn("MD5(String)", e);
            valueMDC1 = null;
        } catch (NoSuchAlgorithmException e) {
            logger.warn("MD5(String)", e);
            valueMDC1 = null;
        } finally {
            // A failure while closing is printed and the computed value is still returned.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return valueMDC1;
    }
}
