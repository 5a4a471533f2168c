package deviceid;

import org.mindrot.jbcrypt.BCrypt;

/**
 * bcrypt hash of a value with a given salt ("$2a$<cost>$<22 characters>").
 */
public class BcryptHasher {

    public static String hash(String value, String salt) {
        return BCrypt.hashpw(value, salt);
    }
}
