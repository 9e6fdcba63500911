/*
 * Shows one approval request, fetched with its oaWipeId and the logged-in user's id. onCreate
 * sends the detail query while a loading dialog is shown and closes the screen on any failure.
 * When the record arrives, showDetail fills four lists and several text fields from it. The record
 * also drives two actions: cancel sends the employee id and request code to the server and closes
 * the screen on a zero result code, while edit opens AddApplyActivity with the whole record as an
 * extra. mDetail stays null until the query succeeds, and every view lookup and handler that reads
 * it is set up inside showDetail.
 */
package com.jalvetix.smeclient.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetix.apply.AddApplyParam;
import com.jalvetix.apply.ApplyDetailResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.NoScrollableListView;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.widget.FastAdapter;
import com.ruixiatrip.sme.R;

public class ApplyDetailActivity extends BaseActivity {

    public static final String EXTRA_FROM_ORDER = "EXTRA_FROM_ORDER";

    /**
     * Intent extra holding the request id. onCreate passes it on as is, which is null when the
     * extra is absent.
     */
    public static final String EXTRA_OAWIPEID = "oaWipeId";

    /**
     * The four list fields are bound inside showDetail after the data arrives, and they stay null
     * before that.
     */
    NoScrollableListView passLv;

    NoScrollableListView copyPassLv;

    NoScrollableListView routeLv;

    NoScrollableListView logLv;

