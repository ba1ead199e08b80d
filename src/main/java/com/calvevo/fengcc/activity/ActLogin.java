/*
 * Login screen: it fills in the saved account and, when auto-login is on, also the saved password,
 * then submits at once. btnLogin_OnClick sends the account and password to FengCCService on a
 * pooled thread. The code "0000" counts as success: the credentials are saved with auto-login on,
 * the local database is switched to this account, the returned user record is stored and the
 * screen finishes with RESULT_OK. Any other code or an exception shows a failure toast on the main
 * thread through handler.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Toast;
import com.calvevo.fengcc.database.SQLiteOper;

import org.json.JSONException;

/**
 * 登录界面
 */
public class ActLogin extends Activity {

	private static String TAG = "ActLogin";
	/**
	 * Created on the main thread, so runnables posted to it from the worker thread show their
	 * toasts on the UI thread.
	 */
	private Handler handler = new Handler();

	private Button btnBack;
	private TextView lblTitle;
	private Button btnTop;
	private EditText etLoginAccount; 
	private EditText etPwd;
	private Button btnForgetPwd;
	private Button btnLogin;
	private TextView tvRegUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initData();
	}
	
	/** 初始化界面 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		btnTop = (Button)findViewById(R.id.btnTop);

		btnBack.setVisibility(View.INVISIBLE);
		lblTitle.setText(R.string.app_name);
		btnTop.setVisibility(View.INVISIBLE);
		
		etLoginAccount = (EditText)findViewById(R.id.etLoginAccount);
		etPwd = (EditText)findViewById(R.id.etPwd);
		btnForgetPwd = (Button)findViewById(R.id.btnForgetPwd);
		btnLogin = (Button)findViewById(R.id.btnLogin);
		tvRegUser = (TextView)findViewById(R.id.tvRegUser);
	}	
	
	/** 加载初始数据 */
	private void initData() {
		try {
			// Cancelled is the default result, so leaving this screen without a successful login
			// reports failure to the caller, and ActMain exits on any result other than RESULT_OK.
			setResult(RESULT_CANCELED);
			etLoginAccount.setText(AppSetting.getUserID());
			if(AppSetting.getAutoLogin()){
				etPwd.setText(AppSetting.getPassword());
			}
			if(AppSetting.getAutoLogin()){
				// Auto-login submits at once, using the account and password filled in above.
				this.btnLogin_OnClick(btnLogin);
			}
		} catch (JSONException e) {
			LogHelper.w(TAG, "加载初始数据失败", e);
		}
	}	
	
	/** 忘记密码按钮点击事件 */
	public void btnForgetPwd_OnClick(View v){
		Intent intent = new Intent(this, ActReSetPasswd.class);
		intent.putExtra("LoginAccount", etLoginAccount.getText().toString());
		this.startActivity(intent);
	}
	
	/** 登录按钮点击事件 */
	public void btnLogin_OnClick(View v) throws JSONException{
		// Both values are captured as finals here, so the worker thread uses these copies and
		// never reads the EditTexts itself.
		final String UserID = etLoginAccount.getText().toString();
		final String Passwd = etPwd.getText().toString();

		final Toast t = Toast.showToast(this, getResources().getText(R.string.logining));
		ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				try {
					// Passed into webLogin and, on success, saved to the database as the staff car
					// user record.
					FengCCDataModel.StaffCarUser scu = new FengCCDataModel.StaffCarUser();
					String re = FengCCService.getInstance().webLogin(UserID, Passwd,scu);
					if ("0000".equals(re)) {
						AppSetting.setUserID(UserID);
						AppSetting.setPassword(Passwd);
						AppSetting.setAutoLogin(true);
						AppSetting.createFileDir();
						AppSetting.save();
						
						// Order matters: the credentials and file directory are saved first, then
						// the old instance is dropped so that the next getInstance builds one for
						// this account.
						SQLiteOper.clearup(); // 换成登录账号目录下的数据库
						SQLiteOper.getInstance(ActLogin.this);
						SQLiteOper.getInstance(ActLogin.this).saveStaffCarUser(scu);
						
						setResult(RESULT_OK);
						finish();
					}else{
						handler.post(new Runnable(){
							@Override
							public void run() {
								android.widget.Toast.makeText(ActLogin.this, R.string.login_failed, android.widget.Toast.LENGTH_LONG).show();
							}});
					}
				} catch (Exception e) {
					LogHelper.e(TAG, "登录失败", e);
					handler.post(new Runnable(){
						@Override
						public void run() {
							android.widget.Toast.makeText(ActLogin.this, R.string.login_failed, android.widget.Toast.LENGTH_LONG).show();
						}});
				}finally{
					// The progress toast is cancelled whether the login succeeded, failed or
					// threw.
					t.cancel();
				}
			}
		});
	}
	
	/** 注册按钮点击事件 */
	public void tvRegUser_OnClick(View v){
		this.startActivity(new Intent(this, com.calvevo.fengcc.activity.ActReg.class));
	}

}
