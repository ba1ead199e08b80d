/*
 * Registration screen that shows the server's user-registration page in a WebView instead of
 * native form fields. The page address is built from AppSetting's server address plus a fixed
 * path. JavaScript alerts raised by the page are shown as native dialogs.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.common.LogHelper;

public class ActReg extends Activity {
 

	
	private static String TAG = "ActLogin" ;
	private Handler handler = new Handler() ;
	
	private Button btnBack ;
	private TextView lblTitle ;
	private Button btnTop ;
	
	private WebView webView1 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reg);

		initView() ;
		
		initData();
 
	}

	
	private void initView()
	{
		btnBack = (Button)findViewById(R.id.btnBack) ;
		lblTitle = (TextView)findViewById(R.id.lblTitle) ;
		btnTop = (Button)findViewById(R.id.btnTop) ;
		
		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.reg) ;
 		btnTop.setVisibility(View.INVISIBLE);
		
		webView1 = (WebView)findViewById(R.id.webView1) ;
		
		initWebView1() ;
	}
	
	
	private void initData()
	{
		try {
			
			// Joins the server address and the registration path. JavaScript is enabled only after
			// loadUrl is called, and any exception here is logged and leaves the page unloaded.
			webView1.loadUrl(String.format("%s%s", AppSetting.getServerAddr(),"/module/CarUser/RegUser.aspx?from=fcc_app"));
			WebSettings webSettings = webView1.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSavePassword(false);
		} catch (Exception e) {
			LogHelper.e(TAG, "", e); 
		}

	}
	/**
	 * Routes page alerts through a WebChromeClient so they appear as native dialogs.
	 */
	private void initWebView1() {
		webView1.setWebChromeClient(new WebChromeClient() {
			// Android 控制网页中的alert的方法
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The dialog's OK button only dismisses it.
				Dialog alertDialog = new AlertDialog.Builder(ActReg.this)
						.setTitle(R.string.prompt)
						.setMessage(message)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										return;
									}
								}).create();
				alertDialog.show();
				result.confirm(); // 这里需要确认下结果
				// Returning true tells the WebView the alert was handled. Because the result was
				// already confirmed, the page continues without waiting for the dialog to close.
				return true;
			}
		});
	}
	 
	public void btnBack_OnClick( View v )
	{
		finish();
	}
	
	
}
