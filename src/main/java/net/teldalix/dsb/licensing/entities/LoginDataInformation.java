package net.teldalix.dsb.licensing.entities;

import net.teldalix.dsb.application.entities.CommonInformation;

/**
 * Event data of a login: the user id and the user's hash.
 */
public class LoginDataInformation extends CommonInformation {

    private String userId;
    private String userHash;

    public LoginDataInformation(CommonInformation commonInformation) {
        super(commonInformation);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }
}
