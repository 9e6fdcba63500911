/*
 * Shows a non-cancelable dialog that asks for a login password for each employee in a list, then
 * hands the list back to the host on confirm. instantiate stores a copy of the list in the
 * arguments and onCreate reads it back. Each row writes its typed text straight into the matching
 * param object, so the list passed to the delegate carries the passwords. Confirm proceeds only
 * when every password is non-empty; cancel just dismisses with no callback.
 */
package com.jalvetix.smeclient.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.common.param.QueryEmployeeByMobileParam;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;

public class SharePasswordFragment extends DialogFragment {
    private static final int LAYOUT = R.layout.dialog_share_password;
    private static final int LAYOUT_ITEM = R.layout.dialog_share_password_item;

    private static final String ARG_PARAM = "args:params";
    private List<QueryEmployeeByMobileParam> params;
    private SharePasswordDelegate sharePasswordDelegate;

    public static SharePasswordFragment instantiate(List<QueryEmployeeByMobileParam> params) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList so the argument is Serializable whatever List type
        // the caller passed.
        args.putSerializable(ARG_PARAM, new ArrayList<>(params));
        SharePasswordFragment fragment = new SharePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, and back press or outside touch can't dismiss it, so the dialog closes
        // only through its buttons.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setCancelable(false);
        params = (List<QueryEmployeeByMobileParam>) getArguments().getSerializable(ARG_PARAM);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The delegate is the host only if the host implements the interface; otherwise it stays
        // null and confirming just shows a toast.
        if (context instanceof SharePasswordDelegate) {
            sharePasswordDelegate = (SharePasswordDelegate) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LAYOUT, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.confirm).setOnClickListener(onClickListener);
        LinearLayout linearLayout = view.findViewById(R.id.content);
        // One input row is added per employee, in list order.
        for (QueryEmployeeByMobileParam param : params) {
            initItemView(linearLayout, param);
        }
    }

    private void initItemView(ViewGroup parent, final QueryEmployeeByMobileParam param) {
        View itemView = getLayoutInflater().inflate(LAYOUT_ITEM, parent, false);
        parent.addView(itemView);
        TextView textView = itemView.findViewById(R.id.title);
        textView.setText(param.getEmployeeName());
        EditText editText = itemView.findViewById(R.id.edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The param is updated on every keystroke, so its password always equals the field
                // text, including empty after the text is deleted.
                param.setEmployeePassword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onConfirm() {
        // Invalid input leaves the dialog open after the toast. Valid input dismisses it even when
        // no delegate exists, which drops the entered passwords.
        if (validateInput()) {
            if (sharePasswordDelegate == null) {
                showShortToast("delegate is null, no data returned");
            } else {
                sharePasswordDelegate.onConfirm(params);
            }
            dismiss();
        }
    }

    /**
     * 验证输入的账号信息，有一个为空提示用户输入密码
     * @return true表示所有用户均输入了密码，否则false
     */
    private boolean validateInput() {
        // Checking stops at the first employee with an empty password, so only one prompt shows at
        // a time.
        for (QueryEmployeeByMobileParam param : params) {
            if (TextUtils.isEmpty(param.getEmployeePassword())) {
                showShortToast("请填写" + param.getEmployeeName() + "的登录密码");
                return false;
            }
        }
        return true;
    }

    private void showShortToast(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are told apart by view id; any other id is ignored.
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.confirm:
                    onConfirm();
                    break;
            }
        }
    };

    public interface SharePasswordDelegate {
        void onConfirm(List<QueryEmployeeByMobileParam> params);
    }
}
