/*
 * Process-wide singleton holding two string lists, SDK pins and server pins, each kept in
 * SecurePreferences under its own key as a Java-serialized list. Both lists are loaded once in the
 * constructor, and an absent or unreadable value leaves an empty list. New pins are merged by
 * appending only those not already present; the setters and updateSdkPins differ in whether the
 * merged list is written back, and updateSdkPins also requires a valid RSA signature over the
 * joined pins. Getters return the held lists themselves, so callers see later in-place merges and
 * clearPins.
 */
package app.pinning2;

import device.info.CommonUtils;

import secure.SecurePreferences;

import android.content.Context;
import android.util.Base64;

import device.DebugLogger;
import device.StackUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

public class PinStore {
    private static PinStore instance;
    private final Object lock = this;
    private List<String> sdkPins;
    private List<String> serverPins;

    private SecurePreferences secureCache;


    protected PinStore(Context context) {
        this.secureCache = new SecurePreferences(context);
        // Each list has its own storage key; the same keys are passed to mergePins so saves
        // overwrite these entries.
        this.sdkPins = loadPins("pinsSiteDSBSDK");
        this.serverPins = loadPins("pinsSiteDSBServerSDK");
    }

    /**
     * Pins are joined in list order with no separator before verification, so ["ab","c"] and
     * ["a","bc"] both produce the content "abc".
     */
    private boolean verifyPinsSignature(List<String> pins, String signature) {
        String pinsString = "";
        for (String pin : pins) {
            pinsString += pin;
        }
        return verifySignature(signature, pinsString);
    }
    /**
     * Only a non-empty list is written; a write exception is logged and dropped, so memory and
     * storage can then differ.
     */
    private void savePins(List<String> pins, String dsbPinsCa) {
        if (pins != null && !pins.isEmpty()) {

            try {
                secureCache.writeValue(dsbPinsCa, serialize(pins));
            } catch (Exception e) {
                DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Secure Cache can't save the pins", true);
            }
        } else {
            DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Pins already exist", true);
        }
    }

    /**
     * Synchronized lazy creation; the context from the first call is kept and contexts passed
     * later are ignored.
     */
    public static synchronized PinStore getInstance(Context context) {
        if (instance == null) {
            instance = new PinStore(context);        }
        return instance;
    }
    protected static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }
    /**
     * Any failure while reading, deserializing or casting the stored value is logged and yields
     * the empty list created above.
     */
    private List<String> loadPins(String dsbPinsCa) {
        List<String> pins = new ArrayList<String>();
        try {
            final byte[] data = ((byte[]) secureCache.readValue(dsbPinsCa));
            final Object value = deserialize(data);
            pins = (List<String>) value;

        } catch (Exception e) {
           DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Secure Cache can't get the pins", true);
        }
        return pins;
    }

    /**
     * Copies dataPins and removes every entry equal to one in filePins; duplicates within dataPins
     * survive, e.g. data [A,B,B] and file [A] give [B,B].
     */
    private List<String> diffPins(List<String> dataPins, List<String> filePins) {
        List<String> diff = new ArrayList<String>(dataPins);
        diff.removeAll(filePins);
        return diff;
    }


    /**
     * Appends the new pins to filePins in place and returns that same list; null or empty dataPins
     * leaves it unchanged. With file [A], data [A,B] and save true, the list becomes [A,B] and is
     * written; with data [A] nothing is written because the difference is empty.
     */
    private List<String> mergePins(List<String> dataPins, List<String> filePins, String pinsKey, boolean save) {
        if (dataPins != null && !dataPins.isEmpty()) {

            List<String> diff = diffPins(dataPins, filePins);
            filePins.addAll(diff);
            if (save) {
                if (!diff.isEmpty()) {
                    savePins(filePins, pinsKey);
                }
            }
        } else {
            DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Data Pins is invalid", true);
        }
        return filePins;
    }

    /**
     * Verifies a Base64 SHA1withRSA signature over the UTF-8 bytes of content using the key from
     * CommonUtils.buildPublicKey; bad Base64, a wrong key or any other exception yields false.
     */
    private boolean verifySignature(String signature, String content) {
        RSAPublicKey uPublicKey = CommonUtils.buildPublicKey();
        boolean result = false;

        try {
            byte[] decodedSignature = Base64.decode(signature, Base64.DEFAULT);
            byte[] contentBytes = content.getBytes("UTF8");

            java.security.Signature sig = java.security.Signature.getInstance("SHA1WithRSA");
            sig.initVerify(uPublicKey);
            sig.update(contentBytes, 0, contentBytes.length);

            result = sig.verify(decodedSignature);
        } catch (Exception ex) {
            DebugLogger.getInstance().log(lock, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "Error validating signature content: " + ex.getMessage(), true);
        }

        return result;
    }

    /**
     * Java serialization of the whole object; the bytes are what loadPins later feeds to
     * deserialize.
     */
    protected static byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(out);
        os.writeObject(obj);
        return out.toByteArray();
    }

    public List<String> getSdkPins() {
        return sdkPins;
    }

    public void setSdkPins(List<String> pins) {
        // Merges into memory only; save is false, so these pins are not persisted.
        this.sdkPins = mergePins(pins, this.sdkPins, "pinsSiteDSBSDK", false);

    }
    /**
     * Empties the in-memory lists only; the stored copies are left as they are.
     */
    public void clearPins() {
        sdkPins.clear();
        serverPins.clear();
    }
    public List<String> getServerPins() {
        return serverPins;
    }

    public void setServerPins(List<String> pins) {
        // Unlike setSdkPins, new server pins are persisted whenever the merge adds at least one.
        this.serverPins = mergePins(pins, this.serverPins, "pinsSiteDSBServerSDK", true);
    }

    public void updateSdkPins(List<String> pins, String signature) {
        // Pins are merged and persisted only when the signature checks out; otherwise the call
        // does nothing.
        if(verifyPinsSignature(pins,signature)){
            this.sdkPins =  mergePins(pins, this.sdkPins, "pinsSiteDSBSDK", true);
        }
    }
}
