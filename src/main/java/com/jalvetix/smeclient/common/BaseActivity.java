package com.jalvetix.smeclient.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.core.Response;
import com.jalvetix.smeclient.train.GetVerifyCodeActivity;
import com.ruixiatrip.sme.R;

/**
 * Base of the app's screens: action bar title and up navigation, loading dialog, toasts and the
 * default request callbacks (loading dialog on/off, the failure message as a toast).
 */
public class BaseActivity extends AppCompatActivity implements RequestDelegate {

    /** Server code for "the 12306 session has expired": the user must log in again with a verify code. */
    public static final int CODE_TRAIN_EXPIRE = 50;

    protected boolean mIsActive;
    protected LoadingBuilder mLoadingBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingBuilder = new LoadingBuilder(this);
        mIsActive = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Set after the subclass's onCreate, as titles may depend on its extras.
        ActionBar actionBar = getSupportActionBar();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (actionBar == null && toolbar != null) {
            // A screen without the window's action bar uses its own toolbar; its title is the
            // toolbar_title view where the toolbar holds one, else the bar's own title.
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            TextView toolbarTitle = findViewById(R.id.toolbar_title);
            if (toolbarTitle != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                toolbarTitle.setText(getActionBarTitle());
            }
        }
        if (actionBar != null) {
            String title = getActionBarTitle();
            if (title != null) {
                actionBar.setTitle(title);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        mIsActive = false;
        super.onDestroy();
    }

    protected String getActionBarTitle() {
        CharSequence title = getTitle();
        return title != null ? title.toString() : null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showLoadingDialog() {
        mLoadingBuilder.showLoadingDialog(true);
    }

    public void showLoadingDialog(String notice) {
        showLoadingDialog(notice, null);
    }

    public void showLoadingDialog(DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialog(null, cancelListener);
    }

    public void showLoadingDialog(String notice, DialogInterface.OnCancelListener cancelListener) {
        mLoadingBuilder.showLoadingDialog(notice != null ? notice : getString(R.string.loading_notice), true, cancelListener);
    }

    public void dismissLoadingDialog() {
        mLoadingBuilder.endLoadingDialog();
    }

    public boolean isLoading() {
        return mLoadingBuilder.isLoading();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /** Returns true when the code says the 12306 session expired; then the verify-code login is opened. */
    public boolean handleTrainExpire(int code) {
        if (code != CODE_TRAIN_EXPIRE) {
            return false;
        }
        showToast(R.string.message_train_login_expired);
        startActivity(new Intent(this, GetVerifyCodeActivity.class));
        return true;
    }

    @Override
    public void requestStart(String service, String notice) {
        showLoadingDialog(notice);
    }

    @Override
    public void requestEnd(String service, Response response) {
        dismissLoadingDialog();
    }

    @Override
    public void handleRequestFail(String service, int code, String message, Response response) {
        requestEnd(service, response);
        if (TextUtils.isEmpty(message)) {
            showToast(R.string.message_request_failed);
        } else {
            showToast(message);
        }
    }

    @Override
    public void handleRequestException(String service, Exception e) {
        requestEnd(service, null);
        showToast("请求异常");
    }
}
