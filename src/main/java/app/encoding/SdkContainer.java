package app.encoding;

import com.selrelix.didm_auth.firebase_service.payload.AdditionalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The additional info lists for face, QR and push transactions, stored as one object. A list never
 * read back as null.
 */
public class SdkContainer {

    private List<AdditionalInfo> faceInfo = new ArrayList<>();
    private List<AdditionalInfo> qrInfo = new ArrayList<>();
    private List<AdditionalInfo> pushInfo = new ArrayList<>();

    public List<AdditionalInfo> getFaceInfo() {
        return faceInfo == null ? new ArrayList<>() : faceInfo;
    }

    public void setFaceInfo(List<AdditionalInfo> faceInfo) {
        this.faceInfo = faceInfo;
    }

    public List<AdditionalInfo> getQrInfo() {
        return qrInfo == null ? new ArrayList<>() : qrInfo;
    }

    public void setQrInfo(List<AdditionalInfo> qrInfo) {
        this.qrInfo = qrInfo;
    }

    public List<AdditionalInfo> getPushInfo() {
        return pushInfo == null ? new ArrayList<>() : pushInfo;
    }

    public void setPushInfo(List<AdditionalInfo> pushInfo) {
        this.pushInfo = pushInfo;
    }
}
