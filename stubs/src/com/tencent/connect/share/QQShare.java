// Stand-in for the QQ SDK's QQShare: the keys of a share's parameters (QQ and Qzone alike here).
package com.tencent.connect.share;

public class QQShare {
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
}
