/*
 * Shows the user's wallet: a total plus the separate recharge and reward balances, all read from
 * the locally stored user record and formatted to two decimals. The values are read again in
 * onResume, so after returning from the recharge screen opened here, the screen shows whatever the
 * local record holds at that point.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.database.SQLiteOper;

/**
 * 我的钱包。
 */
public class ActMyWallet extends Activity {
    /** Log tag */
    private static String TAG = "ActMyWallet";

    private Handler handler = new Handler();

    private Button btnBack;
    private TextView lblTitle;
    private Button btnTop;
    private TextView tvTotalBalance;
    private Button btnRecharge;
    private TextView tvRechargeBalance;
    private TextView tvRewardBalance;
    private Button btnWithdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        initView();
        initData();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        btnTop = (Button) findViewById(R.id.btnTop);

        btnBack.setVisibility(View.VISIBLE);
        lblTitle.setText(R.string.mywallet);
        btnTop.setVisibility(View.INVISIBLE);

        tvTotalBalance = (TextView) findViewById(R.id.tvTotalBalance);
        btnRecharge = (Button) findViewById(R.id.btnRecharge);
        tvRechargeBalance = (TextView) findViewById(R.id.tvRechargeBalance);
        tvRewardBalance = (TextView) findViewById(R.id.tvRewardBalance);
        btnWithdraw = (Button) findViewById(R.id.btnWithdraw);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; because initData also loads, a first launch reads the record
        // twice.
        loadLocalData();
    }

    private void initData() {
        loadLocalData();
    }

    private void loadLocalData() {
        // Expects a stored user record to exist, since its balance fields are read directly.
        FengCCDataModel.StaffCarUser scu = SQLiteOper.getInstance(this).getStaffCarUser();
        // The total is the sum of both balances. For example, a wallet of 12.5 plus a reward of 3
        // prints '￥ 15.50', with %.2f rounding to two decimals.
        tvTotalBalance.setText(String.format("￥ %.2f", (scu.balance_wallet + scu.balance_reward)));
        tvRechargeBalance.setText(String.format("￥ %.2f", scu.balance_wallet));
        tvRewardBalance.setText(String.format("￥ %.2f", scu.balance_reward));
    }

    public void btnBack_OnClick(View v) {
        finish();
    }

    public void btnRecharge_OnClick(View v) {
        Intent intent = new Intent(this, ActRecharge.class);
        startActivity(intent);
    }

    public void btnWithdraw_OnClick(View v) {
    }
}
