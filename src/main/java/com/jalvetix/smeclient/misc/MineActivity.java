/*
 * Account menu reached from the main screen. It shows the company and user name, opens order lists
 * and management screens from its rows, and handles logout. Approval orders open only for users
 * whose login record marks them as assessors. Logout asks for confirmation, then calls the server
 * through FlightController. Back always returns to Main2Activity through its launch method instead
 * of the default back behaviour.
 */
package com.jalvetix.smeclient.misc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.apply.ApplyListActivity;
import com.jalvetix.smeclient.cash.AccountBalanceActivity;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.BottomCallServerActivity;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.manage.EmployeeManagementActivity;
import com.jalvetix.smeclient.order.ApprovalOrderListActivity;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.taxi.TaxiOrderListActivity;
import com.jalvetix.smeclient.user.LoginActivity;
import com.jalvetix.smeclient.user.UpdatePasswordActivity;
import com.jalvetix.util.Preference;
import com.ruixiatrip.sme.R;

public class MineActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Kept as a field, though in this class it is only used to register the click listener.
	 */
	RelativeLayout applyLl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine);
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		TextView companyNameText = findViewById(R.id.company_name_text);
		companyNameText.setText(SmeCache.getLoginUser().getBelongCompanyName() + "\n" + SmeCache.getLoginUser().getName());
		
		findViewById(R.id.back_image).setOnClickListener(this);
		findViewById(R.id.flight_order_layout).setOnClickListener(this);
		findViewById(R.id.train_order_layout).setOnClickListener(this);
		findViewById(R.id.hotel_order_layout).setOnClickListener(this);
		findViewById(R.id.bus_order_layout).setOnClickListener(this);
		applyLl = findViewById(R.id.apply_order_layout);
		applyLl.setOnClickListener(this);
		findViewById(R.id.approval_apply_layout).setOnClickListener(this);
		findViewById(R.id.approval_order_layout).setOnClickListener(this);
		findViewById(R.id.modify_password_layout).setOnClickListener(this);
		findViewById(R.id.cash_flow_entry).setOnClickListener(this);
		findViewById(R.id.logout_text).setOnClickListener(this);
		findViewById(R.id.about_layout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.back_image:
			onBackPressed();
			break;
		// Flight, train and hotel orders all open OrderListActivity; only the EXTRA_ORDER_TYPE
		// value (0, 1 or 2) differs.
		case R.id.flight_order_layout: {
			Intent intent = new Intent(this, OrderListActivity.class);
			intent.putExtra("EXTRA_ORDER_TYPE", 0);
			startActivity(intent);
			break;
		}
		case R.id.train_order_layout: {
			Intent intent = new Intent(this, OrderListActivity.class);
			intent.putExtra("EXTRA_ORDER_TYPE", 1);
			startActivity(intent);
			break;
		}
		case R.id.hotel_order_layout: {
			Intent intent = new Intent(this, OrderListActivity.class);
			intent.putExtra("EXTRA_ORDER_TYPE", 2);
			startActivity(intent);
			break;
		}
		case R.id.bus_order_layout: {
			Intent intent = new Intent(this, TaxiOrderListActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.apply_order_layout: {
			Intent applyIntent = new Intent(this, ApplyListActivity.class);
			startActivity(applyIntent);
			break;
		}
		case R.id.approval_order_layout: {
			// Non-assessors get a toast and stay on this screen.
			if (!SmeCache.getLoginUser().isAssessor()) {
				Toast.makeText(this, "没有审批权限", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, ApprovalOrderListActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.approval_apply_layout: {
			Intent intent = new Intent(this, EmployeeManagementActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.cash_flow_entry:{
			Intent enterCashFlowIntent = new Intent(this, AccountBalanceActivity.class);
			startActivity(enterCashFlowIntent);
			break;
		}
		case R.id.modify_password_layout:
			Intent updatePwdIntent = new Intent(this, UpdatePasswordActivity.class);
			startActivity(updatePwdIntent);
			break;
		case R.id.service_layout:
			Intent callIntent = new Intent(this, BottomCallServerActivity.class);
			startActivity(callIntent);
			break;
		case R.id.about_layout:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.logout_text:
			new AlertDialog.Builder(this)
			.setMessage("您确定要退出吗？")
			.setNegativeButton("取消", null)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// request interface, reset User Password sharedPreference
					showLoadingDialog(getText(R.string.logouting).toString());
					// On success or on an exception, the stored password is cleared and the login
					// screen replaces this one. A server failure only shows its message and leaves
					// the user here.
					FlightController.call(false, ClientService.SmeService.LOGOUT, new ControllerListener<Response>() {
						
						@Override
						public void succeed(Response t) {
							dismissLoadingDialog();
							// Clears the saved password in Preference, so that the password is no
							// longer kept on the device.
							Preference.put("user_pwd", "");
							Intent intent = new Intent(MineActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
						
						@Override
						public void occurException(Exception e) {
							dismissLoadingDialog();
							Preference.put("user_pwd", "");
							Intent intent = new Intent(MineActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
						
						@Override
						public void fail(int errorCode, String errorMsg,
								Response t) {
							dismissLoadingDialog();
							Toast.makeText(MineActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}).create().show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called. launch clears the activities above an existing Main2Activity, which
		// finishes this screen when it sits above it.
		Main2Activity.launch(this);
	}
}
