/*
 * Lets the user change the login password: the old password and the new password typed twice are
 * checked locally, then sent to the server on a cached worker thread. The reply is handled back on
 * the UI thread through a Handler. A 0000 return code stores the new password in AppSetting and
 * closes the screen; any other result shows the server's msg or a generic failure toast.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;

import org.json.JSONObject;

/**
 * 修改登录密码界面。
 */
public class ActModiPasswd extends Activity {
    /** Log tag */
    private static String TAG = "ActModiPasswd";

    /**
     * Created on the thread that builds the activity, so the runnables posted to it run on the UI
     * thread; the worker uses it for every toast and for finish().
     */
    private Handler handler = new Handler();

    private Button btnBack;
    private TextView lblTitle;
    private Button btnTop;
    private EditText etOldPwd;
    private EditText etNewPwd1;
    private EditText etNewPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modipasswd);
        // initView must run first, because the save handler reads the EditText fields it fills in.
        initView();
        initData();
    }

    public void btnBack_OnClick(View v) {
        finish();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        btnTop = (Button) findViewById(R.id.btnTop);

        btnBack.setVisibility(View.VISIBLE);
        btnTop.setVisibility(View.GONE);

        etOldPwd = (EditText) findViewById(R.id.etOldPwd);
        etNewPwd1 = (EditText) findViewById(R.id.etNewPwd1);
        etNewPwd2 = (EditText) findViewById(R.id.etNewPwd2);
    }

    private void initData() {

    }

    /**
     * Validation stops at the first rule that fails and shows one short toast per rule: empty old
     * password, then empty first new password, then a mismatch. For example, the entries 'abc' and
     * 'abd' fail the equals test.
     */
    public void btnSave_OnClick(View v) {
        try {
            final String oldpwd = etOldPwd.getText().toString();
            final String newpwd1 = etNewPwd1.getText().toString();
            final String newpwd2 = etNewPwd2.getText().toString();
            if (oldpwd==null||oldpwd.length()==0) {
                Toast.makeText(this, R.string.enter_old_pwd, Toast.LENGTH_SHORT).show();
                return;
            }
            if (newpwd1==null||newpwd1.length()==0) {
                Toast.makeText(this, R.string.enter_new_pwd, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!newpwd1.equals(newpwd2)) {
                Toast.makeText(this, R.string.two_pwd_not_same, Toast.LENGTH_SHORT).show();
                return;
            }

            // Shown before the worker starts and cancelled in the worker's finally block, so it
            // goes away after success, after a non-0000 code and after an exception.
            final com.calvevo.fengcc.common.Toast t = com.calvevo.fengcc.common.Toast.showToast(ActModiPasswd.this, getResources().getText(R.string.submting));
            ThreadPoolHelper.execInCached(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs off the UI thread and sends both new-password entries. A reply
                        // without a returncode key throws JSONException, which the catch below
                        // turns into a failure toast.
                        final JSONObject joResult = FengCCService.getInstance().modiPasswd(oldpwd, newpwd1, newpwd2);
                        final String returncode = joResult.getString("returncode");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if ("0000".equals(returncode)) {//修改成功
                                        // The password is set before save() so that the persisted
                                        // settings hold the changed value when the screen
                                        // finishes.
                                        AppSetting.setPassword(newpwd1);
                                        AppSetting.save();
                                        finish();
                                    } else {
                                        // A failed reply may carry a server message under msg;
                                        // without one, the generic submit_failed string is shown.
                                        if (joResult.has("msg")) {
                                            Toast.makeText(ActModiPasswd.this, joResult.getString("msg"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ActModiPasswd.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    LogHelper.e(TAG, "", e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // The error is logged on the worker, and the failure toast is posted to
                        // the UI thread because toasts are shown from there.
                        LogHelper.e(TAG, "", e);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActModiPasswd.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        t.cancel();
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.e(TAG, "", e);
        }
    }
}