    /**
     * Set once in the success callback. The cancel and edit handlers read it when clicked.
     */
    ApplyDetailResponse.ApplyDetail mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);

        showLoadingDialog();

        String oaWipeId = getIntent().getStringExtra(EXTRA_OAWIPEID);
        // The arguments after the listener are the request id and the logged-in user's id, so
        // SmeCache.getLoginUser() must be non-null here.
        FlightController.call(false, ClientService.SmeService.GET_APPLY_DETAIL, new ControllerListener<ApplyDetailResponse>() {
            @Override
            public void succeed(ApplyDetailResponse response) {
                // Expects getData() to be non-null on success. showDetail runs before the dialog
                // closes, so the views are filled first.
                mDetail = response.getData().getBusinessTripOrder();
                showDetail();
                dismissLoadingDialog();
            }

            @Override
            public void fail(int code, String message, ApplyDetailResponse response) {
                // Any failure closes the screen, since there is nothing to show without the
                // record.
                dismissLoadingDialog();
                showToast(message);
                finish();
            }

            @Override
            public void occurException(Exception exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
                finish();
            }
        }, oaWipeId, SmeCache.getLoginUser().id);
    }

    @Override
    protected String getActionBarTitle() {
        return "申请单详情";
    }

    private void showDetail() {
        passLv = findViewById(R.id.apply_pass_list);
        copyPassLv = findViewById(R.id.apply_copy_pass_list);
        routeLv = findViewById(R.id.apply_route_list);
        logLv = findViewById(R.id.apply_log_list);

        // 乘客名单
        passLv.setAdapter(new FastAdapter<AddApplyParam.ApplyTraveller>(this, R.layout.apply_passenger_item, mDetail.getEmpList()) {

            @Override
            protected void setItemData(FastAdapter.VH holder, AddApplyParam.ApplyTraveller applyTraveller) {
                holder.setText(R.id.passenger_name, applyTraveller.getTravellerName());
                holder.setText(R.id.passenger_department, applyTraveller.getDepName());
                holder.setText(R.id.passenger_phone, applyTraveller.getTraveller_code());
            }
        });
        // 抄送乘客
        if (mDetail.getCcEmps() != null && mDetail.getCcEmps().size() > 0) {
            copyPassLv.setAdapter(new FastAdapter<AddApplyParam.ApplyTraveller>(this, R.layout.apply_passenger_item, mDetail.getCcEmps()) {

                @Override
                protected void setItemData(FastAdapter.VH holder, AddApplyParam.ApplyTraveller applyTraveller) {
                    holder.setText(R.id.passenger_name, applyTraveller.getTravellerName());
                    holder.setText(R.id.passenger_department, applyTraveller.getDepName());
                    holder.setText(R.id.passenger_phone, applyTraveller.getTraveller_code());
                }

            });

            findView(R.id.apply_copy_pass_txv).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.apply_copy_pass_txv).setVisibility(View.GONE);
        }

        // 行程
        routeLv.setAdapter(new FastAdapter<AddApplyParam.ApplyRoute>(this, R.layout.apply_route_list_item, mDetail.getTripList()) {

            @Override
            protected void setItemData(FastAdapter.VH holder, AddApplyParam.ApplyRoute applyRoute) {
                holder.setText(R.id.apply_from, applyRoute.getFromCity());
                holder.setText(R.id.apply_start_date, applyRoute.getStartDate());
                holder.setText(R.id.apply_to, applyRoute.getEndCity());
                holder.setText(R.id.apply_end_date, applyRoute.getEndDate());
                holder.setText(R.id.apply_tool, applyRoute.getTool());
                // A null or empty remark leaves just the label instead of appending the text null.
                holder.setText(R.id.apply_reason, "备注：" + (TextUtils.isEmpty(applyRoute.getRemark()) ? "" : applyRoute.getRemark()));
            }

        });

        // 日志
        logLv.setAdapter(new FastAdapter<ApplyDetailResponse.AssessLog>(this, R.layout.apply_log_item, mDetail.getLogList()) {

            @Override
            protected void setItemData(FastAdapter.VH holder, ApplyDetailResponse.AssessLog log) {
                holder.setText(R.id.apply_log_detail, log.getOperation() + "：" + log.getRemark());
                String date = log.getCreateTime();
                // Only a 19-character timestamp in the yyyy-MM-dd HH:mm:ss pattern is shortened.
                // substring(5, 16) keeps MM-dd HH:mm, dropping the year and the seconds, and any
                // other length is shown unchanged.
                if(date != null && date.length() == 19){
                    date = date.substring(5, 16);
                }
                holder.setText(R.id.apply_log_date, date);
            }

        });
        // 事由
        TextView applyReasonTxv = findViewById(R.id.apply_big_reason);
        applyReasonTxv.setText(mDetail.getRemark());
        // 部門
        TextView departmentTxv = findViewById(R.id.apply_department);
        // A null or empty department falls back to an empty string, and the trip place below is
        // handled the same way.
        departmentTxv.setText(TextUtils.isEmpty(mDetail.getDepName()) ? "" : mDetail.getDepName());
        // 项目
        TextView projectTxv = findViewById(R.id.apply_project);
        projectTxv.setText(TextUtils.isEmpty(mDetail.getTripPlace()) ? "" : mDetail.getTripPlace());
        // 出差天数
        TextView daysTxv = findViewById(R.id.apply_days);
        daysTxv.setText("出差总天数: " + mDetail.getTripDayNumber());
        // 预估价格
        TextView priceTxv = findViewById(R.id.apply_price);
        priceTxv.setText("预估费用: " + mDetail.getEstimatePrice());
        // 申请人
        TextView peopleTxv = findViewById(R.id.apply_people);
        peopleTxv.setText("申请人:" + mDetail.getTravellerName());
        // 审批人
        TextView leaderTxv = findViewById(R.id.apply_leader);
        // Each name is appended with a trailing comma, then the last character is removed. For
        // approvers A and B, "A,B," becomes "A,B". The list is non-empty here, so there is always
        // a comma to remove.
        if (mDetail.getAssessorList() != null && mDetail.getAssessorList().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (AddApplyParam.ApplyAssessor assessor : mDetail.getAssessorList()) {
                sb.append(assessor.getAssessorName()).append(",");
            }
            leaderTxv.setText("审批人:" + sb.deleteCharAt(sb.length() - 1));
        } else {
            leaderTxv.setText("审批人: 无");
        }
        // 审批单号
        TextView numTxv = findViewById(R.id.apply_num);
        numTxv.setText("审批单号:" + mDetail.getOaWipeCode());
        // 时间
        TextView dateTxv = findViewById(R.id.apply_date);
        dateTxv.setText("提交时间:" + mDetail.getCreateTime());

        // 取消按钮
        Button cancel = findViewById(R.id.apply_cancel);
        // Cancel is offered only when the record allows operation and is not already in DELETE
        // status. INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (!mDetail.isOperation() || "DELETE".equals(mDetail.getStatus())) {
            cancel.setVisibility(View.INVISIBLE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }

        // The listener is attached even when the button is invisible, but invisible views receive
        // no clicks.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消申请单接口
                showLoadingDialog();
                // The arguments after the listener are the record's employee id and request code.
                FlightController.call(false, ClientService.SmeService.CANCEL_APPLY, new ControllerListener() {
                    @Override
                    public void succeed(Response response) {
                        dismissLoadingDialog();
                        // The screen closes only on response code 0. Any other code from a
                        // succeeded call just closes the dialog and shows nothing.
                        if (response.getCode() == 0) {
                            showToast("取消成功");
                            finish();
                        }
                    }

                    @Override
                    public void fail(int code, String message, Response response) {
                        // On failure the screen stays open, so the user can try again.
                        dismissLoadingDialog();
                        showToast(message);
                    }

                    @Override
                    public void occurException(Exception exception) {
                        dismissLoadingDialog();
                        showToast(exception.getMessage());
                    }
                }, mDetail.getEmployeeId(), mDetail.getOaWipeCode());
            }

        });

        // 编辑按钮
        Button edit = findViewById(R.id.apply_edit);

        // Edit depends on isOperation alone, so a request in DELETE status that still allows
        // operation can be edited but not cancelled.
        if (!mDetail.isOperation()) {
            edit.setVisibility(View.INVISIBLE);
        } else {
            edit.setVisibility(View.VISIBLE);
        }

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入编辑申请界面, 带上原有申请单的详情
                Intent intent = new Intent(ApplyDetailActivity.this, AddApplyActivity.class);
                // The whole record travels as an extra, which requires ApplyDetail to be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("EXTRA_APPLY", mDetail);
                startActivity(intent);
            }

        });

    }

}
