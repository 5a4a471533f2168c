package app.crypto;

public class CryptoParams {

    //Iterations are the number of times the password is mixed with the salt
    private int iterations;
    private int keySize;
    private String salt;
    private String kdfAlgorithm; //algorithm to derivate password into a key
    private String cipherAlgorithm; //algorithm used to encrypt and decrypt data

    /**
     * Default parameters for PBKDF2 and encryption of data.
     *
     * @return a CryptoParams object with default values
     */
    public static CryptoParams createDefault() {
        String salt = "SALT_PLACEHOLDER";
        String kdfAlgorithm = "PBKDF2WithHmacSHA1";
        String cipherAlgorithm = "AES";
        int iterations = 65536;
        int keySize = 128;
        return new CryptoParams(salt, kdfAlgorithm, cipherAlgorithm, iterations, keySize);
    }

    public CryptoParams(String salt, String kdfAlgorithm, String cipherAlgorithm, int iterations, int keySize) {
        this.salt = salt;
        this.kdfAlgorithm = kdfAlgorithm; //the algorithm (key derivation function)
        this.cipherAlgorithm = cipherAlgorithm; //the algorithm (symmetric cipher)
        this.iterations = iterations;
        this.keySize = keySize;
    }

    public int getKeySize() {
        return keySize;
    }


    public int getIterations() {
        return iterations;
    }

    public String getSalt() {
        return salt;
    }

    public String getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    public String getKdfAlgorithm() {
        return kdfAlgorithm;
    }
}
