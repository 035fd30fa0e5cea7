/*
 * Write-only visitor registration record: callers set region, registrant, visit number and cause.
 * Nothing here reads the values back, so they leave only through direct access to the private
 * fields.
 */
package com.zenvarix.ui.activity.model;

public class VisitorRegistration {

    private String region;
    private String registrant;
    private String visitNumber;
    private String visitCause;

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegistrant(String registrant) {
        this.registrant = registrant;
    }

    public void setVisitNumber(String visitNumber) {
        this.visitNumber = visitNumber;
    }

    public void setVisitCause(String visitCause) {
        this.visitCause = visitCause;
    }
}
