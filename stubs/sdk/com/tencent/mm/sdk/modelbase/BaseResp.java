// Stand-in for the WeChat SDK (sign-in and billing service, not reachable here): base of WeChat's answers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
