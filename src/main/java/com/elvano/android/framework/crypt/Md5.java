/*
 * Hands MD5 hashing of a string straight to CryptUtils.getMD5, unchanged.
 */
package com.elvano.android.framework.crypt;

import com.elvano.android.framework.CryptUtils;

public class Md5 {

    public static String getMD5(String text) {
        return CryptUtils.getMD5(text);
    }
}
