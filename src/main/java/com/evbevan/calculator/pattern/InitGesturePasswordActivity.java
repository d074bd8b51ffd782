/*
 * Holds back the parent's save until a security question is answered. onPatternConfirmed opens a
 * question dialog; on submit it stores the question and answer and then calls the parent's
 * version, which saves the pattern and finishes. Cancelling starts the drawing over.
 */
package com.evbevan.calculator.pattern;

import com.evbevan.calculator.preference.LockerPreference;
import com.evbevan.calculator.view.LockPatternView;
import com.evbevan.calculator.view.SafeQuestionView;

import java.util.List;

/**
 * 首次设置手势密码：图案绘制两次，再选密保问题并填写答案，全部完成后才保存。
 */
public class InitGesturePasswordActivity extends CreateGesturePasswordActivity {

    @Override
    protected void initView() {
        super.initView();
        mTitleView.setText("设置手势密码");
    }

    @Override
    protected void onPatternConfirmed(final List<LockPatternView.Cell> pattern) {
        SafeQuestionView questionView = new SafeQuestionView(this);
        questionView.setOnSubmitListener(new SafeQuestionView.OnSubmitListener() {
            @Override
            public void OnSubmit(String question, String answer) {
                LockerPreference preference = LockerPreference.getInstance(mContext);
                preference.saveQuestion(question);
                preference.saveAnswer(answer);
                // Question and answer are stored before the pattern, and the qualified super call
                // reaches the parent's save from inside the listener.
                InitGesturePasswordActivity.super.onPatternConfirmed(pattern);
            }

            @Override
            public void OnCancel() {
                // 没有密保就无法找回密码，图案也不保存
                restart("请绘制手势密码");
            }
        });
        questionView.showDialog();
    }
}
