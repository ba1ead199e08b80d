/*
 * Pays for one stored order. The order and the user's balance come from the local database, and
 * the order lines are shown in a list whose footer holds the payment-method buttons, the total and
 * the confirm button. A quantity edit in the adapter re-runs the total calculation. On confirm, a
 * cached worker thread first sends any changed quantities to the server and saves the returned
 * order, then makes the payment request. The UI thread then applies the result: for balance
 * payment it saves the updated order and user, and for WeChat it starts the WeChat flow.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.adapter.PayOrderAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.StringHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.wxapi.WXPayEntryActivity;
import com.calvevo.fengcc.wxapi.WxPay;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 支付订单界面。
 */
public class ActPayOrder extends Activity {
    /** Log tag */
    private static String TAG = "ActPayOrder";

    private Button btnBack;
    private TextView lblTitle;
    private Button btnTop;
    private PayOrderAdapter mAdapter;
    private ListView listView1;
    /**
     * Bound to the UI thread; both this activity and the adapter post view updates through it.
     */
    private Handler handler = new Handler();
    /**
     * Order key read from the ORDER_ID extra, used for the local lookup and for both server calls.
     */
    private String order_id;
    private FengCCDataModel.Order order;
    private ImageButton btnAccountFengcc;
    private ImageButton btnAccountWeixing;
    private ImageButton btnAccountZhifubao;
    private Button btnConfirmPay;
    private TextView tvSumCost;
    private TextView tvBalance;
    /** 账户余额 */
    private double balance;
    /** 支付方式 ：00 蜂车余额支付，01银行卡支付，02支付宝支付，03微信支付 */
    private String pay_acc_type;

    public static final String ORDER_ID = "ORDER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        initView();
        initData();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        btnTop = (Button) findViewById(R.id.btnTop);

        btnBack.setVisibility(View.VISIBLE);
        lblTitle.setText(R.string.pay);
        btnTop.setVisibility(View.GONE);

        listView1 = (ListView) findViewById(R.id.listView1);

        // Inflated with no parent and added as a list footer, so the payment buttons and totals
        // scroll with the order lines. Their views must be looked up on this footer view, not on
        // the activity.
        View v = LayoutInflater.from(this).inflate(R.layout.view_payorder_footer, null);
        listView1.addFooterView(v);

