/*
 * Static helpers shared by the package: Base64 and UTF-8 decoding, a fixed RSA public key, https
 * URL validation, timestamp formatting, reading HTTP responses and streams, lowercase hex encoding
 * and runtime permission checks. toHex is the hex encoder used by the fingerprint and hashing code
 * elsewhere, and hasPermission gates the location and network readers. Every method is stateless.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Patterns;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.teldalix.dsb.application.exceptions.MalformedURL;

public class CommonUtils {
    public static String decodeBase64Utf8(byte[] bytesBase64) {
        return new String(Base64.decode(bytesBase64, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public static RSAPublicKey buildPublicKey() {
        try {

            // The key uses exponent 65537 and a fixed decimal modulus. Any failure while building
            // it is swallowed and returns null, so callers must check for null.
            BigInteger exponent = new BigInteger("65537");
            BigInteger module = new BigInteger("20367665732981853041971676977128349440656561919432696267580577166019891000990443665209854067668041969812322396950720047775683601097985210158710292857721612868552405050534015109129406478635991746325556637961424457224281688116408723422191734012259435913850597113869204276058036193716634072416533438393048224828605293582301992277541557337681913808617415645596804794192170263368171868772358393907329689529745244411796143193147550951810523989398223846710476893439170801048871408032714868495997852423159741159969907355723985344948066450672315602926504732174297384206821330162141645565276558638025044118549409742054410676277");

            RSAPublicKeySpec pks = new RSAPublicKeySpec(module, exponent);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) kf.generatePublic(pks);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isValidHttpsUrl(String url) throws MalformedURL {
        try{
            // Null or empty input returns false. A string that java.net.URL rejects is rethrown as
            // MalformedURL rather than returned as false.
            if (url == null || url.length() <= 0)
                return false;

            URL u = new URL(url);

            if(u.getProtocol().equals("https")) {
                // An https scheme alone is not enough; the whole string must also match Android's
                // WEB_URL pattern. Any other scheme falls through to false.
                return Patterns.WEB_URL.matcher(url).matches();
            }

        }catch (MalformedURLException e){
            throw new MalformedURL(e.getMessage());
        }

        return false;
    }

    public static String randomUuid(){
        return String.valueOf(UUID.randomUUID());
    }

    public static String formatDate(String logFormater){
        SimpleDateFormat df = new SimpleDateFormat(logFormater);
        String fortmatTime = df.format(new Date());

        //Fix format zone only for less 18
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            // On API levels below 18 a trailing four-digit zone offset gets a colon inserted, so a
            // result ending in "+0100" becomes "+01:00".
            fortmatTime = fortmatTime.replaceAll("(\\d\\d)(\\d\\d)$", "$1:$2");
        }

        return fortmatTime;
    }

    public static String readResponse(HttpURLConnection connection) throws IOException {
        InputStream in = new BufferedInputStream(connection.getInputStream());
        // Reads the whole body into memory and decodes it with the platform default charset.
        return new String(readStream(in));
    }

    public static String toHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer(64);

        for (int i = 0; i < bytes.length; i++) {
            for (int pass = 0; pass < 2; pass++) {
                int nibble;
                if (pass == 0) {
                    // The byte is widened to a signed int before the shift, so the mask is needed.
                    // For 0xAF (-81), ">>> 4" leaves high bits set and "& 0xf" keeps 0xa, which
                    // becomes 'a'. The low pass gives 0xf, which becomes 'f', so the output is
                    // "af".
                    nibble = (bytes[i] >>> 4) & 0xf;
                } else {
                    nibble = bytes[i] & 0xf;
                }
                if (nibble >= 0 && nibble <= 9) {
                    nibble = (char)('0' + nibble);
                } else {
                    nibble = (char)('a' + (nibble-10));
                }
                buf.append( (char)nibble);
            }
        }

        return buf.toString();
    }

    public static boolean hasPermission(Context context, String permissionName) {

        // On API 23 and later permissions are granted at runtime, so ContextCompat is used; older
        // versions go through PermissionChecker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
        }

        return PermissionChecker.checkSelfPermission(context, permissionName) == PermissionChecker.PERMISSION_GRANTED;
    }

    public static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int bytesRead;

        // Copies in 1024-byte chunks until read returns -1. The stream is left open for the caller
        // to close.
        while ((bytesRead = is.read(b)) != -1) {
            bo.write(b, 0, bytesRead);
        }

        return bo.toByteArray();
    }
}
