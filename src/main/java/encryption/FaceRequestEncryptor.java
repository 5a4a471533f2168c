package encryption;

import com.selrelix.didm_auth.face_auth.model.DataMKS;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.selrelix.didm_auth.firebase_service.payload.FacesBusinessRequest;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import crypto.facade.CryptoFacade;

/**
 * The request envelope codec under the name the face upload uses; see codec.RequestCodecImpl.
 */
public class FaceRequestEncryptor extends codec.RequestCodecImpl {

    public FaceRequestEncryptor(CryptoFacade cryptoFacade, AccountPairKey peerKeys, AccountPairKey ownKeys) {
        super(cryptoFacade, peerKeys, ownKeys);
    }

    /**
     * Encodes the answer together with the face. The encrypted message ("m") travels as the
     * multipart file, key and signature as the JSON body.
     */
    public FacesBusinessRequest encodeFaceRequest(DataMKS dataMKS) throws SDKException, NoSuchAlgorithmException, InvalidKeySpecException {
        BusinessRequest envelope = encodeRequest(dataMKS, false);
        FacesBusinessRequest request = new FacesBusinessRequest();
        request.setK(envelope.getK());
        request.setS(envelope.getS());
        request.setFaceEncrypted(envelope.getM().getBytes(StandardCharsets.UTF_8));
        return request;
    }
}
