/*
 * Lets the user pick a settlement company name from a list fetched from the server, and hands the
 * choice back to the calling screen as the "extra_company_name" extra. The list is fetched again
 * on every resume, so a company added in AddCompanySettlementActivity shows up once that screen
 * closes. Each row's delete icon asks for confirmation, then sends a delete request whose success
 * triggers another fetch. Tapping a row returns that row's name. Back or the home button returns
 * the name passed in as "extra_chose_company_name", or "" if that company was deleted in the
 * meantime.
 */
package com.jalvetix.smeclient.flight;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.common.domain.SettlementCompany;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.flight.response.DeleteSettlementCompanyNameResponse;
import com.jalvetix.flight.response.GetSettlementCompanyNamesResponse;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.util.DialogUtils;
import com.jalvetix.util.Logger;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCompanySettlementActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private CompanyListAdapter mCompanyListAdapter;
	/**
	 * Name pre-selected by the caller, or null when the launching intent has no such extra. back()
	 * returns it, and a successful delete of the company with exactly this name sets it to "".
	 */
	private String mChoseCompanyName;
	/**
	 * Starts empty, so the adapter reports zero rows until the first fetch. Each successful fetch
	 * replaces the whole list, and row positions, taps and deletes all index into it.
	 */
	private List<SettlementCompany> mCompanies = new ArrayList<SettlementCompany>(
			0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.very_light_gray_color)));
		actionBar.setIcon(com.ant.liao.R.drawable.icon);
		setContentView(R.layout.choose_company_settlement_activity);
		initData();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching here rather than only in onCreate refreshes the list after returning from the
		// add screen. That screen is started with startActivity and sends no result back.
		requestGetCompanyNames();
	}

	protected String getActionBarTitle() {
		return "选择企业";
	}

	private void initData() {
		Intent i = getIntent();
		mChoseCompanyName = i.getStringExtra("extra_chose_company_name");
	}

	private void initView() {
		mListView = findViewById(R.id.company_list_view);
		mCompanyListAdapter = new CompanyListAdapter();
		mListView.setAdapter(mCompanyListAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void requestGetCompanyNames() {
		showLoadingDialog(getString(R.string.data_loading));
		FlightController.call(
				false,
				ClientService.SmeService.GET_SETTLEMENT_COMPANY_NAMES,
				new ControllerListener<GetSettlementCompanyNamesResponse>() {

					@Override
					public void succeed(GetSettlementCompanyNamesResponse resp) {
						Logger.e("getCompanyNames() -- succeed()");
						// The adapter reads mCompanies directly, so swapping the reference and
						// calling notifyDataSetChanged is all the refresh needs; getCount treats a
						// null list as empty.
						mCompanies = resp.data;
						mCompanyListAdapter.notifyDataSetChanged();
						dismissLoadingDialog();
					}

					@Override
					public void fail(int code, String errorMessage,
							GetSettlementCompanyNamesResponse resp) {
						dismissLoadingDialog();
						Toast.makeText(ChooseCompanySettlementActivity.this,
								errorMessage, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void occurException(Exception exception) {
						dismissLoadingDialog();
						Toast.makeText(ChooseCompanySettlementActivity.this,
								R.string.message_request_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void requestDeleteCompanyName(final String companyId,
			final String companyName) {
		showLoadingDialog("正在删除数据");
		FlightController
				.call(false,
						ClientService.SmeService.DLETE_SETTLEMENT_COMPANY_NAME,
						new ControllerListener<DeleteSettlementCompanyNameResponse>() {

							@Override
							public void succeed(
									DeleteSettlementCompanyNameResponse resp) {
								// The check compares names, not ids. If the removed company is the
								// one the caller passed in, back() returns "" instead of a name
								// that is no longer on the list.
								if (companyName.equals(mChoseCompanyName))
									mChoseCompanyName = "";
								// The loading dialog is not dismissed here; the follow-up fetch
								// shows its own, and each of that fetch's callbacks dismisses it.
								requestGetCompanyNames();
							}

							@Override
							public void fail(int code, String errorMessage,
									DeleteSettlementCompanyNameResponse resp) {
								dismissLoadingDialog();
								Toast.makeText(
										ChooseCompanySettlementActivity.this,
										errorMessage, Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void occurException(Exception exception) {
								dismissLoadingDialog();
								Toast.makeText(
										ChooseCompanySettlementActivity.this,
										R.string.message_request_failed,
										Toast.LENGTH_SHORT).show();
							}
						}, companyId);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The item has no id, so its click is handled by its own listener and never reaches
		// onOptionsItemSelected.
		MenuItem item = menu.add("Add").setIcon(R.drawable.add_company_icon);

		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem clickedItem) {
				Intent i = new Intent(ChooseCompanySettlementActivity.this, AddCompanySettlementActivity.class);
				startActivity(i);
				return true;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		// The action bar's home button behaves exactly like the hardware Back key.
		case android.R.id.home:
			back();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The launching intent is reused as the result, so the caller gets its own extras back
		// along with the chosen name.
		Intent i = getIntent();
		i.putExtra("extra_company_name", mCompanies.get(position).name);
		// Picking a row and going back both report RESULT_OK; only the name extra differs between
		// them.
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		Intent i = getIntent();
		i.putExtra("extra_company_name", mChoseCompanyName);
		setResult(RESULT_OK, i);
		finish();
	}

	private class CompanyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCompanies != null ? mCompanies.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mCompanies != null ? mCompanies.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A row view is inflated and its children looked up only once; when the list recycles
			// the view, they are fetched back through its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.company_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.companyName = convertView
						.findViewById(R.id.company_name);
				viewHolder.deleteImg = convertView
						.findViewById(R.id.delete_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.companyName.setText(mCompanies.get(position).name);

			// The listener is set on every bind, so a recycled row deletes the company at the
			// position it currently shows.
			viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialog = DialogUtils.showAlertDialog(
							ChooseCompanySettlementActivity.this, "确认删除",
							"是否删除该企业名?", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The id and name are read from mCompanies when the dialog is
									// confirmed, using the position captured at bind time.
									requestDeleteCompanyName(
											mCompanies.get(position).id,
											mCompanies.get(position).name);

								}
							}, new DialogInterface.OnClickListener() {

								// Cancelling sends no request.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					dialog.show();
				}
			});

			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView companyName;
		public ImageView deleteImg;
	}
}
