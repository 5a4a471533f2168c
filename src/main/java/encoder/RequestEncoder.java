package encoder;

import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;

import crypto.facade.CryptoFacade;

/**
 * The request envelope codec under the name its callers use; see codec.RequestCodecImpl.
 */
public class RequestEncoder extends codec.RequestCodecImpl {

    public RequestEncoder(CryptoFacade cryptoFacade, AccountPairKey peerKeys, AccountPairKey ownKeys) {
        super(cryptoFacade, peerKeys, ownKeys);
    }
}
