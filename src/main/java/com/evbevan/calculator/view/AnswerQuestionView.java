/*
 * A dialog for recovering a forgotten gesture lock by answering the security question. The
 * question is read from LockerPreference each time the dialog is shown. Submitting compares the
 * trimmed input with the stored answer; on a match the input is cleared, the dialog closes and the
 * OnCorrectListener is called. setOnCorrectListener must be called before the user can submit.
 */
package com.evbevan.calculator.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.preference.LockerPreference;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

/**
 * 忘记手势密码时回答密保问题的对话框。答案与 LockerPreference 中保存的一致时关闭并通知 OnCorrectListener。
 */
public class AnswerQuestionView {

	private Dialog mDialog;
	private TextView mQuestion;
	private EditText mEditText;
	private Context mContext;
	private OnCorrectListener listener;

	public interface OnCorrectListener {
		void OnCorrect();
	}

	public AnswerQuestionView(Context context) {
		mContext = context;
		buildDialog();
	}

	@SuppressLint("InflateParams")
	private void buildDialog() {
		mDialog = DialogFactory.createDialog(mContext);
		View viewContent = LayoutInflater.from(mContext).inflate(R.layout.window_answerquestion, null);
		mQuestion = (TextView) viewContent.findViewById(R.id.tv_question);
		mEditText = (EditText) viewContent.findViewById(R.id.et_answer);
		viewContent.findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String answer = mEditText.getText().toString().trim();
				// Only surrounding spaces are removed, and the comparison is exact, so case and
				// spaces inside the answer must match.
				if (answer.equals(LockerPreference.getInstance(mContext).getAnswer())) {
					// The field is cleared so that the next time the dialog is shown it starts
					// empty.
					mEditText.setText("");
					mDialog.dismiss();
					listener.OnCorrect();
				} else {
					// On a wrong answer the dialog stays open and the input is kept so it can be
					// edited.
					ToastUtils.show("密保答案错误");
				}
			}
		});
		// Window features must be requested before setContentView, so these two calls must stay in
		// this order.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(viewContent);
	}

	public void setOnCorrectListener(OnCorrectListener l) {
		listener = l;
	}

	public void showDialog() {
		// 问题在显示时读取，打开界面之后重设的密保也能用上
		mQuestion.setText(LockerPreference.getInstance(mContext).getQuestion());
		mDialog.show();
	}
}
