/*
 * Declares nothing itself; all its members come from BaseResponse.
 */
package com.rallario.response;

public class AddToFavoriteResponse extends BaseResponse {
}
