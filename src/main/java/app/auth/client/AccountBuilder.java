/*
 * Builds an Account from a device registration response plus a caller-supplied registration date
 * and method. The setters return the builder so calls can be chained. setResponse must be called
 * before build, which reads the response's service definition to copy the organization name and to
 * switch on each factor and push-alert flag whose status is "ACTIVE".
 */
package app.auth.client;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.registration.payload.response.AdditionalDefinition;
import com.selrelix.didm_auth.common.registration.payload.response.RegisterDeviceResponse;

public class AccountBuilder {
    /**
     * Compared exactly and case-sensitively with equals, so any other status leaves the matching
     * flag as it was.
     */
    private static final String ACTIVE_STATUS = "ACTIVE";
    private long registrationDate;
    private int registrationMethod;
    private RegisterDeviceResponse response;

    /**
     * Flags are only ever set to true here, so a factor that is inactive or absent keeps whatever
     * value a new Account starts with.
     */
    public Account build() {
        Account account = new Account();
        account.setOrganizationName(response.getServiceDefinition().getOrganizationName());
        account.setRegistrationDate(registrationDate);
        account.setRegistrationMethod(registrationMethod);
        applyAuthenticationFactors(response, account);
        applyAdditionalDefinitions(response, account);
        return account;
    }

    public AccountBuilder setRegistrationMethod(int registrationMethod) {
        this.registrationMethod = registrationMethod;
        return this;
    }

    public AccountBuilder setRegistrationDate(long registrationDate) {
        this.registrationDate = registrationDate;
        return this;
    }

    public AccountBuilder setResponse(RegisterDeviceResponse response) {
        this.response = response;
        return this;
    }


    private void applyAuthenticationFactors(RegisterDeviceResponse response, Account account) {
        // Factor ids: 1 push, 2 QR code, 3 OTP
        for (AdditionalDefinition a : response.getServiceDefinition().getAuthenticationFactors()) {
            // For example, id 2 with status "ACTIVE" sets the QR flag, while id 5 falls to default
            // and is skipped; a duplicate id does no harm because it can only set the same flag
            // true again.
            switch (a.getId()) {
                case 3:
                    if (a.getStatus().equals(AccountBuilder.ACTIVE_STATUS)) account.setActiveOTPAuth(true);
                    break;
                case 2:
                    if (a.getStatus().equals(AccountBuilder.ACTIVE_STATUS)) account.setActiveQRAuth(true);
                    break;
                case 1:
                    if (a.getStatus().equals(AccountBuilder.ACTIVE_STATUS)) account.setActiveVeldeNor(true);
                    break;
                default:
                    // Ignore all the others.
            }
        }
    }

    private void applyAdditionalDefinitions(RegisterDeviceResponse response, Account account) {
        // Definition id 4: push alert
        for (AdditionalDefinition a : response.getServiceDefinition().getAdditionalDefinitions()) {
            // Stops at the first active entry with id 4; later entries could not change anything,
            // since this is the only flag set here.
            if (a.getId() == 4 && a.getStatus().equals(AccountBuilder.ACTIVE_STATUS)) {
                account.setActivePushAlert(true);
                break;
            }
        }

    }

}
