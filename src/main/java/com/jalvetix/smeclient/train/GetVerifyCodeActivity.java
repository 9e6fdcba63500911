/*
 * Shows a verification image fetched with GET_VERIFY_CODE, lets the user type the answer, and
 * sends it with the returned token in a LOG_IN call, finishing with RESULT_OK on success.
 * isLoadingVerifyCode blocks overlapping fetches and blocks submitting while an image loads. It is
 * set when a fetch starts and cleared once the image is shown or the fetch fails. The image
 * arrives as Base64 text, is decoded on a background thread, and is posted back through a Handler.
 * A failed login triggers a new fetch, and each fetch replaces the stored token.
 */
package com.jalvetix.smeclient.train;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.product.sme.TrainClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.control.TrainController;
import com.jalvetix.train.response.GetVerifycodeResponse;
import com.jalvetix.util.Logger;
import com.ruixiatrip.sme.R;

import org.apache.commons.lang3.StringUtils;

public class GetVerifyCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mRefreshVerifycodeText;
    private EditText mVerifyCodeEdit;
    private VerifyCodeView mVerifycodeImage;

    /**
     * Token from the latest successful fetch; it is sent with the typed answer on login.
     */
    private String mUToken;
    private boolean isLoadingVerifyCode;

    /**
     * Created with the activity, so posted runnables run on the main thread that owns the views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_get_verify_code);

        initView();
        requestVerifycodeImage();
    }

    private void initView() {
        mVerifycodeImage = findViewById(R.id.verify_code_image);
        mRefreshVerifycodeText = findViewById(R.id.refresh_verify_code_text);
        initRefreshText();
        Button submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        mVerifyCodeEdit = findViewById(R.id.verify_code_edit);
    }

    private void initRefreshText() {
        String plainText = getString(R.string.refresh_verify_code_text);
        SpannableString refreshTextStr = new SpannableString(plainText);
        // The span covers the whole text, so a tap anywhere on it refreshes the image.
        refreshTextStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.w("refreshText.onClick() -- start");
                requestVerifycodeImage();
            }
        }, 0, plainText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mRefreshVerifycodeText.setText(refreshTextStr);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        mRefreshVerifycodeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void requestVerifycodeImage() {
        // Taps made while a fetch is in flight are ignored. Only the decode completion or a fetch
        // failure resets the flag, so each request ends in exactly one of those paths.
        if (!isLoadingVerifyCode) {
            isLoadingVerifyCode = true;

            mVerifycodeImage.showLoading();

            TrainController.call(false, TrainClientService.TrainServiceType.GET_VERIFY_CODE,
                    new GetVerifyCodeListener(), null);
        }
    }

    private void decodeVerifyCodeText(final String verifyCodeText) {
        new Thread() {
            @Override
            public void run() {
                // Decoding and bitmap creation run off the main thread; only the result is handed
                // back.
                byte[] verifyCodeBytes = Base64.decode(verifyCodeText, Base64.DEFAULT);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(verifyCodeBytes, 0, verifyCodeBytes.length);
                Logger.w("bitmap is " + bitmap);
                Logger.w("bitmap.getWidth() is " + bitmap.getWidth());
                Logger.w("bitmap.getHeight() is " + bitmap.getHeight());

                // The flag is cleared on the main thread in the same step that shows the image, so
                // a submit cannot slip in between.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingVerifyCode = false;
                        mVerifycodeImage.showVerifyCode(bitmap);
                    }
                });
            }
        }.start();
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.title_get_verify_code);
    }

    private void submitVerifyCode() {
        if (isLoadingVerifyCode) {
            Toast.makeText(this, R.string.wait_verify_code_message, Toast.LENGTH_SHORT).show();
        } else {
            String verifyCodeText = mVerifyCodeEdit.getText().toString();

            // Emptiness is checked on the raw text, while the trimmed text is what gets sent.
            if (StringUtils.isEmpty(verifyCodeText)) {
                Toast.makeText(this, R.string.verify_code_empty_message, Toast.LENGTH_SHORT).show();
                return;
            }

            mLoadingBuilder.showLoadingDialog(getString(R.string.train_submit_verify_code_text), true);
            TrainController.call(false, TrainClientService.TrainServiceType.LOG_IN,
                    new SubmitVerifyCodeListener(),
                    new Object[]{mUToken, StringUtils.trim(verifyCodeText)});
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.submit_button:
                submitVerifyCode();
                break;
            default:
                break;
        }
    }

    private class SubmitVerifyCodeListener implements ControllerListener {
        @Override
        public void succeed(Response response) {
            mLoadingBuilder.endLoadingDialog();
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void fail(int code, String message, Response response) {
            mLoadingBuilder.endLoadingDialog();

            // Toasts and the refetch only happen while the screen is active.
            if (mIsActive) {
                Toast.makeText(GetVerifyCodeActivity.this, message, Toast.LENGTH_SHORT).show();
                // The failed answer's image is replaced by a new image and token.
                requestVerifycodeImage();
            }
        }

        @Override
        public void occurException(Exception exception) {
            mLoadingBuilder.endLoadingDialog();

            Logger.e("occurException()--exception is " + exception);
            if (mIsActive) {
                Toast.makeText(GetVerifyCodeActivity.this, R.string.message_request_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetVerifyCodeListener implements ControllerListener<GetVerifycodeResponse> {

        @Override
        public void succeed(GetVerifycodeResponse response) {
            // The token is also kept in SmeCache under "train_utoken", alongside the field used by
            // submitVerifyCode.
            SmeCache.put("train_utoken", response.getData().getUtoken());
            mUToken = response.getData().getUtoken();

            decodeVerifyCodeText(response.getData().getVerifyCode());
        }

        @Override
        public void fail(int code, String message, GetVerifycodeResponse response) {
            // Clearing the flag here lets the refresh link and submit work again after a failed
            // fetch.
            isLoadingVerifyCode = false;
            mVerifycodeImage.showLoadFail();

            if (mIsActive) {
                Toast.makeText(GetVerifyCodeActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void occurException(Exception exception) {
            isLoadingVerifyCode = false;
            mVerifycodeImage.showLoadFail();

            if (mIsActive) {
                Toast.makeText(GetVerifyCodeActivity.this, R.string.message_request_failed, Toast.LENGTH_SHORT).show();
            }

            Logger.e("exception is " + exception);
            Logger.e("exception.getMessage() is " + exception.getMessage());
        }
    }
}
