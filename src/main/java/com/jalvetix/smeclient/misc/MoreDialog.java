/*
 * Bottom-style dialog with the more_dialog theme. Its Builder inflates more_dialog_layout into a
 * new dialog on each create call. The travel management row opens TravelManagementActivity and
 * then dismisses the dialog that owns it.
 */
package com.jalvetix.smeclient.misc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvetix.smeclient.manage.TravelManagementActivity;
import com.ruixiatrip.sme.R;

public class MoreDialog extends Dialog {

	public MoreDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder{
		private Context context;
		/**
		 * Replaced on every create call.
		 */
		private MoreDialog dialog;
		
		public Builder(Context context){
			this.context =context;
		}
		
		public MoreDialog create(){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new MoreDialog(context,R.style.more_dialog);
			// The listener captures this final local, so each row dismisses its own dialog even
			// after create builds another.
			final MoreDialog created = dialog;
	        // Inflated with no parent; the layout params are passed to addContentView instead.
	        View layout = inflater.inflate(R.layout.more_dialog_layout, null);
	        dialog.addContentView(layout, new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	       layout.findViewById(R.id.travel_management_layout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TravelManagementActivity.class);
				context.startActivity(intent);
				created.dismiss();
			}
		});
			return dialog;
		}
	}
}
