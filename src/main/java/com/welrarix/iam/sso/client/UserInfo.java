/*
 * Holds an account ID and a return code as two mutable strings, set and read through plain getters
 * and setters with no checks.
 */
package com.welrarix.iam.sso.client;

public class UserInfo {

    private String accountID;
    private String retCode;

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }
}
