/*
 * Runs a two-draw pattern flow driven by the view's onPatternDetected callback. The first valid
 * drawing is kept, a second equal drawing is confirmed and saved, and anything else shows an
 * error. Subclasses hook in by overriding initView, onPatternDrawn and onPatternConfirmed, and
 * drive the prompt with showHint, showWrong and restart. mLockPatternView must be set by initView
 * before initListener attaches to it, and mLockPatternUtils by initData before any drawing is
 * checked.
 */
package com.evbevan.calculator.pattern;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.utils.LockPatternUtils;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新设置手势密码（忘记密码并答对密保后打开）：同一图案绘制两次后保存，密保问题不变。
 */
public class CreateGesturePasswordActivity extends BaseActivity {

    protected LockPatternView mLockPatternView;
    protected TextView mHeadTextView;
    protected TextView mTitleView;
    protected LockPatternUtils mLockPatternUtils;
    /** 第一次绘制的图案，等待再次绘制确认 */
    private List<LockPatternView.Cell> mFirstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_create);
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        mLockPatternView.setTactileFeedbackEnabled(false);
    }

    @Override
    protected void initListener() {
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
    }

    @Override
    protected void initData() {
        mLockPatternUtils = new LockPatternUtils(this);
    }

    protected void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        // This check comes first, so a short drawing never becomes or replaces the first pattern;
        // e.g. 3 cells shows an error and an already kept first pattern survives.
        if (pattern.size() < 4) {
            showWrong("至少连接4个点，请重新绘制");
        } else if (mFirstPattern == null) {
            // Copied so that later changes to the list passed in cannot alter the kept pattern.
            mFirstPattern = new ArrayList<LockPatternView.Cell>(pattern);
            showHint("请再次绘制手势密码");
        } else if (LockPatternUtils.patternToString(mFirstPattern).equals(LockPatternUtils.patternToString(pattern))) {
            onPatternConfirmed(pattern);
        } else {
            // A mismatch drops the first drawing, so the user has to start over with two fresh
            // drawings.
            mFirstPattern = null;
            showWrong("与第一次绘制的不一致，请重新绘制");
        }
    }

    /**
     * 两次绘制一致：保存并返回 15（SettingJzhActivity 据此刷新“修改密码”一行）。
     */
    protected void onPatternConfirmed(List<LockPatternView.Cell> pattern) {
        mLockPatternUtils.saveLockPattern(pattern);
        // 刚设置过密码，回到记账界面时不必再解锁
        App.getInstance().needCheckLock = false;
        ToastUtils.show("手势密码设置成功");
        setResult(15);
        finish();
    }

    /**
     * 放弃第一次绘制，从头开始。
     */
    protected void restart(String hint) {
        // Unlike showWrong, this clears the drawing and uses the normal text color.
        mFirstPattern = null;
        showHint(hint);
    }

    protected void showHint(String hint) {
        mHeadTextView.setText(hint);
        mHeadTextView.setTextColor(Color.WHITE);
        mLockPatternView.clearPattern();
    }

    protected void showWrong(String hint) {
        mHeadTextView.setText(hint);
        mHeadTextView.setTextColor(Color.RED);
        // The drawing stays on screen in Wrong mode; unlike showHint, it is not cleared here.
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    @Override
    protected void clearMemory() {

    }
}
