package com.ibm.itim.util;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// Stand-in for the host server's encryption: the text is Base64 of AES/ECB/PKCS5Padding cipher text,
// under the 128-bit key written in hex in enrole.encryption.key of enrole.properties.
public class EncryptionManager {
    private static final EncryptionManager instance = new EncryptionManager();

    public static EncryptionManager getInstance() {
        return instance;
    }

    public String decrypt(String encrypted) throws IOException {
        String key = PropertiesManager.gInstance().getProperty("enrole", "enrole.encryption.key");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(key), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot decrypt: " + e.getMessage(), e);
        }
    }
}