        btnAccountFengcc = (ImageButton) v.findViewById(R.id.btnAccountFengcc);
        btnAccountWeixing = (ImageButton) v.findViewById(R.id.btnAccountWeixing);
        btnAccountZhifubao = (ImageButton) v.findViewById(R.id.btnAccountZhifubao);
        tvBalance = (TextView) v.findViewById(R.id.tvBalance);
        tvSumCost = (TextView) v.findViewById(R.id.tvSumCost);
        btnConfirmPay = (Button) v.findViewById(R.id.btnConfirmPay);
    }

    private void initData() {
        order_id = getIntent().getStringExtra(ORDER_ID);
        // order is null when no stored order matches the id; loadLocalData then leaves the list
        // empty.
        order = SQLiteOper.getInstance(this).getOrderByOrderID(order_id);

        FengCCDataModel.StaffCarUser scu = SQLiteOper.getInstance(this).getStaffCarUser();
        // The payable balance combines the wallet and reward amounts; for example, 8.00 + 2.00 =
        // 10.00.
        balance = scu.balance_wallet + scu.balance_reward;
        tvBalance.setText(String.format("￥ %.2f", balance));
        // 默认使用蜂车余额支付（如果余额不足，则默认使用微信支付）
        if (balance >= 0.01) {
            // performClick runs the button's click handler, which marks the button as selected and
            // sets pay_acc_type from its tag. With a balance below 0.01, the WeChat button is
            // selected instead.
            btnAccountFengcc.performClick();
        } else {
            btnAccountWeixing.performClick();
        }

        loadLocalData();
        loadRemoteData();
    }

    private void loadLocalData() {
        // 本地数据显示
        if (order != null) {
            // The adapter receives the Handler and the quantity listener, so each edit in a row
            // recalculates the footer total.
            mAdapter = new PayOrderAdapter(this, CommListItem.from(order.order_detail));
            mAdapter.handler = handler;
            mAdapter.setBuy_OnClickListener(mAdapter_Buy_OnClickListener);
            // Called once with null so that the footer shows a total before any edit; the listener
            // never reads its View argument.
            mAdapter_Buy_OnClickListener.onClick(null);//加载本地数据时计算一次总价格
            listView1.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadRemoteData() {
        Toast.makeText(this, R.string.querying, Toast.LENGTH_SHORT).show();
        // The worker only posts loadLocalData back to the UI thread, which rebuilds the adapter
        // from the order already in memory.
        ThreadPoolHelper.execInCached(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadLocalData();
                        }
                    });
                } catch (Exception e) {
                    LogHelper.e(TAG, "", e);
                }
            }
        });
    }

    /**
     * Sums unit_price_real × num over the in-memory order lines, so the total reflects quantities
     * the adapter has changed. For example, 2 × 5.00 + 1 × 3.50 gives '￥ 13.50'.
     */
    private View.OnClickListener mAdapter_Buy_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 重新计算总价格
            double sum_cost = 0f;
            for (FengCCDataModel.OrderDetail odA : order.order_detail) {
                sum_cost += odA.unit_price_real * odA.num;
            }
            tvSumCost.setText(String.format("￥ %.2f", sum_cost));
        }
    };

    public void btnBack_OnClick(View v) {
        finish();
    }


    /**
     * Sets all three method buttons to the empty-circle image, so only the button chosen next
     * shows as selected.
     */
    private void resetAccountBtn() {
        btnAccountFengcc.setImageResource(R.drawable.kongxinyuan);
        btnAccountWeixing.setImageResource(R.drawable.kongxinyuan);
        btnAccountZhifubao.setImageResource(R.drawable.kongxinyuan);
    }

    public void btnAccount_OnClick(View v) {
        ImageButton btn = (ImageButton) v;
        resetAccountBtn();
        btn.setImageResource(R.drawable.shixinyuan);
        // The string form of the tag becomes the payment code that checkPay tests and payOrder
        // sends. A button with no tag gives the text "null".
        pay_acc_type = String.valueOf(btn.getTag());
    }

    public void btnConfirmPay_OnClick(View v) {
        // Stops before any network call when balance payment is chosen and the total is more than
        // the balance.
        if (!checkPay()) {
            return;
        }
        // ------------ 将订单详情变化的数据提交到服务器 ------------
        boolean needPostModi = false;
        final ArrayList<String> arr_orderdetail_id = new ArrayList<>();
        final ArrayList<String> arr_num = new ArrayList<>();
        for (FengCCDataModel.OrderDetail odA : order.order_detail) {
            // Only lines whose quantity differs from the originally loaded quantity are sent. For
            // example, d1 changed from 2 to 3 and d2 unchanged give the id d1 and the num 3.
            // Quantities are cast to int, which drops any fraction.
            if (odA.num != odA.orig_num) {
                needPostModi = true;
                arr_orderdetail_id.add(odA.order_detail_id);
                arr_num.add(String.valueOf((int)odA.num));
            }
        }
        // Copied into a final local so that the worker runnable can read it.
        final boolean final_needPostModi = needPostModi;
        // ------------------------ 修改订单进行异步调用 ------------------------
        final com.calvevo.fengcc.common.Toast t = com.calvevo.fengcc.common.Toast.showToast(ActPayOrder.this, getResources().getText(R.string.submting));
        ThreadPoolHelper.execInCached(new Runnable() {
            @Override
            public void run() {
                try {
                    String returncode1 = null;
                    JSONObject joResult1 = null;
                    // ------------------------ 修改订单 ------------------------
                    if (final_needPostModi) {
                        //执行修改订单网络请求
                        String order_detail_ids = StringHelper.join(arr_orderdetail_id.toArray(new String[]{}), ",");
                        // The two comma-joined lists stay aligned by index, so each detail id
                        // lines up with the quantity at the same position.
                        String nums = StringHelper.join(arr_num.toArray(new String[]{}), ",");
                        joResult1 = FengCCService.getInstance().modiOrder(order_id, order_detail_ids, nums);
                        returncode1 = joResult1.getString("returncode");
                        // Only a successful modification is parsed into an order and stored
                        // through saveOrderList.
                        if ("0000".equals(returncode1)) {
                            //解析返回数据，将最新信息存入数据库中
                            FengCCDataModel.Order newModiOrder = FengCCService.getInstance().convertJSON2OrderObject(joResult1);
                            SQLiteOper.getInstance(ActPayOrder.this).saveOrderList(Arrays.asList(new FengCCDataModel.Order[]{newModiOrder}));
                        }
                    }
                    // Payment is requested only when no modification was needed or the
                    // modification returned 0000, so a failed change is never followed by payment.
                    String returncode2 = null;
                    JSONObject joResult2 = null;
                    // ------------------------ 支付订单 ------------------------
                    if (!final_needPostModi || "0000".equals(returncode1)) {
                        //执行支付订单网络请求
                        joResult2 = FengCCService.getInstance().payOrder(order_id, pay_acc_type);
                        returncode2 = joResult2.getString("returncode");
                    }

                    // When payment was skipped, the modification reply is reported instead. For
                    // example, if modiOrder returns a code other than 0000, returncode2 stays null
                    // and returncode1 decides the outcome.
                    final JSONObject joResult = joResult2 == null ? joResult1 : joResult2;
                    final String returncode = returncode2 == null ? returncode1 : returncode2;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if ("0000".equals(returncode)) {//更新成功
                                    // After any success the pay button is disabled and greyed, so
                                    // a second tap does nothing.
                                    btnConfirmPay.setEnabled(false);
                                    btnConfirmPay.setBackgroundResource(R.drawable.shap_bg_border);
                                    btnConfirmPay.setTextColor(getResources().getColor(R.color.c7f7f7f));
                                    if ("00".equals(pay_acc_type)) {
                                        // 蜂车余额支付，返回值既有订单最新数据，又有账户余额数据
                                        FengCCDataModel.Order newModiOrder = FengCCService.getInstance().convertJSON2OrderObject(joResult);
                                        SQLiteOper.getInstance(ActPayOrder.this).saveOrderList(Arrays.asList(new FengCCDataModel.Order[]{newModiOrder}));
                                        FengCCDataModel.StaffCarUser scu = new FengCCDataModel.StaffCarUser();
                                        FengCCService.getInstance().convertJSON2StaffCarUserObject(joResult, scu);
                                        SQLiteOper.getInstance(ActPayOrder.this).saveStaffCarUser(scu);
                                        finish();
                                    } else if ("01".equals(pay_acc_type)) {
                                        // 银行卡支付
                                    } else if ("02".equals(pay_acc_type)) {
                                        // 支付宝支付
                                    } else if ("03".equals(pay_acc_type)) {
                                        // 微信支付
                                        // 设置支付订单的ID，等待微信回调页面使用
                                        WXPayEntryActivity.CurrPayOrderID = order_id;
                                        // The order id has just been put in a static field of the
                                        // WeChat callback activity. The wx_prepay object from the
                                        // reply is then converted and handed to WxPay; if the key
                                        // is missing, the exception is only logged.
                                        FengCCDataModel.WxPrepay wp = FengCCService.getInstance().convertJSON2WxPrepay(joResult.getJSONObject("wx_prepay"));
                                        WxPay wxpay = new WxPay();
                                        wxpay.pay(ActPayOrder.this, wp);
                                        finish();
                                    }
                                } else {
                                    // On failure, the server's msg is shown when the reply has
                                    // one; otherwise the generic submit_failed string is shown.
                                    if (joResult.has("msg")) {
                                        Toast.makeText(ActPayOrder.this, joResult.getString("msg"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ActPayOrder.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                LogHelper.e(TAG, "", e);
                            }
                        }
                    });

                } catch (Exception e) {
                    // Network or JSON errors on the worker are logged and reported with a failure
                    // toast posted to the UI thread. The finally block cancels the progress toast
                    // in every case.
                    LogHelper.e(TAG, "", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActPayOrder.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    t.cancel();
                }
            }
        });
    }

    /**
     * Recomputes the total the same way as the footer listener. For example, a balance of 10.00
     * against lines totalling 13.50 with code 00 shows the insufficient-balance toast and returns
     * false, while any other payment code passes.
     */
    private boolean checkPay() {
        double sum_cost = 0.0f;
        for (FengCCDataModel.OrderDetail odA : order.order_detail) {
            sum_cost += odA.unit_price_real * odA.num;
        }
        // 账户余额不足
        if (balance < sum_cost && "00".equals(pay_acc_type)) {
            Toast.makeText(this, R.string.acc_balance_not_enough, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
