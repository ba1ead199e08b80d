/*
 * Recharge screen: the user enters an amount and picks a payment account, and the confirm button
 * submits both to FengCCService.recharge on a worker thread. A text watcher keeps the displayed
 * total and the confirm button's look in step with the amount typed. The result is handled on the
 * UI thread through handler. On "0000" the button is greyed out and disabled, and for account type
 * "03" the returned prepay data starts a WxPay payment before the screen closes. Failures show the
 * server's msg or a generic message.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Utils;
import com.calvevo.fengcc.wxapi.WXPayEntryActivity;
import com.calvevo.fengcc.wxapi.WxPay;

import org.json.JSONObject;

public class ActRecharge extends Activity {
	

	
	private static String TAG = ActRecharge.class.getSimpleName() ;
	private Handler handler = new Handler() ;
	
	private Button btnBack ;
	private TextView lblTitle ;
	private Button btnTop ;
	
	private EditText etRechargeFee ;
	private ImageButton btnAccountWeixing ;
	private ImageButton btnAccountZhifubao ;
	private TextView tvSumCost ;
	private Button btnConfirmPay ;
	
	/**
	 * Set from the tapped account button's tag; read when the recharge request is built.
	 */
	private String pay_acc_type ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recharge);

		initView() ;
		
		initData();

	}

	
	private void initView()
	{
		btnBack = (Button)findViewById(R.id.btnBack) ;
		lblTitle = (TextView)findViewById(R.id.lblTitle) ;
		btnTop = (Button)findViewById(R.id.btnTop) ;
		
		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.account_recharge) ;
 		btnTop.setVisibility(View.GONE);
		
		etRechargeFee = (EditText)findViewById(R.id.etRechargeFee) ;
		// Registered before any text is typed, so tvSumCost and the button style follow every
		// edit.
		etRechargeFee.addTextChangedListener(etRechargeFee_watcher) ;
		
		btnAccountWeixing = (ImageButton)findViewById(R.id.btnAccountWeixing) ;
		btnAccountZhifubao = (ImageButton)findViewById(R.id.btnAccountZhifubao) ;
		tvSumCost = (TextView)findViewById(R.id.tvSumCost) ;
		btnConfirmPay = (Button)findViewById(R.id.btnConfirmPay) ;
	}
	
	
	private void initData()
	{
		// Simulates a tap on the Weixing button so that an account starts out selected.
		btnAccountWeixing.performClick() ;
		
		
		loadLocalData();
		loadRemoteData();
	}
	
	private void loadLocalData()
	{
		 
	}
	
	
	private void loadRemoteData()
	{

		 
	}
	
 
	public void btnBack_OnClick( View v )
	{
		finish();
	}

	
	
	/**
	 * Clears both account buttons to the hollow image; btnAccount_OnClick then marks the tapped
	 * one, so exactly one appears selected.
	 */
	private void resetAccountBtn()
	{
		btnAccountWeixing.setImageResource(R.drawable.kongxinyuan);
		btnAccountZhifubao.setImageResource(R.drawable.kongxinyuan);
	}
	
	public void btnAccount_OnClick( View v )
	{
		ImageButton btn = (ImageButton)v ;
		resetAccountBtn() ;
		btn.setImageResource(R.drawable.shixinyuan);
		
		// String.valueOf turns a missing tag into the text "null", which matches none of the
		// account codes checked on success.
		pay_acc_type = String.valueOf( btn.getTag() ) ;
	}
	
	
	/**
	 * Does nothing when checkPay rejects the amount. The amount is parsed on the UI thread and
	 * captured, so the worker uses the value present at the tap.
	 */
	public void btnConfirmPay_OnClick( View v )
	{
		if(checkPay())
		{
			
			final double cash_fee	= Utils.parseDouble(etRechargeFee.getText().toString(),0);
			final com.calvevo.fengcc.common.Toast t = com.calvevo.fengcc.common.Toast.showToast(this,getResources().getText(R.string.submting));

			
			
	        ThreadPoolHelper.execInCached(new Runnable() {
				
				@Override
				public void run() {
					try {
						Utils.parseDouble(etRechargeFee.getText().toString(),0); 
						
						// If recharge returns null, reading returncode throws; the outer catch
						// logs it, and finally still cancels the waiting message.
						final JSONObject joResult = FengCCService.getInstance().recharge(cash_fee, pay_acc_type) ;
						final String  returncode = joResult.getString("returncode") ;
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								try {
								
									if( "0000".equals(returncode))
									{
										
										// After success the button is disabled and given the grey
										// look, so a second tap cannot resubmit from this screen.
										btnConfirmPay.setEnabled(false);
										btnConfirmPay.setBackgroundResource(R.drawable.shap_bg_border);
										btnConfirmPay.setTextColor(getResources().getColor(R.color.c7f7f7f));
										
 										// only the "03" account type starts a WeChat payment
  										if(!"01".equals(pay_acc_type)
  												&& !"02".equals(pay_acc_type)
  												&& "03".equals(pay_acc_type))
 										{
  											FengCCDataModel.WxPrepay wp = FengCCService.getInstance().convertJSON2WxPrepay( joResult.getJSONObject("wx_prepay") ) ;
 											// Stored in a static field of WXPayEntryActivity,
 											// shared state that outlives this activity, which
 											// finishes right after starting the payment.
 											WXPayEntryActivity.CurrPayOrderID = wp.order_id ;
											
 											
											WxPay wxpay = new WxPay() ;
											wxpay.pay(ActRecharge.this,wp ) ;
 											finish();
											
										}
 										
 										
									} else {
										
										if( joResult.has("msg"))
										{
											android.widget.Toast.makeText(ActRecharge.this, joResult.getString("msg"), android.widget.Toast.LENGTH_SHORT).show();
											
										}else
										{
											android.widget.Toast.makeText(ActRecharge.this, R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e) {
									LogHelper.e(TAG, "", e); 
								}
							}
						});

					} catch (Exception e) {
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

	
	/**
	 * Accepts only a positive amount; empty or non-numeric text parses to the default 0 and is
	 * rejected, as is "-5".
	 */
	private boolean checkPay()
	{
		double cash_fee	= Utils.parseDouble(etRechargeFee.getText().toString(),0);
		
		if( cash_fee<=0 )
		{
			return false ;
		}
		else 
		{
			return true ;
		}
	}
 
	private TextWatcher etRechargeFee_watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Same parse as checkPay, so the button turns yellow exactly when confirming would be
			// allowed. "12.5" shows "￥ 12.50" with the yellow style, while "abc" shows "￥ 0.00"
			// with the grey border.
			double total_cost = Utils.parseDouble(s.toString(), 0);

			tvSumCost.setText(String.format("￥ %.2f", total_cost));

			if (total_cost > 0) {
				btnConfirmPay
						.setBackgroundResource(R.drawable.selector_shap_round_rectangle_yellow);
				btnConfirmPay.setTextColor(getResources().getColor(R.color.cf5f5f5));
			} else {
				btnConfirmPay.setBackgroundResource(R.drawable.shap_bg_border);
				btnConfirmPay.setTextColor(getResources().getColor(
						R.color.c7f7f7f));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
	
}
