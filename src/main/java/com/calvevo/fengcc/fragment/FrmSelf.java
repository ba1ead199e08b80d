/*
 * Shows the current user's profile: the stored name, login account, head photo, combined balance
 * and local app version, and wires each row to an action. onCreateView builds the views and a
 * share popup, then initData reads the user record from SQLite and points the popup's WebView at a
 * server page keyed by the login account; onResume re-reads the record. Profile edits and head
 * photo uploads run on a thread pool and post their results back through handler; on a "0000"
 * returncode they write the SQLite record and redraw. A new head photo goes through pick, crop,
 * upload, rename and then a profile update.
 */
package com.calvevo.fengcc.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.activity.ActAttenShop;
import com.calvevo.fengcc.activity.ActFeedback;
import com.calvevo.fengcc.activity.ActModiPasswd;
import com.calvevo.fengcc.activity.ActMyWallet;
import com.calvevo.fengcc.activity.ActTradeLog;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.biz.ImageManage;
import com.calvevo.fengcc.biz.VersionManage;
import com.calvevo.fengcc.common.AppShare;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Toast;
import com.calvevo.fengcc.common.Utils;
import com.calvevo.fengcc.database.SQLiteOper;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmSelf extends Fragment {
	private static String TAG = FrmSelf.class.getSimpleName();
	private View mLayout;
	private Button btnBack;
	private TextView lblTitle;
	private Button btnTop;

	private ImageView imgHead;
	private TextView tvName;
	private TextView tvLoginAccount;
	private Button btnMyWallet;
	private TextView tvBalance;
	private View btnAICHE;
	private View btnAttenShop;
	private View btnShare;
	private View btnModiPasswd;
	private View btnFeedback;
	private View btnClearCache;
	private View btnCheckVer;

	private TextView tvVer;
	private View btnLogout;

	/**
	 * Created with the fragment, so posted work runs on the looper of the constructing thread. The
	 * worker threads in modiStaff and saveHeadphoto post their UI updates through it, and
	 * tvName_OnClick uses it for the delayed keyboard.
	 */
	private Handler handler = new Handler();
	/**
	 * Last user record read by loadLocalData; initData reads login_account from it to build the QR
	 * code URL, so loadLocalData must run first.
	 */
	private FengCCDataModel.StaffCarUser scu;

	private Button btnHisAccount;

	private AppShare appShare;
	/**
	 * Request codes for the image picker (1000) and the crop step (1001); onActivityResult
	 * dispatches on them.
	 */
	private static final int REQUESTCODE_SELECTPICS = 1000;
	private static final int REQUESTCODE_STARTCUTPIC = REQUESTCODE_SELECTPICS + 1;
	/**
	 * Set from Utils.startCutPic when a picked image comes back, and read later by saveHeadphoto's
	 * worker, which uploads this file and then renames it.
	 */
	private File cutTempFile;

	private IWXAPI wxApi;
	public String mAppid = "YOUR_APP_ID";
	private Tencent tencent;
	private PopupWindow pop = null;
	private WebView webQrcode;
	public QQAuth mQQAuth;
	private QQShare mQQShare = null;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.frm_self, container, false);
		// initView must run before initData, because initData loads into webQrcode and into the
		// text views that initView looks up.
		initView(inflater, container, savedInstanceState);
		initData();
		return mLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the SQLite record each time the page returns to the front, so changes saved to
		// the local record while away are shown.
		loadLocalData();
	}

	private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		btnBack = (Button) mLayout.findViewById(R.id.btnBack);
		lblTitle = (TextView) mLayout.findViewById(R.id.lblTitle);
		btnTop = (Button) mLayout.findViewById(R.id.btnTop);
		btnBack.setVisibility(View.GONE);
		lblTitle.setText(R.string.self);
		btnTop.setVisibility(View.GONE);

		imgHead = (ImageView) mLayout.findViewById(R.id.imgHead);
		imgHead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imgHead_OnClick(v);
			}
		});
		tvName = (TextView) mLayout.findViewById(R.id.tvName);
		tvName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvName_OnClick(v);
			}
		});
		tvLoginAccount = (TextView) mLayout.findViewById(R.id.tvLoginAccount);
		btnMyWallet = (Button) mLayout.findViewById(R.id.btnMyWallet);
		btnMyWallet.setOnClickListener(btnMyWallet_OnClick);
		tvBalance = (TextView) mLayout.findViewById(R.id.tvBalance);
		btnHisAccount = (Button) mLayout.findViewById(R.id.btnHisAccount);
		btnHisAccount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnHisAccount_OnClick(v);
			}
		});
		btnAICHE = mLayout.findViewById(R.id.btnAICHE);
		btnAICHE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnAICHE_OnClick(v);
			}
		});
		btnAttenShop = mLayout.findViewById(R.id.btnAttenShop);
		btnAttenShop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnAttenShop_OnClick(v);
			}
		});
		btnShare = mLayout.findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnShare_OnClick(v);
			}
		});
		btnModiPasswd = mLayout.findViewById(R.id.btnModiPasswd);
		btnModiPasswd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnModiPasswd_OnClick(v);
			}
		});
		btnFeedback = mLayout.findViewById(R.id.btnFeedback);
		btnFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnFeedback_OnClick(v);
			}
		});
		btnClearCache = mLayout.findViewById(R.id.btnClearCache);
		btnClearCache.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnClearCache_OnClick(v);
			}
		});
		btnCheckVer = mLayout.findViewById(R.id.btnCheckVer);
		btnCheckVer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnCheckVer_OnClick(v);
			}
		});
		tvVer = (TextView) mLayout.findViewById(R.id.tvVer);
		btnLogout = mLayout.findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logout();
			}
		});

		// Built once here and reused by every btnShare_OnClick: full width, with a height that
		// wraps the share item layout.
		pop = new PopupWindow(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.view_myself_share_item, null);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.share_item_parent);
		Button btnWxShare = (Button) view.findViewById(R.id.wx_share);
		Button btnPyqShare = (Button) view.findViewById(R.id.pyq_share);
		Button btnQqShare = (Button) view.findViewById(R.id.qq_share);
		Button btnQQZoomShare = (Button) view.findViewById(R.id.QQZoom_share);
		webQrcode = (WebView) view.findViewById(R.id.webQrcode);

		// Tapping the popup's root layout, outside the buttons, closes it.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Each share button runs its share action first and then dismisses the popup.
		btnWxShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnwx_share_OnClick(v);
				pop.dismiss();
			}
		});
		btnPyqShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnpyq_share_OnClick(v);
				pop.dismiss();
			}
		});
		btnQqShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnqq_share_OnClick(v);
				pop.dismiss();
			}
		});
		btnQQZoomShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnQQZoom_OnClick(v);
				pop.dismiss();
			}
		});
	}

	private void initData() {
		appShare = new AppShare(getActivity());
		loadLocalData();

		try {
			// The URL is the server address followed by the QR image page, with the login account
			// as the Mobile query parameter. The catch exists because AppSetting.getServerAddr is
			// declared to throw JSONException.
			webQrcode.loadUrl(String.format("%s%s", AppSetting.getServerAddr(), "/module/CarUser/QrcodeImage.aspx?Mobile=" + scu.login_account));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebSettings webSettings = webQrcode.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
	}

	private void loadLocalData() {
		try {
			// Any failure here, such as a missing record, is logged and leaves the views with
			// their previous contents.
			scu = SQLiteOper.getInstance(getActivity()).getStaffCarUser();

			// Only a non-null, non-empty head_photo is loaded; otherwise imgHead keeps its current
			// image.
			if (scu.head_photo != null && scu.head_photo.length() > 0) {
				ImageManage.setImageViewBitmap(handler, imgHead, scu.head_photo);
			}
			tvName.setText(scu.staff_name);
			tvLoginAccount.setText(scu.login_account);
			// Shows wallet plus reward to two decimals, e.g. 12.5 + 3 gives "￥ 15.50".
			tvBalance.setText(String.format("￥ %.2f", scu.balance_wallet + scu.balance_reward));
			// check_ver is a format string that receives the local version.
			tvVer.setText(String.format(getResources().getString(R.string.check_ver), AppSetting.getLocalVer(getActivity())));
		} catch (Exception e) {
			LogHelper.e(TAG, "", e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results drive the head photo flow. A picked image goes to the crop step
		// at size 120 under the second request code, and the crop result starts the upload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_SELECTPICS:
				// data is null when the picker returns no intent, and the crop is then skipped.
				if (data != null)
					cutTempFile = Utils.startCutPic(this, data.getData(), 120, REQUESTCODE_STARTCUTPIC);
				break;
			case REQUESTCODE_STARTCUTPIC:
				saveHeadphoto();
				break;
			}
		}

		// Forwarded for every request and result code whenever tencent is set, independent of the
		// switch above.
		if(tencent != null){
			tencent.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void imgHead_OnClick(View v) {
		Utils.selectPics(this, REQUESTCODE_SELECTPICS);
	}

	private void tvName_OnClick(View v) {
		final EditText etNickname = new EditText(getActivity());
		etNickname.setInputType(InputType.TYPE_CLASS_TEXT);
		Dialog alertDlg = new AlertDialog.Builder(getActivity()).setTitle(R.string.enter_new_nickname).setView(etNickname).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Re-reads the stored record so the current head_photo is sent unchanged along
				// with the new name.
				FengCCDataModel.StaffCarUser scu = SQLiteOper.getInstance(getActivity()).getStaffCarUser();
				modiStaff(etNickname.getText().toString(), scu.head_photo);
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		}).create();
		alertDlg.show();

		// The keyboard request is delayed 300 ms so the dialog's EditText is on screen before
		// showSoftInput is called.
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etNickname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etNickname, 0);
			}
		}, 300);
	}

	/**
	 * Sends the name and head photo id to the server on a cached thread pool. The toast t is
	 * cancelled in finally on the worker thread, which can happen before the posted result
	 * runnable runs. On "0000" the stored record takes both values and the views are redrawn;
	 * otherwise the server's msg or a generic failure message is shown.
	 */
	private void modiStaff(final String newStaffName, final String newhead_photo) {
		final Toast t = Toast.showToast(getActivity(), getResources().getText(R.string.submting));
		ThreadPoolHelper.execInCached(new Runnable() {
			public void run() {
				try {
					final JSONObject joResult = FengCCService.getInstance().modiUserInfo(newStaffName, newhead_photo);
					// Read on the worker thread; a missing returncode throws and takes the failure
					// path below.
					final String returncode = joResult.getString("returncode");

					handler.post(new Runnable() {
						public void run() {
							try {
								if ("0000".equals(returncode)) {
									FengCCDataModel.StaffCarUser scu = SQLiteOper.getInstance(getActivity()).getStaffCarUser();
									scu.staff_name = newStaffName;
									scu.head_photo = newhead_photo;
									SQLiteOper.getInstance(getActivity()).saveStaffCarUser(scu);

									loadLocalData();
								} else if (joResult.has("msg")) {
									android.widget.Toast.makeText(getActivity(), joResult.getString("msg"), android.widget.Toast.LENGTH_SHORT).show();
								} else {
									android.widget.Toast.makeText(getActivity(), R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								LogHelper.e(TAG, "", e);
							}
						}// run
					});
				} catch (Exception e) {
					LogHelper.e(TAG, "", e);
					handler.post(new Runnable() {
						public void run() {
							android.widget.Toast.makeText(getActivity(), R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					t.cancel();
				}
			}// run
		});
	}

	/**
	 * Uploads cutTempFile as headphoto.jpg from a worker thread. Back on the main thread, a "0000"
	 * reply with a file_id renames the file into the image directory under that id. It then calls
	 * modiStaff with the stored name and the id, so the profile update only follows a successful
	 * upload.
	 */
	private void saveHeadphoto() {
		final Toast t = Toast.showToast(getActivity(), getResources().getText(R.string.upload_img));
		ThreadPoolHelper.execInCached(new Runnable() {
			public void run() {
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(cutTempFile);

					final JSONObject joResult = FengCCService.getInstance().uploadFile("headphoto.jpg", inputStream);
					// Closed and nulled right after the upload, so the finally block only closes
					// the stream when an exception left it open.
					inputStream.close();
					inputStream = null;
					handler.post(new Runnable() {
						public void run() {
							try {
								if ("0000".equals(joResult.getString("returncode"))) {
									// Without a file_id nothing further happens, and no message is
									// shown.
									if (joResult.has("file_id")) {
										String file_id = joResult.getString("file_id");
										String filepath = String.format("%s/%s", AppSetting.getImgFilePath(), file_id);
										File fileTarget = new File(filepath);
										cutTempFile.renameTo(fileTarget);

										FengCCDataModel.StaffCarUser scu = SQLiteOper.getInstance(getActivity()).getStaffCarUser();
										modiStaff(scu.staff_name, file_id);
									}
								} else if (joResult.has("msg")) {
									android.widget.Toast.makeText(getActivity(), joResult.getString("msg"), android.widget.Toast.LENGTH_SHORT).show();
								} else {
									android.widget.Toast.makeText(getActivity(), R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								LogHelper.e(TAG, "", e);
							}
						}// run
					});
				} catch (Exception e) {
					LogHelper.e(TAG, "", e);
					handler.post(new Runnable() {
						public void run() {
							android.widget.Toast.makeText(getActivity(), R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					t.cancel();
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	private void btnHisAccount_OnClick(View v) {
		Intent intent = new Intent(getActivity(), ActTradeLog.class);
		startActivity(intent);
	}

	private void btnAICHE_OnClick(View v) {
		Intent intent = new Intent(getActivity(), ActFeedback.class);
		startActivity(intent);
	}

	private void btnAttenShop_OnClick(View v) {
		Intent intent = new Intent(getActivity(), ActAttenShop.class);
		startActivity(intent);
	}

	private void btnShare_OnClick(View v) {
		// Shows the popup built in initView at the bottom of this fragment's layout.
		pop.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
	}
	private void btnwx_share_OnClick(View v) {
		// The two WeChat handlers differ only in the first argument, 0 or 1, and both pass the
		// same page path.
		appShare.weChatShare(0, "/module/CarUser/RegUser.aspx");
	}

	private void btnpyq_share_OnClick(View v) {
		appShare.weChatShare(1, "/module/CarUser/RegUser.aspx");
	}

	private void btnqq_share_OnClick(View v) {
		appShare.qqShare();
	}

	private void btnQQZoom_OnClick(View v) {
		appShare.QQZoom_Share("/module/CarUser/RegUser.aspx");
	}

	private void btnModiPasswd_OnClick(View v) {
		Intent intent = new Intent(getActivity(), ActModiPasswd.class);
		startActivity(intent);
	}

	private void btnFeedback_OnClick(View v) {
		Intent intent = new Intent(getActivity(), ActFeedback.class);
		startActivity(intent);
	}

	private void btnClearCache_OnClick(View v) {
		// The user record is read before SQLiteOper.clearup so it survives the wipe. The file
		// directory is then deleted and recreated, getInstance recreates the tables, and the
		// record is saved back, so the user record is kept. Any failure is only logged.
		try {
			FengCCDataModel.StaffCarUser scu = SQLiteOper.getInstance(getActivity()).getStaffCarUser();
			SQLiteOper.clearup();
			AppSetting.removeFileDir();
			AppSetting.createFileDir();

			SQLiteOper.getInstance(getActivity()); // init create table
			SQLiteOper.getInstance(getActivity()).saveStaffCarUser(scu);
			android.widget.Toast.makeText(getActivity(), R.string.cleared_local_cache, android.widget.Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			LogHelper.e(TAG, "", e);
		}
	}

	private void btnCheckVer_OnClick(View v) {
		android.widget.Toast.makeText(getActivity(), R.string.checking, android.widget.Toast.LENGTH_SHORT).show();
		VersionManage.checkVer(getActivity(), handler, false);
	}

	/**
	 * Turns off auto login, saves the settings and clears the database. It then schedules the
	 * app's launch intent 100 ms ahead with AlarmManager and ends the process, so the app starts
	 * again from scratch. The alarm must be set before System.exit, and the settings saved before
	 * the process ends.
	 */
	private void logout() {
		try {
			AppSetting.setAutoLogin(false);
			AppSetting.save();
			SQLiteOper.clearup();

			Intent intent = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			PendingIntent restartIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
			AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
			System.exit(0);
		} catch (Exception e) {
			LogHelper.e(TAG, "", e);
		}
	}

	/**
	 * A field initializer runs at construction, so this listener already exists when initView
	 * attaches it to btnMyWallet.
	 */
	private View.OnClickListener btnMyWallet_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ActMyWallet.class);
			startActivity(intent);
		}
	};
}
