/*
 * Main screen: it adds FrmMain to the container and at once opens ActLogin for a result. If login
 * returns anything other than RESULT_OK, the thread pool is shut down and the activity finishes;
 * on success a version check runs. Every activity result is first passed to all attached
 * fragments.
 */
package com.calvevo.fengcc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.VersionManage;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.fragment.FrmMain;

import java.util.List;

/**
 * 主界面
 */
public class ActMain extends FragmentActivity {

    private final static String TAG = "ActMain";

    /**
     * Request code for the login screen; onActivityResult compares against it to route the login
     * outcome.
     */
    private final int REQUEST_CODE_LOGIN = 10000;
    private Handler handler = new Handler();
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.i("ActMain", "onCreate");
        setContentView(R.layout.activity_main);
        initView();
        initData();
        login();
    }

    /** 初始化界面 */
    private void initView() {
        this.getSupportFragmentManager().beginTransaction().
                add(R.id.container, new FrmMain()).commit();
    }

    /** 加载初始数据 */
    private void initData() {
    }

    /** 登录 */
    private void login(){
        Intent intentLogin = new Intent(this, com.calvevo.fengcc.activity.ActLogin.class);
        startActivityForResult(intentLogin, REQUEST_CODE_LOGIN);
    }


    @Override
    public void onBackPressed() {
        long nowtime = System.currentTimeMillis();
        // Exiting needs two back presses no more than 5000 ms apart. A press at 0 s shows the hint
        // and a second at 3 s exits, while a second at 6 s only shows the hint again and starts a
        // new window.
        if(lastBackPressTime == 0 || nowtime - lastBackPressTime > 5000){
            lastBackPressTime = nowtime;
            Toast.makeText(this, R.string.try_back_press, Toast.LENGTH_LONG).show();
        }else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded to every attached fragment before the login check, whatever the
        // request code.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_CODE_LOGIN) {
            onActivityResult_LOGIN(resultCode, data);
        }
    }

    /** 登录界面回调。登录成功加载数据，登录失败退出程序 */
    private void onActivityResult_LOGIN(int resultCode, Intent data){
        if (resultCode != RESULT_OK){
            ThreadPoolHelper.closeThreadPool();
            finish();
        }else{
            VersionManage.checkVer(this, handler, true);
            loadData();
        }
    }

    /** 加载初始数据 */
    private void loadData(){

    }

}
