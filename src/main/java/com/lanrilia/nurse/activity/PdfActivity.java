/*
 * Shows one material document by its id. onCreate takes the "id" extra, builds the header, then
 * requestData asks "/app/resources/getAppMaterialInfo" for the material. On success, setWeb loads
 * the first result's preview URL into the WebView and the header shows the material's name.
 * Failures and a missing id only show a toast, leaving the page blank.
 */
package com.lanrilia.nurse.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.NetworkRequestInterface;
import com.lanrilia.nurse.tools.ToastUtil;

import java.util.ArrayList;

/**
 * pdf加载
 */
public class PdfActivity extends AppCompatActivity implements Basics {
    private String TAG = "PdfActivity";
    private ImageView quit;
    private TextView title, topView;
    /**
     * Stays null when the intent has no "id" extra. requestData then stops with a failure toast.
     */
    private String id;
    private WebView web;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        MainActivity.setTranslucentStatus(this);
        MyApplication.changeStatusIconColor(PdfActivity.this, true);
        if (getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }
        initView();
        AdjustmentUI();
        setClick();
        requestData();


    }

    @Override
    public void initView() {
        title = findViewById(R.id.list_include).findViewById(R.id.title);
        topView = findViewById(R.id.list_include).findViewById(R.id.topView);
        quit = findViewById(R.id.list_include).findViewById(R.id.img_start);
        web = findViewById(R.id.web);
    }

    @Override
    public void AdjustmentUI() {
        // The status bar is made translucent in onCreate, so this spacer, set to the status bar's
        // height, keeps the header below it.
        topView.setHeight(MyApplication.getStatusBarHeight());
        quit.setImageResource(R.mipmap.arrow_left);
        // Left blank until the server reply supplies the material name.
        title.setText("");
        title.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void setClick() {
        quit.setOnClickListener(v -> {
            finish();
        });

    }

    @Override
    public void requestData() {
        // A null or empty id sends no request.
        if (id == null || id.length() == 0) {
            ToastUtil.showToast(this, "请求失败");
            return;
        }
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getAppMaterialInfo")
                .addData("materialId", id)
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> list) {
                        //加载
                        setWeb(list.get(0).getMaterialPreview());
                        title.setText(list.get(0).getMaterialName());
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(PdfActivity.this, msg);

                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(PdfActivity.this, "请求失败");
                    }
                })
                .requestData();

    }

    /**
     * Applies the same WebView settings as the agreement screen, then loads the given URL. It runs
     * once per successful request.
     */
    private void setWeb(String url) {
        WebSettings webSettings = web.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();

        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);


        web.setWebChromeClient(new WebChromeClient() {
        });

        // Returning true after loading the URL in this view keeps followed links inside the
        // WebView.
        web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        Log.i(TAG, "setWeb: " + url);
        web.loadUrl(url);

    }
}
