package com.ca.nfa.odata.common.security;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.authservice.interfaces.ISSOProperties;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Encrypts and decrypts sign-in (SSO) tokens with the cipher and key of the SSO settings
 * (SsoEncryptionAlgorithm, SsoEncryptionDecryptionKey); the cipher text is Base64.
 */
@Component
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class Encrypter {
    private static final Logger logger = LoggerFactory.getLogger(Encrypter.class);

    private final ISSOProperties ssoProperties;

    @Autowired
    public Encrypter(ISSOProperties ssoProperties) {
        this.ssoProperties = ssoProperties;
    }

    /**
     * Encrypt a plain token.
     *
     * @param text the plain text
     * @return the Base64 cipher text
     */
    public String encrypt(String text) {
        try {
            // The text is encoded as UTF-8 before encryption. Cipher failures become unchecked
            // exceptions, so callers don't handle a checked exception.
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to encrypt token", e);
        }
    }

    /**
     * Decrypt a token.
     *
     * @param text the Base64 cipher text
     * @return the plain text, or null if the text cannot be decrypted
     */
    public String decrypt(String text) {
        try {
            // Invalid Base64 (IllegalArgumentException) and a wrong key or padding
            // (GeneralSecurityException) both give null. Callers must test for null.
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logger.debug("Unable to decrypt token: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Settings are read on each call, so a changed key applies without a restart. The key
     * algorithm is the cipher name without mode and padding, e.g. "DES" of "DES/ECB/PKCS5Padding".
     */
    private Cipher cipher(int mode) throws GeneralSecurityException {
        String algorithm = ssoProperties.getSSOEncryptionAlgorithm();
        // A null key setting throws NullPointerException here, which neither encrypt nor decrypt
        // catches. A key the cipher rejects makes init throw, which encrypt turns into
        // IllegalStateException and decrypt into null.
        byte[] key = ssoProperties.getSSOEncryptionDecryptionKey().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(mode, new SecretKeySpec(key, algorithm.split("/")[0]));
        return cipher;
    }
}
