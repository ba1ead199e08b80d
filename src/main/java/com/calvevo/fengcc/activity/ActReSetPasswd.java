/*
 * Lets a user reset a password by mobile number. One tap requests a verification code, and a
 * second submits the number, the code and the new password. Each network call runs on the cached
 * pool through ThreadPoolHelper, and its outcome is posted back through the shared handler so
 * widgets are only touched on the UI thread. A returncode of "0000" means success; otherwise the
 * server's msg is shown, or a generic failure text when there is none.
 */
package com.calvevo.fengcc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation suppresses lint's HandlerLeak warning, which concerns the plain Handler field
 * declared below.
 */
@SuppressLint("HandlerLeak") 
public class ActReSetPasswd extends Activity {

	
	private static String TAG = ActReSetPasswd.class.getSimpleName() ;
	

	
	private Button btnBack ;
	private TextView lblTitle ;
	private Button btnTop ;
	 
    
    private TextView etLoginMobile  ;
    private TextView etVeridcode ;
    private Button btnGetCode ;
    private TextView etNewPasswd ;
    private Button btnReSetPasswd ;
    
	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main
	 * looper; every background task posts its widget updates through it.
	 */
	private Handler handler = new Handler() ;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_resetpasswd);

		initView() ;
		initData();
	}
	
	private void initView()
	{
		btnBack = (Button)findViewById(R.id.btnBack) ;
		lblTitle = (TextView)findViewById(R.id.lblTitle) ;
		btnTop = (Button)findViewById(R.id.btnTop) ;
		
		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.app_name) ;
		btnTop.setVisibility(View.INVISIBLE);
		
  		// The input fields are declared as TextView but hold EditText instances; only getText and
  		// setText are used on them.
  		etLoginMobile= (EditText)findViewById(R.id.etLoginMobile) ;
  		etVeridcode= (EditText)findViewById(R.id.etVeridcode) ;
  		btnGetCode= (Button)findViewById(R.id.btnGetCode) ;
  		etNewPasswd= (EditText)findViewById(R.id.newPassword) ;
  		btnReSetPasswd = (Button)findViewById(R.id.btnReSetPasswd) ;
	}
	
	
	private void initData()
	{
		// Prefills the mobile number when the launching intent carries a LoginAccount extra;
		// without it the field stays empty.
		if(getIntent().hasExtra("LoginAccount"))
  		{
 			etLoginMobile.setText(getIntent().getStringExtra("LoginAccount"));
  		} 
	}
 
	
	public void btnBack_OnClick( View v )
	{
		finish();
	}
	
	
	public void btnGetCode_OnClick( View v ) throws JSONException
	{
		final  String eMobileNumber = etLoginMobile.getText().toString() ;
		
		if(eMobileNumber.length() <=0)
		{
			Toast.makeText(this, R.string.enter_mobile,
					Toast.LENGTH_SHORT).show(); 
		}
		else 
		{
			// Disabled before the request so a second code cannot be requested meanwhile; it is
			// re-enabled on failure, or by the countdown when it ends.
			btnGetCode.setEnabled(false) ;
			
			
	        final com.calvevo.fengcc.common.Toast t = com.calvevo.fengcc.common.Toast.showToast(this,getResources().getText(R.string.getvalidcodeing));

			
			
	        ThreadPoolHelper.execInCached(new Runnable() {
				
				@Override
				public void run() {
					try {
							
						// Runs off the UI thread; a null result falls into the failure branch and
						// shows the generic message, because has is only called on a non-null
						// result.
						final JSONObject re = FengCCService.getInstance().webGetVaildCode(eMobileNumber) ;
						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								try { 
								
									if (re != null
											&& "0000".equals(re.getString("returncode"))) {

										Toast.makeText(ActReSetPasswd.this, R.string.sendedvaildcode,
												Toast.LENGTH_SHORT).show();
										vaildcodeTimeout() ;
									} else {
										btnGetCode.setEnabled(true) ;
										if (re != null && re.has("msg")) {
											Toast.makeText(ActReSetPasswd.this,
													re.getString("msg"),
													Toast.LENGTH_SHORT).show();

										} else {
											Toast.makeText(ActReSetPasswd.this, R.string.submit_failed,
													Toast.LENGTH_SHORT).show();
										}
										

									}
								} catch (Exception e) {
									LogHelper.e(TAG, "", e); 
								}
							}
						});

					} catch (Exception e) {
						// Any exception from the request, including JSON errors, lands here; the
						// button is re-enabled on the UI thread, and no message is shown.
						LogHelper.e(TAG, "发送验证码失败", e); 
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								btnGetCode.setEnabled(true) ;
							}
						}) ;
					}
					finally
					{
						// Runs after either path, so the waiting message is dismissed whether or
						// not the request succeeded.
						t.cancel();
					}
				}
			}) ;
		}
	}

	/**
	 * Counts down 180 seconds on a worker thread, sleeping one second per tick and posting the
	 * remaining seconds as the button text: after the first second it shows 179, after the last it
	 * shows 0. The button stays disabled throughout, as btnGetCode_OnClick left it. The loop also
	 * stops early once the activity is finishing, and in both cases the final post re-enables the
	 * button and restores its label.
	 */
	private void vaildcodeTimeout()
	{
		ThreadPoolHelper.execInCached(new Runnable() {
			
			@Override
			public void run() {
				try {
					int sec = 3*60;
					while(sec>0 && !isFinishing())
					{
						Thread.sleep(1000) ;
						// Copied into a final local so each posted runnable shows the value of its
						// own tick.
						final int sec2 = -- sec ;
						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								btnGetCode.setText(String.format("%d", sec2));
								 
							}
						}) ;
					}
					
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							btnGetCode.setEnabled(true) ;
							btnGetCode.setText(R.string.getvaildcode);
						}
					}) ;
				 
					
				} catch (Exception e) {
					LogHelper.e(TAG, "", e); 
				}
			}
		}) ;
		
	}
	
	/**
	 * Checks mobile, code and new password in that order and reports only the first empty one.
	 * When all are filled it submits them on the pool, and on "0000" it shows a success message
	 * and closes the screen.
	 */
	public void btnReSetPasswd_OnClick( View v ) throws JSONException
	{
		final  String eMobileNumber = etLoginMobile.getText().toString() ;
		final String eValidCode   = etVeridcode.getText().toString() ;
		final String eNewPasswd = etNewPasswd.getText().toString();
		
		if(eMobileNumber.length()<=0)
		{
			Toast.makeText(this, R.string.enter_mobile,
					Toast.LENGTH_SHORT).show(); 
		}else if(eValidCode.length()<=0)
		{
			Toast.makeText(this, R.string.enter_vaildcode,
					Toast.LENGTH_SHORT).show(); 
		}else if(eNewPasswd.length()<=0)
		{
			Toast.makeText(this, R.string.enter_passwd,
					Toast.LENGTH_SHORT).show(); 
		}
		else 
		{
			final com.calvevo.fengcc.common.Toast t = com.calvevo.fengcc.common.Toast.showToast(this,getResources().getText(R.string.resetpasswding));

			
			
	        ThreadPoolHelper.execInCached(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						final JSONObject re = FengCCService.getInstance().webReSetPasswd(eMobileNumber, eValidCode, eNewPasswd) ;
						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								try {
								
									if( re!=null && "0000".equals(re.getString("returncode")))
									{
										
										Toast.makeText(ActReSetPasswd.this, R.string.re_setpasswd_ok,
												Toast.LENGTH_SHORT).show(); 
										finish();
									}
									else
									{
										if(re!=null && re.has("msg"))
										{
											Toast.makeText(ActReSetPasswd.this, re.getString("msg"),
													Toast.LENGTH_SHORT).show();
											
										}else
										{
											Toast.makeText(ActReSetPasswd.this, R.string.submit_failed,
													Toast.LENGTH_SHORT).show();
										}
									
									} 
								} catch (Exception e) {
									LogHelper.e(TAG, "", e); 
								}
							}
						});

					} catch (JSONException e) {
						LogHelper.e(TAG, "", e); 
					}
					finally
					{
						t.cancel();
					}
				}
			}) ;
		}
	}
	 
}
