/*
 * Shows, in an embedded WebView, the page at the URL passed in the OPEN_URL_AD intent extra.
 * JavaScript is turned on and form password saving is turned off in the view's settings. A back
 * button closes the screen.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.common.LogHelper;

/**
 * 打开广告栏连接。
 */
public class ActOpenUrl extends Activity {
    /** Log tag */
    private static String TAG = "ActOpenUrl";
    /** 广告连接 */
    public static final String OPEN_URL_AD = "OPEN_URL_AD";
    private Button btnBack;
    private TextView lblTitle;
    private Button btnTop;
    private WebView webViewurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_item);
        // initView must run before initData, because initData uses the WebView that initView looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        final String url = this.getIntent().getStringExtra(OPEN_URL_AD);
        // Any exception thrown while loading the URL or changing the settings is logged, and the
        // activity stays open.
        try {
            webViewurl.loadUrl(url);
            WebSettings webSettings = webViewurl.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);
        } catch (Exception e) {
            LogHelper.e(TAG, "", e);
        }
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        btnTop = (Button) findViewById(R.id.btnTop);

        btnBack.setVisibility(View.VISIBLE);
        btnTop.setVisibility(View.GONE);
        webViewurl = (WebView) findViewById(R.id.webViewurl);
    }

    public void btnBack_OnClick(View v) {
        finish();
    }
}
