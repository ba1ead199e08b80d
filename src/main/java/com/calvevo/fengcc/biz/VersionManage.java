/*
 * Asks the server for the latest app version on a background thread, then posts the outcome to the
 * given handler. On a success code it compares the server version with the local one and offers a
 * browser download through a dialog when the server is newer. Otherwise it shows a toast with the
 * result or error; quiet suppresses only the "already newest" toast.
 */
package com.calvevo.fengcc.biz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;

import org.json.JSONObject;

public class VersionManage {
	private static final String	TAG	= "VersionManage";

	public static void checkVer(final Context context, final Handler handler, final boolean quiet) {

		// The network call runs off the calling thread; UI work is posted back through handler,
		// which therefore must belong to a thread that can show dialogs and toasts.
		ThreadPoolHelper.execInCached(new Runnable() {
			public void run() {
				try {
					final JSONObject joResult=FengCCService.getInstance().checkVer();
					final String result = joResult.getString("returncode");

					handler.post(new Runnable() {
						public void run() {
							try {
								// "0000" is the success returncode; only then is the android
								// version and url read.
								if ("0000".equals(result)) {
									String ver = joResult.getJSONObject("android").getString("ver");
									String appver = AppSetting.getLocalVer(context);
									final String url=joResult.getString("url");
									// A positive compareVer means the server version is newer,
									// e.g. server ver vs local appver.
									if (AppSetting.compareVer(ver, appver) > 0) {
										Dialog alertDialog = new AlertDialog.Builder(context).
												setTitle(R.string.prompt).
												setMessage(String.format(context.getResources().getString(R.string.checked_new_ver), ver.replace(".", ""))).
												setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														Uri uri = Uri.parse(url);
														Intent browserIntent = new Intent(Intent.ACTION_VIEW ,uri);
														browserIntent.addCategory(Intent.CATEGORY_BROWSABLE); //限制在浏览器内打开
														context.startActivity(browserIntent);
													}
												}).
												setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
													// Cancel does nothing beyond the default dismiss.
													public void onClick(DialogInterface dialog, int which) {

													}
												}).
												create();
										alertDialog.show();
									} else if (!quiet) {
										Toast.makeText(context, R.string.you_are_newest_ver, Toast.LENGTH_SHORT).show();
									}
								} else if (joResult.has("msg")) {
									Toast.makeText(context, joResult.getString("msg"), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, R.string.submit_failed, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								LogHelper.e(TAG, "", e);
							}
						}
					});
				} catch (Exception e) {
					LogHelper.e(TAG, "", e);
				}
			}
		});
	}
}
