// Replacement for the update dialog library's screen, which no registry here serves: a translucent
// activity that shows an AlertDialog with the update's title and content. 立即更新 starts the
// download (see UpdateAppUtils.download), 暂不更新 does nothing; either way the activity finishes
// when the dialog is closed.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class UpdateActivity extends Activity {
    static final String EXTRA_TITLE = "update.title";
    static final String EXTRA_CONTENT = "update.content";
    static final String EXTRA_URL = "update.url";

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        dialog = new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(EXTRA_TITLE))
                .setMessage(getIntent().getStringExtra(EXTRA_CONTENT))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        UpdateAppUtils.download(getApplicationContext(), url,
                                UpdateAppUtils.getInstance().getUpdateDownloadListener());
                    }
                })
                .setNegativeButton("暂不更新", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
