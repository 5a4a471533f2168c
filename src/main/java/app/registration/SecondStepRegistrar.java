/*
 * Runs the second registration request, whose body and reply both pass through a codec tied to the
 * account's keys. startRegistration reads the account's private and public key pairs, builds a
 * SecureRequestCodec from them and serverSettings, and stores it in keyExchange. It then posts the
 * encoded device description. getDataHttpRespose and isValidResponse decode replies with that same
 * stored codec, so startRegistration must run first on the same instance. Each new call replaces
 * the codec.
 */
package app.registration;

import android.os.Build;

import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.registration.model.request.DeviceInfoModel;
import com.selrelix.didm_auth.common.registration.model.request.SdkModel;
import com.selrelix.didm_auth.common.registration.model.request.SecondRegisterDeviceModel;
import com.selrelix.didm_auth.common.registration.model.response.SecondStepRegistrationResponse;
import com.selrelix.didm_auth.common.registration.utils.KeyPairProvider;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.google.gson.Gson;

import java.util.HashMap;

import app.crypto2.SecureRequestCodec;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;

public class SecondStepRegistrar implements ResponseHandler {

    private final DeviceInfo deviceInfoProvider;
    private final DeviceRecognition deviceRecognition;
    private final CryptoFacade serverSettings;
    private final HttpPostClient connection;
    private final Gson gson;
    /**
     * Null until startRegistration assigns it; a later call for another account swaps it, so
     * replies are decoded with the keys of the last registration started.
     */
    private SecureRequestCodec keyExchange;

    public SecondStepRegistrar(DeviceRecognition deviceRecognition,
                               CryptoFacade serverSettings,
                               Gson gson,
                               DeviceInfo deviceInfoProvider,
                               HttpPostClient connection) {
        this.gson = gson;
        this.serverSettings = serverSettings;
        this.deviceRecognition = deviceRecognition;
        this.deviceInfoProvider = deviceInfoProvider;
        this.connection = connection;
    }

    /**
     * Gathers SDK version, OS, phone, push provider, mobile and application identifiers into one
     * model. Unlike the first step, the fingerprint is set as is, not hashed.
     */
    private SecondRegisterDeviceModel buildRegistrationModel() {
        final SecondRegisterDeviceModel registerDeviceModel = new SecondRegisterDeviceModel();
        final SdkModel sdkModel = new SdkModel();
        sdkModel.setVersion(deviceInfoProvider.getSdkVersion());

        final DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
        deviceInfoModel.setOs(deviceInfoProvider.getOsVersion());
        deviceInfoModel.setSdkModel(sdkModel);
        deviceInfoModel.setPhoneId(deviceInfoProvider.getPhoneId());
        deviceInfoModel.setAppInstanceID(deviceRecognition.getUuidDeviceFingerprint());
        // The device model is wrapped in parentheses, e.g. a Build.MODEL of X100 is sent as
        // (X100).
        deviceInfoModel.setModel(String.format("(%s)", Build.MODEL));
        deviceInfoModel.setPushNotificationProvider(deviceInfoProvider.getPushNotificationProviderName());
        deviceInfoModel.setMobileID(deviceInfoProvider.getMobileID());
        deviceInfoModel.setApplicationName(deviceInfoProvider.getApplicationName());

        registerDeviceModel.setDeviceInfo(deviceInfoModel);

        return registerDeviceModel;
    }

    @Override
    public <T> T getDataHttpRespose(HttpResponse httpResponse, Class<T> responseClazz) {
        final T objectResponse;
        if (httpResponse.getData() != null) {
            try {
                final String objectToParse = new String(httpResponse.getData());
                final BusinessRequest messageFromFirebase = GsonUtil.fromJson(objectToParse, BusinessRequest.class);
                objectResponse = keyExchange.decodeRequest(messageFromFirebase, responseClazz);
            } catch (Exception e) {
                LogUtils.logWarningWithPriority(getClass().getCanonicalName(),
                        "Exception getDataHttpRespose",
                        e.getMessage(),
                        LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
                return null;
            }
        } else {
            return null;
        }
        return objectResponse;
    }

    public HttpResponse startRegistration(final String accountName, final KeyPairProvider keyPairProvider) throws SDKException {
        // Both pairs are read for the same account name, so keyPairProvider must already hold
        // them, as createKeyPair sets up in the first step.
        AccountPairKey privateKeyPair = keyPairProvider.getPrivateKeyPair(accountName);
        AccountPairKey publicKeyPair = keyPairProvider.getPublicKeyPair(accountName);

        keyExchange = new SecureRequestCodec(serverSettings, privateKeyPair, publicKeyPair);
        // The codec wraps the model before Gson turns it into the JSON body.
        final String body = gson.toJson(keyExchange.encodeRequest(buildRegistrationModel(), false));
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/vnd.detectid.v9+2");
        headers.put("Content-Type", "application/json");
        return connection.postRequest(accountName, body, headers);
    }

    @Override
    public boolean isValidResponse(final HttpResponse response) {
        // Valid only when decoding succeeded and the reply carries a service definition.
        final SecondStepRegistrationResponse secondStepResponse = getDataHttpRespose(response, SecondStepRegistrationResponse.class);
        return secondStepResponse != null &&
                secondStepResponse.getServiceDefinition() != null;
    }
}
