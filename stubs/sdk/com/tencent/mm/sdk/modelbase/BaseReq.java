// Stand-in for the WeChat SDK (sign-in and billing service, not reachable here): base of the requests sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
