/*
 * Mutable holder for one OTP account: a suite reference, a counter, issuer, account name, secret
 * and creation date. The full constructor sets every field in one step. The empty constructor
 * leaves all fields null until the setters fill them. No value is checked or copied here.
 */
package app.otp2;

import com.selrelix.token.challenge.otp.entities.suite.OtpSuiteReference;

import java.util.Date;

public class OtpAccount {

    private OtpSuiteReference suite;
    /**
     * Boxed Long, so it stays null when the account was built with the empty constructor and never
     * given a counter; unboxing it then throws.
     */
    private Long counter;
    private String issuer;
    private String accountName;
    private String secret;
    private Date createdDate;

    public OtpAccount(){
    }

    public OtpAccount(OtpSuiteReference otpSuiteReference, Long counter, String issuer, String accoountName, String secret, Date createdDate) {
        this.suite = otpSuiteReference;
        this.counter = counter;
        this.issuer = issuer;
        this.accountName = accoountName;
        this.secret = secret;
        this.createdDate = createdDate;
    }

    public String getIssuer() {
        return issuer;
    }

    public OtpSuiteReference getSuite(){return suite; }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    public Long getCounter() {
        return counter;
    }

    public void setSuite(OtpSuiteReference mSuite) {
        this.suite = mSuite;
    }

    public void setCounter(Long counter) {
        this.counter = counter;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getCreatedDate() {
        return createdDate;
    }
}
