/*
 * Shows one screen of rule text with a built-in default, replaced by the intent's rules extra when
 * the type extra is 2 or 3. The same type also picks which of two action bar titles is shown.
 */
package com.jalvetix.smeclient.order;

import android.os.Bundle;
import android.widget.TextView;

import com.jalvetix.smeclient.common.BaseActivity;
import com.ruixiatrip.sme.R;

public class ResignRuleActivity extends BaseActivity {
	public static String EXTRA_RULE_TYPE = "rule_type";
	public static String EXTRA_RULE = "rules";
	private String rule = "1. 没有换取纸质车票且不晚于开车前2小时15分的可以改签，否则只能到车站改签。\n\n"
			+ "2. 开车前48小时（不含）以上，可改签预售期内的其他列车；开车前48小时以内，可改签开车前的其他列车，也可改签开车后至票面日期当日24:00之间"
			+ "的其他列车，不办理票面日期次日及以后的改签；开车之后，仍可改签当日其他列车，但只能在票面发站办理改签。";
	/**
	 * Read once in onCreate; it defaults to 0 when the extra is absent.
	 */
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.resign_rule_activity);

		mType = getIntent().getIntExtra(EXTRA_RULE_TYPE, 0);
		// types 2 and 3 bring their own rule text
		if (mType == 2 || mType == 3) {
			rule = getIntent().getStringExtra(EXTRA_RULE);
		} 

		initView();
	}

	@Override
	protected String getActionBarTitle() {

		// Types 0 and 3 get the first title; 1, 2 and any other value get the second.
		return mType == 0 || mType == 3 ? "改签说明"
				: "退票说明";

	}

	private void initView() {

		((TextView) findViewById(R.id.resign_rule_text)).setText(rule);
	}

}
