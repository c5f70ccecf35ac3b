package com.velralio.tokenutil;

/**
 * This is a token utility class.
 */
public class TokenUtil
{
    /**
     * A load failure is swallowed so the class still loads; getToken then reports the failure as
     * null.
     */
    static
    {
        try
        {
            System.loadLibrary("tokenutil");
        }
        catch (Error e)
        {
            // nop
        }
    }
    
    /**
     * Retrieve a token from the native library.
     * @param url input passed to the native library
     * @return token, or null if the native call fails
     */
    public static String getToken(String url)
    {
        // Catches Error such as UnsatisfiedLinkError when the native library is absent.
        try
        {
            return jniGetToken(url);
        }
        catch (Error e)
        {
            return null;
        }
    }
    
    private native static String jniGetToken(String url);
}
