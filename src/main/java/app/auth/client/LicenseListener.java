package app.auth.client;

import net.teldalix.dsb.licensing.entities.DSBLicenseStateEnum;
import net.teldalix.dsb.licensing.entities.LicenseConfig;

public interface LicenseListener {
    /**
     * @param state Current LicenseState
     */
    void onLicenseStateChanged(DSBLicenseStateEnum state);

    /**
     * @param config License data for current license
     */
    void onLicenseConfigReceived(LicenseConfig config);

}
