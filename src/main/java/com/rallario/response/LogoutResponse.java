/*
 * Logout reply carrying only the code and msg inherited from SuperResponse.
 */
package com.rallario.response;

public class LogoutResponse extends SuperResponse {
}
