/*
 * Turns a password into another string of the same length and back by a shift cipher over a fixed
 * character table: encrypt replaces each character with the one key places further along the
 * table, and decrypt with the one key places back. Both return null for null or empty input and an
 * empty string as soon as a character falls outside the range each accepts. With key 2, a
 * character at table index 5 encrypts to the one at index 7, which decrypts back to index 5.
 */
package com.ca.nfa.odata.util;

import java.util.Arrays;

public class Encrypt {
   
    /**
     * Shift distance in table positions, set to 2 by the constructor; both methods rely on the
     * same value.
     */
    private int key;
    private String privateKey;
    /**
     * Size of the working buffer; input must be at most this many characters, since each character
     * is written at its own index.
     */
    private final int PASSWORD_MAX = 32;
    /**
     * Constructor
     */
    public Encrypt() {
        // Caesar Cypher encryption Stream cleaver encryptions
        // Key should be 1 to max character
        key = 2; 
        // Characters are looked up by position, so reordering this table changes every result and
        // stops earlier output from decrypting.
        privateKey = "Kg!yUi%}O32@vk#&f9xHCp.JmrEe?80)6^Pqs(]+IM/z5h{V~1=YXj$QD;:N4>alZ<[GncbWF|SuR,w_L7od*-tTBA' ";
    }

    /**
     *Decrypt password
     *
     * @param password the encypted password
     * @return the decrypted string
     */
    public String decrypt(String password) {
        if (null == password || 0 == password.length()) {
            return null;
        }    
        char[] DecryptedPassword = new char[PASSWORD_MAX]; 
        int i = 0;
        int found = 0;
        int modif = 0;
        
        for (i = 0; i < password.length(); i++) {
            char ch = password.charAt(i);
            found = privateKey.indexOf(ch);
            // Index 0 is rejected, so the table's first character is not accepted as ciphertext;
            // the result index is found minus key.
            if (found > 0 && found < privateKey.length())  {
                modif = found - key; 
                DecryptedPassword[i] = privateKey.charAt(modif);
            } else {
                return "";
            }
        }
        // Trims the fixed buffer to the number of characters processed.
        DecryptedPassword = Arrays.copyOf(DecryptedPassword, i);
        return new String(DecryptedPassword);
    }
    
    /**
     *Encrypt the password
     * @param password the password
     * @return the encrypted string
     */
    public String encrypt(String password)
    {
        if (null == password || 0 == password.length()) {
            return null;
        }
        char[] EncryptedPassword = new char[PASSWORD_MAX]; 
        int i = 0;
        int found = 0;
        int modif = 0;
       
        for (i = 0; i < password.length(); i++) {
            char ch = password.charAt(i);
            found = privateKey.indexOf(ch);
            // The last two table positions are excluded so that found plus key stays inside the
            // table; the third-from-last character maps to the last.
            if (found >= 0 && found < privateKey.length()-2) {
                modif = found + key; // code for caesar cypher only
                EncryptedPassword[i] = privateKey.charAt(modif);
            } else {
                return "";
            }
        }
        EncryptedPassword = Arrays.copyOf(EncryptedPassword, i);
        return new String(EncryptedPassword);
    }
}
