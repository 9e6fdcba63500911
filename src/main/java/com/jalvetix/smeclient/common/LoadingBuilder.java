/*
 * Shows and hides two kinds of loading indicator for one activity: an inline overlay found in the
 * activity's own layout, and a separately built modal dialog. A single mIsLoading flag is shared
 * by both, so isLoading reports true while either one is active. Calls are meant to be paired,
 * showLoadingView with endLoadingView and showLoadingDialog with endLoadingDialog. A cancelled
 * dialog also cancels the controller's last task before the caller's listener runs.
 */
package com.jalvetix.smeclient.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvetix.smeclient.control.SmeController;
import com.ruixiatrip.sme.R;

public class LoadingBuilder {

    public LoadingBuilder(Activity activity) {
        mActivity = activity;
    }

    private Activity mActivity;
    private boolean mIsLoading;
    /**
     * Chooses which of the two progress bars the dialog shows; it starts true and decides the
     * branch in showLoadingDialog.
     */
    private boolean isInverse = true;
    /**
     * Held so that a second show call can update the open dialog and endLoadingDialog can dismiss
     * it.
     */
    private Dialog mLoadingDialog;


    public void showLoadingView() {
        showLoadingView(mActivity.getString(R.string.loading_notice));
    }

    public void showLoadingView(String loadingText) {
        // The flag is set even when the activity layout has no loading_view and nothing becomes
        // visible.
        mIsLoading = true;
        View root = mActivity.findViewById(R.id.loading_view);
        if (root != null) {
            ProgressBar progressBar = root.findViewById(R.id.progress_bar);
            ProgressBar progressBarInverse = root.findViewById(R.id.progress_bar_inverse);
            // The inline overlay always uses the normal bar and hides the inverse one, whatever
            // isInverse says.
            progressBar.setVisibility(View.VISIBLE);
            progressBarInverse.setVisibility(View.GONE);
            TextView tv = root.findViewById(R.id.loading_text);
            tv.setText(loadingText);
            root.setVisibility(View.VISIBLE);
        }
    }

    public void endLoadingView() {
        mIsLoading = false;
        View root = mActivity.findViewById(R.id.loading_view);
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void showLoadingDialog(String loadingText, boolean isCancelAble, final DialogInterface.OnCancelListener cancelListener) {
        // While a dialog is showing, only its text changes: the new cancelable flag and listener
        // are ignored and no second dialog is stacked. A dialog that was dismissed or cancelled
        // fails isShowing, so a fresh one replaces it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            TextView tv = mLoadingDialog.findViewById(R.id.loading_text);
            tv.setText(loadingText);
        } else {
            View loadingView = LayoutInflater.from(mActivity).inflate(R.layout.loading_view, null);
            ProgressBar progressBar = loadingView.findViewById(R.id.progress_bar);
            ProgressBar progressBarInverse = loadingView.findViewById(R.id.progress_bar_inverse);
            if (isInverse) {
                progressBarInverse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBarInverse.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            TextView tv = loadingView.findViewById(R.id.loading_text);
            tv.setText(loadingText);

            Dialog progressDialog = new Dialog(mActivity, R.style.CustomProgressDialog);
            progressDialog.setContentView(loadingView);
            progressDialog.setCancelable(isCancelAble);
            // Touching outside never cancels; only the back key can cancel, and only when
            // isCancelAble is true.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The last controller task is cancelled before the optional caller listener
					// runs, so that listener sees the task already cancelled.
					SmeController.cancelLastTask();
					if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
				}
			});
            progressDialog.show();

            mLoadingDialog = progressDialog;
            // Set only in this branch; updating the text of an open dialog leaves the flag as it
            // was.
            mIsLoading = true;
        }
    }

    public void showLoadingDialog(String loadingText, boolean isCancelAble) {
        showLoadingDialog(loadingText, isCancelAble, null);
    }

    public void showLoadingDialog(boolean isCancelAble) {
        showLoadingDialog(mActivity.getString(R.string.loading_notice), isCancelAble);
    }

    public void showLoadingDialog(boolean isCancelAble, final DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialog(mActivity.getString(R.string.loading_notice), isCancelAble, cancelListener);
    }

    public void endLoadingDialog() {
        // mIsLoading is shared with showLoadingView, so this call also clears the flag set by the
        // inline view. It does not hide that view. A dialog still showing is dismissed even when
        // endLoadingView already cleared the flag.
        if (mIsLoading || mLoadingDialog != null) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
            mIsLoading = false;
        }
    }
}
