package com.zenvarix.ui.businessletters.model.entity;

/**
 * One visit row of the business letters: the terminal or franchiser visited and the sign-in and
 * sign-out times. Read with Gson from the server's list.
 */
public class BusinessLettersInfo {

    private String visitId;
    private String terminalName;
    private String franchiserName;
    private String signinTime;
    private String signoutTime;

    public String getVisitId() {
        return visitId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getFranchiserName() {
        return franchiserName;
    }

    public String getSigninTime() {
        return signinTime;
    }

    public String getSignoutTime() {
        return signoutTime;
    }
}
