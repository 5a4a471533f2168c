/*
 * Computes SHA-256 digests as lowercase hex, either of a file's bytes or of a string's UTF-8
 * bytes, and uses CommonUtils.toHex for the encoding.
 */
package device.info;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {

    public static String hashFile(String path){
        InputStream inputStream = null;
        byte[] digest = null;

        String hasStr = "";

        try {
            inputStream = new FileInputStream(new File(path));
            byte[] buffer = new byte[1024];
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            int numRead = 0;
            // Only the count of bytes actually read in each 1024-byte chunk goes into the digest;
            // the final read returns -1 and ends the loop.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    messageDigest.update(buffer, 0, numRead);
                }
            }

            inputStream.close();
            digest = messageDigest.digest();
            hasStr = CommonUtils.toHex(digest);
        } catch (NoSuchAlgorithmException | IOException ex) {
            // On a missing file or read error the method logs and returns the initial empty string
            // instead of throwing.
            Log.d("FILE", path + "- Error Getting Hash");
        }

        return hasStr;
    }

    public static String sha256Hex(String data) throws NoSuchAlgorithmException {
        // Null or empty input returns an empty string, not the digest of zero bytes.
        if(data == null || data.isEmpty()){
            return "";
        }

        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] hash = md.digest(data.getBytes(Charset.forName("UTF-8")));

        return CommonUtils.toHex(hash);
    }
}
