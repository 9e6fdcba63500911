/*
 * Checks that both login fields are filled, then sends a login request through FlightController.
 * On success it stores the returned employee and company in SmeCache, saves the typed password in
 * Preference, opens the home screen and closes itself. A failure or an exception only dismisses
 * the progress dialog and shows a toast, so the form keeps what was typed.
 */
package com.jalvetix.smeclient.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvetix.common.response.LoginResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.misc.Main2Activity;
import com.jalvetix.util.Preference;
import com.ruixiatrip.sme.R;

/**
 * 登录: signs in with the account (mobile) and password, keeps the user, the company and the
 * password (the booking screens check it again before paying) and opens the home screen.
 */
public class LoginActivity extends BaseActivity {

    private EditText mAccount;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAccount = findView(R.id.login_account);
        mPassword = findView(R.id.login_password);
    }

    @Override
    protected String getActionBarTitle() {
        return "登录";
    }

    public void onClick(View view) {
        // The account is trimmed but the password is used exactly as typed, so leading or trailing
        // spaces count as part of the password.
        final String account = mAccount.getText().toString().trim();
        final String password = mPassword.getText().toString();
        // Either field empty stops here, before any dialog or request is started.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast("请输入账号和密码");
            return;
        }
        showLoadingDialog("正在登录…");
        // The account and password go in as the trailing arguments of the call, and the listener
        // below handles each outcome.
        FlightController.call(false, ClientService.SmeService.LOGIN, new ControllerListener<LoginResponse>() {
            @Override
            public void succeed(LoginResponse response) {
                // Each of the three callbacks dismisses the loading dialog first, so the dialog
                // does not stay up after any outcome.
                dismissLoadingDialog();
                SmeCache.setLoginUser(response.getData().getEmployee());
                SmeCache.setCompany(response.getData().getCompany());
                Preference.put("user_pwd", password);
                Main2Activity.launch(LoginActivity.this);
                // Finishing removes the login screen from the back stack, so pressing back on the
                // home screen does not return here.
                finish();
            }

            @Override
            public void fail(int code, String message, LoginResponse response) {
                dismissLoadingDialog();
                showToast(message);
            }

            @Override
            public void occurException(Exception e) {
                dismissLoadingDialog();
                showToast("请求异常");
            }
        }, account, password);
    }
}
