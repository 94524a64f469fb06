/*
 * Shows the text of one chapter. onCreate reads the id and title extras, then initView, setClick
 * and AdjustmentUI wire the header and show the title. requestData sends the stored token and the
 * id as contentId to the chapter-content endpoint. On success it puts the content of the first
 * returned item into the body text. Failures change nothing on screen.
 */
package com.lanrilia.nurse.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.tools.AppSharedUtil;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.NetworkRequestInterface;

import java.util.ArrayList;

/**
 * Implements Basics; onCreate runs its steps only after the extras have been read, because
 * AdjustmentUI and requestData use them.
 */
public class ChapterContentActivity extends AppCompatActivity implements Basics {
    private ImageView quit;
    private TextView title, topView, contentTitle, content;
    private String id, chapterTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_content);
        MainActivity.setTranslucentStatus(this);
        changeStatusIconColor(true);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent != null) {
            // Both extras are required, because a missing one makes toString throw. id selects the
            // content and chapterTitle becomes the heading.
            id = bundle.get("id").toString();
            chapterTitle = bundle.get("title").toString();
        }
        MyApplication.changeStatusIconColor(this, true);
        initView();
        setClick();
        AdjustmentUI();
        requestData();
    }

    @Override
    public void initView() {
        // The back button, the header title and the spacer live in the included header layout, so
        // they are looked up through R.id.include.
        quit = findViewById(R.id.include).findViewById(R.id.img_start);
        title = findViewById(R.id.include).findViewById(R.id.title);
        topView = findViewById(R.id.include).findViewById(R.id.topView);
        contentTitle = findViewById(R.id.content_title);
        content = findViewById(R.id.content);
    }

    @Override
    public void AdjustmentUI() {
        // Making the spacer as tall as the status bar keeps the header below it, since
        // setTranslucentStatus lets content draw under the bar.
        topView.setHeight(MyApplication.getStatusBarHeight());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        contentTitle.setTypeface(Typeface.DEFAULT_BOLD);
        quit.setImageResource(R.mipmap.arrow_left);
        title.setText(getText(R.string.chapter_title));
        // chapterTitle comes from the "title" extra, so this must run after onCreate has read it.
        contentTitle.setText(chapterTitle);
    }

    @Override
    public void setClick() {
        quit.setOnClickListener(v -> finish());
    }

    @Override
    public void requestData() {
        // If no token is stored, the token is sent as an empty string; unlike ChapterListActivity,
        // there is no login check here.
        NetworkRequestInterface.getInterface().setUrl("/app/read/getChapterContent")
                .addData("app_sso_token", AppSharedUtil.get(this, "token", "").toString())
                .addData("contentId", id)
                .setState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList<Bean> arrayList) {
                        // Only the first item is used; an empty list makes get(0) throw.
                        content.setText(arrayList.get(0).getContent());
                    }

                    // Both failure paths leave the body text empty and show no message.
                    @Override
                    public void onAbnormal(String code, String msg) {

                    }

                    @Override
                    public void onError() {

                    }
                })
                .requestData();
    }

    //修改状态栏图标颜色
    public void changeStatusIconColor(boolean setDark) {
        // This does the same as MyApplication.changeStatusIconColor, applied to this activity's
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (setDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }
}
