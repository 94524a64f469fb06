/*
 * Creates and shows a progress dialog with the given message that neither the back key nor an
 * outside touch can close, so the caller must keep the returned dialog and dismiss it.
 */
package com.lanrilia.nurse.tools;

import android.app.Activity;
import android.app.ProgressDialog;

public class MaskUtil {
    /**等待进度条*/
    public static ProgressDialog showProgressDialog(String message, Activity mActivity) {
        ProgressDialog proDialog;
        proDialog = new ProgressDialog(mActivity);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
        proDialog.setMessage(message);

        if (!proDialog.isShowing()) {
            proDialog.show();
        }
        return proDialog;
    }
}
