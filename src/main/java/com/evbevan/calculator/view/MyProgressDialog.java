/*
 * Shows the common_progress layout and sends its message to that layout's android.R.id.message
 * TextView, not to AlertDialog's own message area.
 */
package com.evbevan.calculator.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evbevan.calculator.R;

public class MyProgressDialog extends AlertDialog {
	private Context mContext;
	private TextView mMessageView;
	private CharSequence mMessage;
	
	public MyProgressDialog(Context context) {
		super(context);
		mContext = context;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_progress, null);
		mMessageView = (TextView) view.findViewById(android.R.id.message);
		setContentView(view);
		if(mMessage!=null){
			setMessage(mMessage);
		}
	}
	
	@Override
	public void setMessage(CharSequence message) {
		// Before onCreate inflates the view, the message is only stored and onCreate applies it
		// later. After that it goes straight to the TextView, and the base setMessage is never
		// called.
		if(mMessageView != null){
			mMessageView.setText(message);
		}else{
			mMessage = message;
		}
	}
}
