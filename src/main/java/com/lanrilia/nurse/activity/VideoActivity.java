/*
 * Plays one material video. The material id arrives in the intent and its details are fetched from
 * the server; then the title is shown, the preview URL is played and a history row is saved with
 * LitePal. The favorite button in the title bar saves a Collection row from the same fetched
 * material, so it does nothing until the fetch has succeeded. The shared save method fills both
 * kinds of row. The player follows the activity lifecycle: it is paused, resumed and released
 * along with the activity.
 */
package com.lanrilia.nurse.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.nurse.Basics;
import com.lanrilia.nurse.MyApplication;
import com.lanrilia.nurse.R;
import com.lanrilia.nurse.sql.Collection;
import com.lanrilia.nurse.sql.History;
import com.lanrilia.nurse.sql.Record;
import com.lanrilia.nurse.tools.Bean;
import com.lanrilia.nurse.tools.NetworkRequestInterface;
import com.lanrilia.nurse.tools.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.litepal.LitePal;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 视频播放: 需要 "id", "direction" 可以没有. 播放后记入历史, 标题栏右侧按钮收藏
 */
public class VideoActivity extends AppCompatActivity implements Basics {
    private ImageView quit, collect;
    private TextView title, topView;
    private VideoView videoView;
    /**
     * direction stays an empty string when the intent leaves it out, and it is copied into every
     * saved row.
     */
    private String id, direction = "";
    /**
     * Stays null until the detail request succeeds; both play and save read it.
     */
    private Bean material;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        MainActivity.setTranslucentStatus(this);
        MyApplication.changeStatusIconColor(this, true);
        id = getIntent().getStringExtra("id");
        if (getIntent().hasExtra("direction")) {
            direction = getIntent().getStringExtra("direction");
        }
        initView();
        AdjustmentUI();
        setClick();
        requestData();
    }

    @Override
    public void initView() {
        quit = findViewById(R.id.include).findViewById(R.id.img_start);
        collect = findViewById(R.id.include).findViewById(R.id.img_end);
        title = findViewById(R.id.include).findViewById(R.id.title);
        topView = findViewById(R.id.include).findViewById(R.id.topView);
        videoView = findViewById(R.id.video_player);
    }

    @Override
    public void AdjustmentUI() {
        topView.setHeight(MyApplication.getStatusBarHeight());
        quit.setImageResource(R.mipmap.arrow_left);
        collect.setImageResource(R.mipmap.collect);
        title.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void setClick() {
        quit.setOnClickListener(v -> finish());
        collect.setOnClickListener(v -> {
            // Ignores a tap that comes before the details arrive or after a failed request.
            if (material == null) {
                return;
            }
            // Favorites are matched by the material id stored in ids, so a second tap on the same
            // video adds no row.
            if (LitePal.isExist(Collection.class, "ids = ?", id)) {
                ToastUtil.showToast(this, "已经收藏过了");
                return;
            }
            save(new Collection());
            ToastUtil.showToast(this, "收藏成功");
        });
    }

    @Override
    public void requestData() {
        // Without an id there is nothing to request, and material stays null, so the favorite
        // button stays inactive.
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
                        // Only the first element of the reply is used.
                        material = list.get(0);
                        title.setText(material.getMaterialName());
                        play(material.getMaterialPreview());
                        // History is saved only after the details load and playback starts.
                        saveHistory();
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {
                        ToastUtil.showToast(VideoActivity.this, msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(VideoActivity.this, "请求失败");
                    }
                })
                .requestData();
    }

    private void play(String url) {
        StandardVideoController controller = new StandardVideoController(this);
        // The material name is passed as the title for the controller's default components; a new
        // controller is made on each call.
        controller.addDefaultControlComponent(material.getMaterialName(), false);
        videoView.setVideoController(controller);
        videoView.setUrl(url);
        videoView.start();
    }

    /**
     * 同一个视频只保留最新一条历史
     */
    private void saveHistory() {
        // Example: watching the same id twice leaves one row, which holds the time of the second
        // visit.
        LitePal.deleteAll(History.class, "ids = ?", id);
        save(new History());
    }

    private void save(Record record) {
        record.setIds(id);
        record.setName(material.getMaterialName());
        record.setImg(material.getMaterialCover());
        // Time is stored as text with minute precision, so two saves in the same minute get the
        // same value.
        record.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        record.setDirection(direction);
        // The record object is always newly created, so save inserts a new row.
        record.save();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while the activity is not in front.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player once the activity is destroyed.
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // If the player handles Back itself it returns true and the activity stays open; otherwise
        // the normal back handling finishes it.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
