/*
 * Read-only holder of a display name, authentication ticket, user id and timestamp, all Strings
 * with getters and no setters.
 */
package com.rallario.response;

public class ChangePwResponse {

    String DisplayName;
    String AuthenTicket;
    String AuthenUserId;
    String Timestamp;

    public String getDisplayName() {
        return DisplayName;
    }

    public String getAuthenTicket() {
        return AuthenTicket;
    }

    public String getAuthenUserId() {
        return AuthenUserId;
    }

    public String getTimestamp() {
        return Timestamp;
    }
}
