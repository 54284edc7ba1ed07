// Stand-in for the shop's HTTP JSON API (not available here): an error a handler throws to end its reply.
package com.rallario.stub;

/** status 200 answers {"code":code,"msg":msg} (business error); any other status is sent as that HTTP status. */
public class HttpError extends RuntimeException {
	final int status, code;

	public HttpError(int status, String msg) {
		this(status, status, msg);
	}

	HttpError(int status, int code, String msg) {
		super(msg);
		this.status = status;
		this.code = code;
	}
}
