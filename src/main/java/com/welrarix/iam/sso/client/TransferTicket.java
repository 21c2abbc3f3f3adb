/*
 * Carries one ticket response as four plain string properties: a return code, a root ticket, an
 * SSO ticket and the client IP. Only getters and setters read and write them.
 */
package com.welrarix.iam.sso.client;

public class TransferTicket {

    /**
     * No field is set at construction, so each getter returns null until its setter has been
     * called.
     */
    private String retCode;
    private String rootTicket;
    private String ssoTicket;
    private String clientIp;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRootTicket() {
        return rootTicket;
    }

    public void setRootTicket(String rootTicket) {
        this.rootTicket = rootTicket;
    }

    public String getSsoTicket() {
        return ssoTicket;
    }

    public void setSsoTicket(String ssoTicket) {
        this.ssoTicket = ssoTicket;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
}
