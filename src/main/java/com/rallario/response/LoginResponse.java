/*
 * Holds login results in a LoginInfo: an authentication ticket, user id, username and display
 * name, all read-only Strings.
 */
package com.rallario.response;

public class LoginResponse extends SuperResponse {
    private LoginInfo data;

    public LoginInfo getData() {
        return data;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing LoginResponse.
     */
    public class LoginInfo {
        private String AuthenTicket;
        private String AuthenUserId;
        private String AuthenUsername;
        private String DisplayName;

        public String getAuthenUserId() {
            return AuthenUserId;
        }

        public String getDisplayName() {
            return DisplayName;
        }

        public String getAuthenTicket() {
            return AuthenTicket;
        }

        public String getAuthenUsername() {
            return AuthenUsername;
        }
    }
}
