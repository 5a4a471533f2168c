package storage;

/**
 * Persistence keys shared by the stores.
 */
public final class StorageKeys {

    private StorageKeys() {
    }

    /**
     * Keys of the additional info stored per transaction type, and of the container that holds all
     * three in encrypted persistence.
     */
    public enum AdditionalInfoType {
        ADDITIONAL_INFO_FACE("additional_info_face"),
        ADDITIONAL_INFO_QR("additional_info_qr"),
        ADDITIONAL_INFO_PUSH("additional_info_push"),
        DID_SDK_CONTAINER("did_sdk_container");

        private final String value;

        AdditionalInfoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
