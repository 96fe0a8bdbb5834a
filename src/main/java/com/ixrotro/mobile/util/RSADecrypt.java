/*
 * Decrypts Base64 data with the built-in RSA public key, one modulus-sized block at a time, and
 * returns the joined plaintext as UTF-8 text; any decoding or cipher failure is thrown to the
 * caller.
 */
package com.ixrotro.mobile.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 课程播放地址是用私钥 RSA 加密再 Base64 编码的数据，这里用应用持有的公钥解密
 */
public class RSADecrypt {
    // 公钥（X.509，Base64）
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs6PnXICXSQ+frGQLp71jFF9flmDXqKTk6pM/cJ0k3eC3uPbGqyiEpFWvayQ7zBqcdFDuONEiC8iw2rQzNlIZq3j4S6qv6Ou89ATMoQYEH+SyS+sods69hPi4ICd9s/vjn0gZ5H2XGSbbmSC/lR3FV7JQgf8oSvy3qxbfjTQzmLVMdwWI6xqktbh8RA7sBc9/QHyOtWp0jIoXLdW0jEvVxEaVWONApkH6BdY1adGJnJSc5gXod7Gn7dflqQCUPz7tUHAUVICJq22JndgpejudoIrIzK+H4hyEznVhBNOALRB2L261Z4VjlgANF0P//8jPZVLOlNRj12AjQfnMn2mtBwIDAQAB";

    public static String efunoxRSADecrypt(String data) throws Exception {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // 超过一块的密文逐块解密
        int block = (key.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The block size is the modulus length in bytes, 256 for a 2048-bit key, so a 512-byte
        // ciphertext takes two doFinal calls; doFinal resets the cipher, so one instance serves
        // every block.
        for (int i = 0; i < bytes.length; i += block) {
            // A final block shorter than the modulus is passed as is, and doFinal then throws.
            out.write(cipher.doFinal(bytes, i, Math.min(block, bytes.length - i)));
        }
        // Bytes are decoded only after all blocks are joined, so a multi-byte character split
        // across two blocks stays intact.
        return new String(out.toByteArray(), "UTF-8");
    }
}
