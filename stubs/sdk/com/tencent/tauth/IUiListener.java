// Stand-in for the Tencent QQ SDK (a sign-in service, not reachable here): callback of login, user info and share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
