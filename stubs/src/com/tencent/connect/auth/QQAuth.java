// Stand-in for the QQ SDK's QQAuth (the QQ SDK is not served by any registry); the app only declares a field of it.
package com.tencent.connect.auth;

public class QQAuth {
}
