/*
 * Stacks three children in one frame (an image, a progress spinner and a failure text) and keeps
 * exactly one of them visible. Each public method switches which one is shown.
 */
package com.jalvetix.smeclient.train;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Captcha image box: shows a spinner while loading, the image, or a failure text.
 */
public class VerifyCodeView extends FrameLayout {
    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mFailText;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mProgress = new ProgressBar(context);
        mFailText = new TextView(context);
        mFailText.setText("验证码加载失败");
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mFailText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The view starts in the loading state, so the spinner shows until showVerifyCode or
        // showLoadFail is called.
        showLoading();
    }

    public void showLoading() {
        show(mProgress);
    }

    public void showVerifyCode(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
        show(mImage);
    }

    public void showLoadFail() {
        show(mFailText);
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children are compared by identity, and every other child becomes GONE rather than
            // INVISIBLE, so hidden children take no layout space.
            getChildAt(i).setVisibility(getChildAt(i) == shown ? VISIBLE : GONE);
        }
    }
}
