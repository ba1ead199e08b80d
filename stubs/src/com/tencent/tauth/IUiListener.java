// Stand-in for the QQ SDK's IUiListener: told when a share has been sent.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);
}
