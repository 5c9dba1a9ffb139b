// Stand-in for the cipher that decrypts the app's native secrets. It decodes nothing: decrypt
// always throws, so MainActivity keeps each value it started with (the settings, see README).
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public class StringCipher {

    public static class Keys {
    }

    public static class CipherText {

        public CipherText(String encoded) {
        }
    }

    public static Keys keysFromPassword(String password) {
        return new Keys();
    }

    public static String decrypt(CipherText cipherText, Keys keys)
            throws GeneralSecurityException, UnsupportedEncodingException {
        throw new GeneralSecurityException("stand-in: nothing is decrypted");
    }
}
