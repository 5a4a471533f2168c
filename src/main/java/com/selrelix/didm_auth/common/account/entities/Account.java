/*
 * A plain bean with no validation: every setter stores its argument as given, and unset fields
 * keep the Java defaults (null, 0, false).
 */
package com.selrelix.didm_auth.common.account.entities;

import java.io.Serializable;

/**
 * An account registered in the SDK: the organization that registered the device, when and how it
 * was registered, the username given by the app and which authentication factors are active.
 * Organization name and registration date together identify the account.
 */
public class Account implements Serializable {

    private String organizationName;
    /**
     * AccountOperations.findAccount looks an account up by this value together with the
     * organization name, so two accounts of one organization differ only here.
     */
    private long registrationDate;
    /**
     * An int with no constants defined in this class. Any value is stored unchecked.
     */
    private int registrationMethod;
    /**
     * Null until the app calls setUsername, for example through
     * AccountOperations.setAccountUsername.
     */
    private String username;
    private boolean activeOTPAuth;
    private boolean activeQRAuth;
    /**
     * Keeps its name as it stands; the push controller of the same name handles the non-face push
     * transactions.
     */
    private boolean activeVeldeNor;
    /**
     * AccountOperations has setPushAlertActive and setFaceAuthActive for these two flags. The
     * other three flags are set here through their setters.
     */
    private boolean activePushAlert;
    private boolean activeFaceAuth;

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public long getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(long registrationDate) {
        this.registrationDate = registrationDate;
    }

    public int getRegistrationMethod() {
        return registrationMethod;
    }

    public void setRegistrationMethod(int registrationMethod) {
        this.registrationMethod = registrationMethod;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isActiveOTPAuth() {
        return activeOTPAuth;
    }

    public void setActiveOTPAuth(boolean activeOTPAuth) {
        this.activeOTPAuth = activeOTPAuth;
    }

    public boolean isActiveQRAuth() {
        return activeQRAuth;
    }

    public void setActiveQRAuth(boolean activeQRAuth) {
        this.activeQRAuth = activeQRAuth;
    }

    public boolean isActiveVeldeNor() {
        return activeVeldeNor;
    }

    public void setActiveVeldeNor(boolean activeVeldeNor) {
        this.activeVeldeNor = activeVeldeNor;
    }

    public boolean isActivePushAlert() {
        return activePushAlert;
    }

    public void setActivePushAlert(boolean activePushAlert) {
        this.activePushAlert = activePushAlert;
    }

    public boolean isActiveFaceAuth() {
        return activeFaceAuth;
    }

    public void setActiveFaceAuth(boolean activeFaceAuth) {
        this.activeFaceAuth = activeFaceAuth;
    }
}
