/*
 * Wraps a dialog from DialogFactory in which the user picks a security question from
 * GlobalConsts.QUESTIONS and types an answer. The spinner callback stores the chosen question. The
 * submit button checks both values and passes them to the OnSubmitListener, and cancelling the
 * dialog calls OnCancel. The dialog is fully built in the constructor. setOnSubmitListener must be
 * called before the user submits or cancels, because both callbacks use the listener without a
 * null check.
 */
package com.evbevan.calculator.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.evbevan.calculator.R;
import com.evbevan.calculator.utils.GlobalConsts;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

public class SafeQuestionView {

	private Dialog mDialog;
	private Spinner mSpinner;
	private EditText mEditText;
	private Button mSubmit;
	private Context mContext;
	private InputMethodManager imm;
	private String mQuestion;
	private String mAnswer;
	
	public SafeQuestionView(Context context) {
		mContext = context;
		buildDialog();
	}
	
	private OnSubmitListener listener;
	
	public interface OnSubmitListener{
		void OnSubmit(String question,String answer);
		void OnCancel();
	}
	
	@SuppressLint("InflateParams")
	private void buildDialog() {
		mDialog = DialogFactory.createDialog(mContext);
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		View viewContent = LayoutInflater.from(mContext).inflate(R.layout.window_safequestion, null);
		mSpinner = (Spinner) viewContent.findViewById(R.id.sp_safequestion);
		mEditText = (EditText) viewContent.findViewById(R.id.et_safequestion);
		mSubmit = (Button) viewContent.findViewById(R.id.bt_submit);
		final String[] question = GlobalConsts.QUESTIONS;
		
		mSpinner.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, question));
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long arg3) {
				// position indexes the same array that was given to the adapter, so it stays in
				// range.
				mQuestion = question[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				// Trimmed, so an answer made only of spaces counts as empty.
				mAnswer = mEditText.getText().toString().trim();
				// The question is checked before the answer; while either is empty, only a toast
				// appears and the dialog stays open.
				if(TextUtils.isEmpty(mQuestion)){
					ToastUtils.show("请选择密保问题");
				}else if (TextUtils.isEmpty(mAnswer)) {
					ToastUtils.show("请填写密保答案");
				}else {
					listener.OnSubmit(mQuestion, mAnswer);
					// dismiss does not fire the cancel listener, so OnCancel is not called after a
					// successful submit.
					mDialog.dismiss();
				}
			}
		});
		
		//弹框属性设置
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		mDialog.onWindowAttributesChanged(lp);
		// Window features must be requested before content is set, so this call comes before
		// setContentView below.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				listener.OnCancel();
			}
		});
		// Touches outside the dialog are ignored, but the back key can still cancel it and reach
		// OnCancel.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(viewContent);
	}
	
	public void setOnSubmitListener(OnSubmitListener l){
		listener = l;
		
	}
	
	public void showDialog(){
		mDialog.show();
	}
	

}
