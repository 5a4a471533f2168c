/*
 * Collects facts about one installed package through the PackageManager: its label, installer, APK
 * path and file hash, version, and its signing certificates as SHA-1 fingerprints or Base64 blobs.
 * getAppInformation makes its own getPackageInfo call with no flags. The two signature methods
 * both go through getSignatures, which relies on getPackageInfo's GET_SIGNATURES lookup. Failures
 * are logged through DebugLogger and turned into null, empty strings, empty arrays or a partly
 * filled AppInformation, rather than thrown. The only exceptions that escape come from certificate
 * parsing and digest creation in getCertificateFingerprints.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import device.DebugLogger;
import device.StackUtils;
import net.teldalix.dsb.application.entities.AppInformation;

public class AppInfoReader {

    private final String packageName;
    private final PackageManager packageManager;

    private final Object logSource = this;

    public AppInfoReader(Context context, String packName) {
        // A null package name becomes the empty string, so later lookups fail with
        // NameNotFoundException and take the logged fallback paths instead of throwing a
        // NullPointerException.
        this.packageName = (packName == null) ? "" : packName;
        this.packageManager = context.getPackageManager();
    }

    private PackageInfo getPackageInfo() {
        try {
            // GET_SIGNATURES is what fills packageInfo.signatures, which getSignatures falls back
            // to.
            return this.packageManager.getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException ex) {
            DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "Failed to get PackageInfo" + ex.getMessage(),true);
            // Null signals failure; getSignatures checks for it and returns an empty array.
            return null;
        }
    }

    private String getInstallerLabel() throws PackageManager.NameNotFoundException {
        String label = "";

        // Null means no installer is recorded, so the label stays empty. A recorded installer that
        // is no longer installed throws NameNotFoundException, which reaches getAppInformation's
        // catch.
        String packageInstaller = packageManager.getInstallerPackageName(packageName);
        if (packageInstaller != null) {
            PackageInfo info = packageManager.getPackageInfo(packageInstaller, 0);
            CharSequence charSequence = packageManager.getApplicationLabel(info.applicationInfo);
            label = charSequence.toString();
        }

        return label;
    }

    private String sha1Fingerprint(X509Certificate cert) throws NoSuchAlgorithmException, CertificateEncodingException {
        if(cert != null) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(cert.getEncoded());
            // Hashes the DER encoding of the certificate, giving 20 bytes, which toHex turns into
            // 40 lowercase hex characters.
            return CommonUtils.toHex(md.digest()).toLowerCase();
        }

        DebugLogger.getInstance().log(logSource, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "Failed to get fingerprint from certificates", true);
        return null;
    }

    private Signature[] getSignatures() {

        PackageInfo packageInfo = this.getPackageInfo();
        if(packageInfo != null) {
            // signingInfo is used only on Android P or later and only when the framework filled it
            // in; otherwise the legacy signatures array is returned as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && packageInfo.signingInfo != null){
                SigningInfo signingInfo = packageInfo.signingInfo;
                return signingInfo.getApkContentsSigners();
            }else{
                return packageInfo.signatures;
            }
        }

        DebugLogger.getInstance().log(logSource, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "Failed to get PackageInfo", true);
        // An empty array, never null, so callers can test the length alone.
        return new Signature[0];
    }


    public AppInformation getAppInformation(){

        AppInformation appInformation = new AppInformation();

        try{

            PackageInfo packageInfo = this.packageManager.getPackageInfo(this.packageName, 0);

            appInformation.setAppName(packageInfo.applicationInfo.loadLabel(this.packageManager).toString());
            appInformation.setPackageName(packageInfo.applicationInfo.packageName);
            appInformation.setPath(packageInfo.applicationInfo.sourceDir);
            // The stored "signature" is the SHA-256 of the APK file at sourceDir, not a
            // certificate. FileHasher returns an empty string when the file cannot be read.
            appInformation.setSignature(FileHasher.hashFile(packageInfo.applicationInfo.sourceDir));
            appInformation.setStoreName(this.getInstallerLabel());

            String versionName = packageInfo.versionName;
            appInformation.setVersionName((versionName == null) ? "" : versionName);

            String versionCode = String.valueOf(packageInfo.versionCode);
            appInformation.setVersionNumber((versionCode == null) ? "" : versionCode);

        }catch (PackageManager.NameNotFoundException ex) {
            // Setters that ran before the exception keep their values, so the caller receives a
            // partly filled object instead of an error.
            DebugLogger.getInstance().log(logSource, "DSB", "EVENT", StackUtils.getCallerMethodName(2), "Error getting application information: " + ex.getMessage(),true);
        }

        return appInformation;
    }

    public  String[] getCertificateFingerprints() throws CertificateException, NoSuchAlgorithmException {
        Signature[] certificates = this.getSignatures();

        if (certificates != null && certificates.length > 0){

            List<String> fingerprintsList = new ArrayList<>();

            for(Signature signature: certificates) {
                // Each Signature's bytes are parsed as an X.509 certificate, so a blob that is not
                // a certificate throws CertificateException to the caller.
                ByteArrayInputStream appCertificate = new ByteArrayInputStream(signature.toByteArray());
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

                if(certificateFactory != null) {
                    X509Certificate appX509Certificate = (X509Certificate) certificateFactory.generateCertificate(appCertificate);
                    String fingerprint = this.sha1Fingerprint(appX509Certificate);

                    if (fingerprint != null) {
                        fingerprintsList.add(fingerprint);
                    }
                }
            }

            return fingerprintsList.toArray(new String[certificates.length]);
        }

        DebugLogger.getInstance().log(logSource, "DSB", "EVENT", StackUtils.getCallerMethodName(2), "Signatures not found", true);
        return new String[0];
    }

    public String[] getSignatureBase64(){
        Signature[] certificates = this.getSignatures();

        if (certificates != null && certificates.length > 0){
            List<String> signatureList = new ArrayList<>();

            for (Signature signature: certificates) {
                byte[] bytes = signature.toByteArray();
                // NO_WRAP keeps each Base64 string on a single line with no trailing newline.
                signatureList.add(new String(android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP)));
            }

            return signatureList.toArray(new String[signatureList.size()]);
        }

        DebugLogger.getInstance().log(logSource, "DSB", "EVENT", StackUtils.getCallerMethodName(2), "Signatures not found", true);
        return new String[0];
    }
}
