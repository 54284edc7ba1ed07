/*
 * Declares no members of its own and inherits everything from BaseResponse.
 */
package com.rallario.response;

public class AddGoodsCommentResponse extends BaseResponse {
}
