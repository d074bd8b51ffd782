/*
 * Puts a check in front of the parent's two-draw flow: until the old pattern has been confirmed,
 * each drawing is compared with the saved one, and only after a match are drawings passed on to
 * the parent.
 */
package com.evbevan.calculator.pattern;

import com.evbevan.calculator.view.LockPatternView;

import java.util.List;

/**
 * 修改手势密码：先绘制原图案，正确后再把新图案绘制两次。
 */
public class ChangeGesturePasswordActivity extends CreateGesturePasswordActivity {

    /**
     * Once true it stays true for the life of the activity, so a mismatched new pattern does not
     * bring back the old-pattern step.
     */
    private boolean mOldPatternChecked;

    @Override
    protected void initView() {
        super.initView();
        mTitleView.setText("修改手势密码");
        mHeadTextView.setText("请绘制原手势密码");
    }

    @Override
    protected void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        if (mOldPatternChecked) {
            super.onPatternDrawn(pattern);
        } else if (mLockPatternUtils.checkPattern(pattern)) {
            mOldPatternChecked = true;
            showHint("请绘制新手势密码");
        } else {
            showWrong("原手势密码错误，请重新绘制");
        }
    }
}
