/*
 * Collects a railway account name and password, prefills them from the private "history_strs"
 * preferences or from an account name passed in the intent, and on the bind button saves both back
 * and opens FillTrainOrderActivity. The resign and qiangpiao flags and the two stations from the
 * incoming intent are carried forward. In the resign case the incoming intent itself is reused
 * with the new extras merged in, rather than the stations being added one by one. initData must
 * run before initView, because initView reads the name and password that initData resolves.
 */
package com.jalvetix.smeclient.train;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.database.Place;
import com.ruixiatrip.sme.R;

public class Fill12306AccountActiviry extends BaseActivity implements
        View.OnClickListener {
    /**
     * Name passed by the caller under extra_account_name; null when the extra is absent.
     */
    private String mAccountNameFromServer;
    /**
     * Name last saved in preferences; an empty string, never null, when nothing was saved.
     */
    private String mAccountNameFromNative;
    private String mAccountName;
    private String mAccountPassword;

    private EditText mNameTextView;
    private EditText mPasswordTextView;
    private SharedPreferences mSp;
    private Place mFromStation;
    private Place mToStation;
    private boolean mIsResign;
    private boolean mIsQiangpiao;

    /**
     * Preference keys read in initData and written in onClick.
     */
    private static final String ACCOUNT_NAME = "account_name";
    private static final String ACCOUNT_PASSWORD = "account_password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fill_12306_account_activity);
        initData();
        initView();
    }

    @Override
    protected String getActionBarTitle() {
        return getResources().getString(R.string.bind_12306_account);
    }

    private void initData() {
        mSp = getSharedPreferences("history_strs", MODE_PRIVATE);
        mAccountNameFromServer = getIntent().getStringExtra("extra_account_name");
        mIsResign = getIntent().getBooleanExtra("extra_is_resign", false);
        mIsQiangpiao = getIntent().getBooleanExtra("extra_is_qiangpiao", false);
        mFromStation = (Place) getIntent().getSerializableExtra("from_station");
        mToStation = (Place) getIntent().getSerializableExtra("to_station");
        mAccountNameFromNative = mSp.getString(ACCOUNT_NAME, "");
        // A locally saved name wins over the caller's name, and the saved password is only loaded
        // together with the saved name. For example, caller "a" with local "" gives name "a" and
        // an empty password, while caller "a" with local "b" gives name "b" and the saved
        // password. The three branches cover every case, so neither value is null afterwards.
        if ((mAccountNameFromServer == null) && mAccountNameFromNative.equals("")) {
            mAccountName = "";
            mAccountPassword = "";
        } else if ((mAccountNameFromServer != null) && mAccountNameFromNative.equals("")) {
            mAccountName = mAccountNameFromServer;
            mAccountPassword = "";
        } else if (!mAccountNameFromNative.equals("")) {

            mAccountName = mAccountNameFromNative;
            mAccountPassword = mSp.getString(ACCOUNT_PASSWORD, "");
        }

    }

    private void initView() {

        mNameTextView = findViewById(R.id.account_name_value);
        mPasswordTextView = findViewById(R.id.account_password_value);

        // An empty value leaves the layout's own text in the field.
        if (mAccountName != null && !mAccountName.equals("")) {
            mNameTextView.setText(mAccountName);
        }

        if ((mAccountPassword != null) && !mAccountPassword.equals("")) {

            mPasswordTextView.setText(mAccountPassword);
        }

        Button bindButton = findViewById(R.id.bind_button);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_button:
                String name = mNameTextView.getText().toString();
                String password = mPasswordTextView.getText().toString();

                // The name is trimmed before the check but the password is not, so a password of
                // spaces gets through.
                if (name == null || name.trim().equals("")) {
                    Toast.makeText(this,
                            R.string.message_not_input_account_name, Toast.LENGTH_SHORT).show();
                } else if ((password == null) || password.equals("")) {
                    Toast.makeText(this,
                            R.string.message_not_input_account_password, Toast.LENGTH_SHORT).show();
                } else {
                    // Two separate edits, each committed synchronously, replace the previously
                    // saved values with what was typed.
                    mSp.edit().putString(ACCOUNT_NAME, name).commit();
                    mSp.edit().putString(ACCOUNT_PASSWORD, password).commit();
                    Intent intent = new Intent(this, FillTrainOrderActivity.class);
                    intent.putExtra("extra_account_name", name);
                    intent.putExtra("extra_account_password",
                            password);
                    intent.putExtra("extra_is_resign", mIsResign);
                    intent.putExtra("extra_is_qiangpiao", mIsQiangpiao);

                    // putExtras copies the new intent's extras into the incoming intent,
                    // overwriting equal keys. The account and flags set above therefore win, while
                    // every other incoming extra, stations included, passes through. setClass then
                    // retargets that intent.
                    if (mIsResign) {
                        intent = getIntent().putExtras(intent);
                        intent.setClass(this, FillTrainOrderActivity.class);
                    } else {
                        // These stations come from initData and are null if the caller did not
                        // pass them.
                        intent.putExtra("from_station",
                                mFromStation);
                        intent.putExtra("to_station",
                                mToStation);
                    }
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }
}
