/*
 * Holds four strings, an authentication ticket, a user id, a display name and a timestamp, exposed
 * through getters only; unset values read null.
 */
package com.rallario.data;

public class ResetPwData {
	String AuthenTicket;
	String AuthenUserId;
	String DisplayName;
	String Timestamp;

	public String getAuthenTicket() {
		return AuthenTicket;
	}

	public String getAuthenUserId() {
		return AuthenUserId;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public String getTimestamp() {
		return Timestamp;
	}
}
