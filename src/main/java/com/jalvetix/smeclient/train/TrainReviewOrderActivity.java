/*
 * Shows a train order that is awaiting approval and lets the reviewer approve or reject it. The
 * order arrives as a serializable intent extra. initData sets the layout and wires both buttons,
 * and initView fills the text fields from that order. Both actions show a loading dialog and call
 * FlightController with the order id and the logged-in user's id; reject also sends a typed
 * reason. The two actions share reviewListener. The success, back-button and home paths set
 * OrderListActivity.IS_BACK_FROM_DETAIL before finishing.
 */
package com.jalvetix.smeclient.train;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.product.sme.ClientService.SmeService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.train.domain.TrainOrder;
import com.jalvetix.train.domain.TrainOrder.InvalidRule;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class TrainReviewOrderActivity extends BaseActivity {

	/**
	 * The caller puts a serializable TrainOrder under this key; initData casts it, and a missing
	 * extra leaves mTrainSmeOrder null.
	 */
	public static final String EXTRA_ORDER = "EXTRA_ORDER";

	private TrainOrder mTrainSmeOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData sets the content view, so it must run before initView looks up its views.
		initData();
		initView();
	}

	private void initData() {
		setContentView(R.layout.train_review_order_activity);
		mTrainSmeOrder = (TrainOrder) getIntent().getSerializableExtra(
				EXTRA_ORDER);

		View approveButton = findViewById(R.id.order_approve_button);
		approveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingDialog(getString(R.string.please_wait));
				// Approve sends only the order id and reviewer id, and unlike reject it asks for
				// no confirmation.
				FlightController.call(false, SmeService.APPROVE_TRAIN_ORDER,
						reviewListener, new Object[] {
								mTrainSmeOrder.getId(),
								SmeCache.getLoginUser().getId() });
			}
		});

		View rejectButton = findViewById(R.id.order_reject_button);
		rejectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TrainReviewOrderActivity.this);
				// Inflated with a null parent because the dialog supplies the container through
				// setView.
				final View view = getLayoutInflater().inflate(
						R.layout.review_reject_form, null);
				// Captured as final so the confirm callback can read whatever was typed when it
				// fires.
				final EditText reasonText = view
						.findViewById(R.id.reason_edit);
				builder.setView(view);
				// Only a positive button is set, so dismissing the dialog any other way sends
				// nothing.
				builder.setPositiveButton(R.string.confirm_text,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The text is read at confirm time, and an empty reason is sent as
								// it is.
								String reason = reasonText.getText().toString();
								showLoadingDialog(getString(R.string.please_wait));
								FlightController.call(false,
										SmeService.REJECT_TRAIN_ORDER,
										reviewListener, new Object[] {
												mTrainSmeOrder.getId(),
												SmeCache.getLoginUser().getId(),
												reason });
							}
						});
				builder.create().show();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * On success the listener sets RESULT_OK, raises the list flag and finishes. On failure it
	 * shows the server message but stays open, so the reviewer can try again. On exception it
	 * shows a generic message and finishes without setting a result or the flag.
	 */
	final ControllerListener<Response> reviewListener = new ControllerListener<Response>() {

		@Override
		public void succeed(Response response) {
			dismissLoadingDialog();
			Toast.makeText(TrainReviewOrderActivity.this,
					R.string.finish_review, Toast.LENGTH_SHORT).show();
			// Set before finish so the calling activity receives RESULT_OK.
			setResult(RESULT_OK);
			OrderListActivity.IS_BACK_FROM_DETAIL = true;
			finish();
		}

		@Override
		public void fail(int code, String message, Response response) {
			dismissLoadingDialog();
			Toast.makeText(TrainReviewOrderActivity.this, message,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void occurException(Exception exception) {
			dismissLoadingDialog();
			Toast.makeText(TrainReviewOrderActivity.this,
					R.string.message_request_failed, Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		// Raised before super.onBackPressed() finishes the activity.
		OrderListActivity.IS_BACK_FROM_DETAIL = true;
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true when the home item is handled here; every other item takes super's answer.
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			OrderListActivity.IS_BACK_FROM_DETAIL = true;
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.Bartitle_ReviewOreder);
	}

	private void initView() {
		TextView invalidRuleText = findViewById(R.id.invalid_rule);
		// Invalid rules of the order
		List<InvalidRule> invalidRuleMessage = mTrainSmeOrder.getInvalidRule();
		StringBuilder rule = new StringBuilder();
		// Each message gets a trailing newline. For example, rules "A" and "B" build "A\nB\n", and
		// the step below trims it to "A\nB".
		for (InvalidRule invalidRule : invalidRuleMessage) {
			rule.append(invalidRule.getMessage() + "\n");
		}
		// Guards an empty rule list, where deleteCharAt(-1) would throw.
		if (rule.length() > 0) {
			rule.deleteCharAt(rule.length() - 1);
		}
		invalidRuleText.setText(rule.toString());
		// request Reason
		TextView requestReason = findViewById(R.id.request_reason);
		// isNotEmpty treats null and "" alike, and both give the "无" fallback.
		if (StringUtils.isNotEmpty(mTrainSmeOrder.getRequestReason())) {
			requestReason.setText("申请理由：" + mTrainSmeOrder.getRequestReason());
		} else {
			requestReason.setText("申请理由：无");
		}
		// applicant
		TextView applicantsName = findViewById(R.id.applicants_name);
		applicantsName.setText(mTrainSmeOrder.getOrdererName());
		// order number
		TextView orderNo = findViewById(R.id.order_no);
		orderNo.setText(mTrainSmeOrder.getCode());
		// Passengers
		TextView passengerName = findViewById(R.id.passenger_name);
		passengerName.setText(mTrainSmeOrder.getPassengerNames());
		// Depart date
		TextView departDate = findViewById(R.id.depart_date);
		// The same depart time is formatted twice: the date here and the time of day below.
		departDate.setText(DateFormatUtils.format(mTrainSmeOrder.getSegment()
				.getDepartTime(), "yyyy-MM-dd"));
		// Depart time
		TextView departTime = findViewById(R.id.depart_time);
		departTime.setText(DateFormatUtils.format(mTrainSmeOrder.getSegment()
				.getDepartTime(), "HH:mm"));
		// Departure and arrival stations
		TextView fromTo = findViewById(R.id.from_to);
		fromTo.setText(mTrainSmeOrder.getSegment().getDepartStation() + "-"
				+ mTrainSmeOrder.getSegment().getArrStation());
		// Total price
		TextView price = findViewById(R.id.price);
		// The price is formatted by PriceDiscountFormat and then inserted into the text_price_desc
		// format string.
		price.setText(String.format(getResources().getString(
				R.string.text_price_desc), PriceDiscountFormat
				.getPrice(mTrainSmeOrder.getTotalPayPrice())));
		// Train number
		TextView trainNo = findViewById(R.id.train_no);
		trainNo.setText(mTrainSmeOrder.getSegment().getTrainNum());
		// Seat grade
		TextView seatType = findViewById(R.id.seat_type);
		seatType.setText(mTrainSmeOrder.getSegment().getSeatGradeName());
	}

}
