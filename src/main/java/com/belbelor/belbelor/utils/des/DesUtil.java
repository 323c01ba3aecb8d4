/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both methods build the key from the same fixed string and use the
 * same IV, so text from encrypt only decrypts here under those same values. encrypt catches every
 * failure and returns null, while decrypt passes exceptions to its caller.
 */
package com.belbelor.belbelor.utils.des;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

    public static final String PASSWORD = "YOUR_DES_KEY_HERE";
    /**
     * decrypt must use the same IV as encrypt, otherwise the first 8-byte block of the plaintext
     * comes out wrong.
     */
    private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

    public static String encrypt(String value) {
        // 要加密的源字节数组
        byte[] sourceByte = value.getBytes();
        try {
            // 获得密钥对象
            DESKeySpec desKeySpec = new DESKeySpec(PASSWORD.getBytes());
            IvParameterSpec iv1 = new IvParameterSpec(iv);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey targetKey = keyFactory.generateSecret(desKeySpec);
            // 加密算法对象
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 初始化加密对象，指定加密模式，指定密钥，初始化向量
            cipher.init(cipher.ENCRYPT_MODE, targetKey, iv1);
            // 加密，获得密文字节数组
            byte[] encrypt = cipher.doFinal(sourceByte);
            // 编码，返回
            return Base64.encode(encrypt);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A wrong key or altered text usually fails the padding check in doFinal and throws, rather
     * than returning garbage.
     */
    public static String decrypt(String message) throws Exception {
        byte[] bytesrc = Base64.decode(message);
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        DESKeySpec key = new DESKeySpec(PASSWORD.getBytes());
        SecretKey targetKey = SecretKeyFactory.getInstance("DES").generateSecret(key);

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(cipher.DECRYPT_MODE, targetKey, zeroIv);

        byte[] retByte = cipher.doFinal(bytesrc);

        // Uses the platform default charset, matching getBytes in encrypt, so text round-trips
        // when both run under the same charset.
        return new String(retByte);
    }
}
