/*
 * Runs the phone-and-password sign-in screen. It checks that both fields are filled, then posts
 * them with the app code to the login endpoint. On a successful reply it stores the returned token
 * in shared preferences and the user name and phone number in MyApplication, then closes. onCreate
 * runs initView, AdjustmentUI and setClick in that order because the later two use the views that
 * initView looks up. A failed reply keeps the screen open and shows a toast.
 */
package com.lanrilia.nurse.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.tools.AppSharedUtil;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.NetworkRequestInterface;
import com.lanrilia.nurse.tools.ToastUtil;

import java.util.ArrayList;

/**
 * 登录: 手机号和密码, 成功后保存 token
 */
public class LoginActivity extends AppCompatActivity implements Basics {
    private ImageView quit;
    private TextView title, topView;
    private EditText phone, password;
    private Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Content is laid out under a transparent status bar, so AdjustmentUI gives topView the
        // status bar's height to keep the title bar below it.
        MainActivity.setTranslucentStatus(this);
        MyApplication.changeStatusIconColor(this, true);
        initView();
        AdjustmentUI();
        setClick();
        requestData();
    }

    @Override
    public void initView() {
        quit = findViewById(R.id.include).findViewById(R.id.img_start);
        title = findViewById(R.id.include).findViewById(R.id.title);
        topView = findViewById(R.id.include).findViewById(R.id.topView);
        phone = findViewById(R.id.login_phone);
        password = findViewById(R.id.login_password);
        login = findViewById(R.id.login_but);
    }

    @Override
    public void AdjustmentUI() {
        topView.setHeight(MyApplication.getStatusBarHeight());
        quit.setImageResource(R.mipmap.arrow_left);
        title.setText(getString(R.string.login_title));
        title.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void setClick() {
        quit.setOnClickListener(v -> finish());
        login.setOnClickListener(v -> login());
    }

    @Override
    public void requestData() {
    }

    private void login() {
        String number = phone.getText().toString();
        String pwd = password.getText().toString();
        // Only an empty string is rejected, so a value made only of spaces still goes on to the
        // request.
        if (number.length() == 0) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        if (pwd.length() == 0) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        // The request is built step by step and is only sent by the final requestData call; the
        // state object receives the outcome.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/login")
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", number)
                .addData("password", pwd)
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> list) {
                        // The token and user name are read from the first element of the reply;
                        // the token goes into the preferences file under the key "token".
                        AppSharedUtil.put(LoginActivity.this, "token", list.get(0).getToken());
                        MyApplication.setUserName(list.get(0).getUserName());
                        MyApplication.setPhonenumber(number);
                        ToastUtil.showToast(LoginActivity.this, "登录成功");
                        finish();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        // The server's message is shown as given, and the code argument is not
                        // used.
                        ToastUtil.showToast(LoginActivity.this, msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(LoginActivity.this, "请求失败");
                    }
                })
                .requestData();
    }
}
