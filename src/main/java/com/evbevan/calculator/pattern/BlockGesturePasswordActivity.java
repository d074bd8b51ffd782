/*
 * Lock screen that asks for the saved gesture pattern, counts wrong attempts persistently and
 * blocks input on a countdown after repeated failures. onCreate reads the "RQC" extra into
 * RQC_CODE, which initView, the success path and the cancel button use to choose which views show
 * and how the screen exits. Patterns from LockPatternView reach onPatternDetected. A match resets
 * the stored failure count and deadline and finishes, while a wrong pattern of four or more cells
 * goes to switchToAttemptFailure. That method stores the new count and a lockout deadline, and
 * initData reads both back so a lockout still running survives reopening the screen.
 */
package com.evbevan.calculator.pattern;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.preference.LockerPreference;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.LockPatternUtils;
import com.evbevan.calculator.utils.Utils;
import com.evbevan.calculator.view.AnswerQuestionView;
import com.evbevan.calculator.view.LockPatternView;

import java.util.List;

public class BlockGesturePasswordActivity extends BaseActivity {

    private LockPatternView mLockPatternView;
    private TextView mHeadTextView;
    private Animation mShakeAnim;
    private LockerPreference mLockerPreference;
    private PreferenceUtils mPreference;
    private Toast mToast;

    /**
     * Copy of the failure count kept in PreferenceUtils; both places that change it write the new
     * value back, so it outlasts this activity.
     */
    private int mAttemptsFailedCounter;
    /**
     * Milliseconds left until the stored lockout deadline, computed once in initData; zero or
     * negative when no lockout is pending.
     */
    private long mCountdownReaminTime;
    private TextView mRight;
    private AnswerQuestionView mAnswerQuestionView;
    private TextView mTv_cancel;
    /**
     * Request code from the "RQC" intent extra, 0 when absent; 0x10, 0x13 and 0x14 change the
     * layout, the result and what cancel does.
     */
    private int RQC_CODE;

    /**
     * Disables drawing and runs the one-minute countdown. The extra 1000 ms offsets the - 1 in
     * onTick, e.g. 30500 ms left shows 30 - 1 = 29. When the shown value reaches 0 the header
     * returns to the white prompt, and onFinish re-enables the pattern view.
     */
    Runnable attemptLockoutMin1 = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);

            mCountdownTimer = new CountDownTimer(61000, 1000) {
                public void onTick(long millisUntilFinished) {
                    int remainTime = (int) (millisUntilFinished / 1000L) - 1;
                    if (remainTime > 0) {
                        mHeadTextView.setText(Utils.getTimeStr(remainTime) + "后重试");
                    } else {
                        mHeadTextView.setText("请绘制手势密码");
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                public void onFinish() {
                    mLockPatternView.setEnabled(true);
                }
            }.start();
        }
    };

    /**
     * Same as attemptLockoutMin1 but for the five-minute lockout, 301000 ms including the extra
     * second.
     */
    Runnable attemptLockoutMin5 = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);

            mCountdownTimer = new CountDownTimer(301000, 1000) {
                public void onTick(long millisUntilFinished) {
                    int remainTime = (int) (millisUntilFinished / 1000L) - 1;
                    if (remainTime > 0) {
                        mHeadTextView.setText(Utils.getTimeStr(remainTime) + "后重试");
                    } else {
                        mHeadTextView.setText("请绘制手势密码");
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                public void onFinish() {
                    mLockPatternView.setEnabled(true);
                }
            }.start();
        }
    };

    /**
     * Resumes a lockout that was still running when the screen opened, timing from
     * mCountdownReaminTime set in initData plus the same extra second.
     */
    Runnable attemptLockoutRemainTime = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);

            mCountdownTimer = new CountDownTimer(mCountdownReaminTime + 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    int remainTime = (int) (millisUntilFinished / 1000L) - 1;

                    if (remainTime > 0) {
                        mHeadTextView.setText(Utils.getTimeStr(remainTime) + "后重试");
                    } else {
                        mHeadTextView.setText("请绘制手势密码");
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                public void onFinish() {
                    mLockPatternView.setEnabled(true);
                }
            }.start();
        }
    };

    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a pending clear so a pattern being drawn now is not wiped by the delayed
            // reset of an earlier wrong one.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternDetected(java.util.List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                LockPatternUtils patternUtils = new LockPatternUtils(BlockGesturePasswordActivity.this);
                if (patternUtils.checkPattern(pattern)) {//正确
                    // Marks the lock as passed app-wide, then zeroes the stored count and sets the
                    // deadline to now so initData finds no lockout to restore.
                    App.getInstance().needCheckLock = false;
                    mAttemptsFailedCounter = 0;
                    mPreference.setLockFailedAttemptsCount(mAttemptsFailedCounter);
                    mPreference.setLockFailedCountDownDeadline(System.currentTimeMillis());

                    // Only a 0x10 caller gets its code back with an empty Intent; any other caller
                    // sees RESULT_CANCELED even on success.
                    if (RQC_CODE == 0x10) {
                        setResult(RQC_CODE, new Intent());
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                } else {//错误
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Wrong patterns shorter than four cells only show a hint and clear after 1300
                    // ms; they are not counted as failed attempts.
                    if (pattern.size() >= 4) {
                        switchToAttemptFailure();
                    } else {
                        showToast("必须连接4个点才有效");
                        mLockPatternView.postDelayed(
                                mClearPatternRunnable,
                                1300L);
                    }
                }
            }
        }

        private void patternInProgress() {
        }

        @Override
        public void onPatternCellAdded(java.util.List<LockPatternView.Cell> pattern) {
        }
    };

    /**
     * Resets the header to the white draw prompt and clears the drawn pattern; posted with a delay
     * after wrong input and cancelled when a new pattern starts or the pattern is cleared.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mHeadTextView.setText("请绘制手势密码");
            mHeadTextView.setTextColor(Color.WHITE);
            mLockPatternView.clearPattern();
        }
    };
    /**
     * Holds only the most recently started countdown, which onDestroy cancels.
     */
    private CountDownTimer mCountdownTimer = null;
    private Handler mHandler = new Handler();

    @Override
    protected void initView() {
        mLockPatternView = (LockPatternView) this
                .findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(false);
        mHeadTextView = (TextView) this.findViewById(R.id.gesturepwd_unlock_text);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        mRight = (TextView) this.findViewById(R.id.tv_forget_pwd);
        mAnswerQuestionView = new AnswerQuestionView(this);

        // For 0x10 the top bar is shown and the forgot-password link hidden; RQC_CODE must already
        // be read from the intent for this check to apply.
        if (RQC_CODE == 0x10) {
            findViewById(R.id.panel_top_bar).setVisibility(View.VISIBLE);
            mRight.setVisibility(View.GONE);
        }
        mTv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initListener() {
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set again on each click; after a correct answer it opens
                // CreateGesturePasswordActivity without finishing this screen.
                mAnswerQuestionView.setOnCorrectListener(new AnswerQuestionView.OnCorrectListener() {
                    @Override
                    public void OnCorrect() {
                        startActivity(new Intent(BlockGesturePasswordActivity.this, CreateGesturePasswordActivity.class));
                    }
                });
                mAnswerQuestionView.showDialog();
            }
        });

        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0x13 returns result code 1 and closes, 0x14 sends the user to the home screen
                // while this activity stays open, and any other code just closes.
                if (RQC_CODE == 0x13) {
                    restartApplication();
                } else if (RQC_CODE == 0x14) {
                    comeToHome();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Starts the home screen through a MAIN intent with the HOME category; this activity is not
     * finished.
     */
    private void comeToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void restartApplication() {
        setResult(1);
        finish();
    }

    @Override
    protected void initData() {
        mLockerPreference = LockerPreference.getInstance(this);
        mPreference = PreferenceUtils.getInstance(getActivity());
        // Reading the count and deadline here lets a lockout survive reopening the screen;
        // mHeadTextView is used below, so the header view must already be looked up.
        mAttemptsFailedCounter = mPreference.getLockFailedAttemptsCount();
        mCountdownReaminTime = mPreference.getLockFailedCountDownDeadline() - System.currentTimeMillis();

        // Restores a lockout only when the count sits exactly on a lockout step and the remaining
        // time fits that step. For example, count 5 with a deadline 20000 ms ahead is in (0,
        // 60000], so the header turns red and a 21000 ms countdown starts at once; a count like 7
        // restores nothing.
        if (mAttemptsFailedCounter <= 0) {
            return;
        } else if (mAttemptsFailedCounter == 5) {
            if (mCountdownReaminTime > 0 && mCountdownReaminTime <= 60000L) {
                mHeadTextView.setTextColor(Color.RED);
                mHandler.postDelayed(attemptLockoutRemainTime, 0);
            }
        } else if (mAttemptsFailedCounter % 5 == 0) {
            if (mCountdownReaminTime > 0 && mCountdownReaminTime <= 300000L) {
                mHeadTextView.setTextColor(Color.RED);
                mHandler.postDelayed(attemptLockoutRemainTime, 0);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which falls to the plain-finish cancel path and the
        // RESULT_CANCELED success result.
        RQC_CODE = getIntent().getIntExtra("RQC", 0);
        setContentView(R.layout.activity_gesture_block);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its ticks no longer update the views of a destroyed
        // activity.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }

    private void switchToAttemptFailure() {
        // The incremented count is stored first, so the failure still counts if the screen closes
        // during the 2000 ms delay below.
        mAttemptsFailedCounter++;
        mPreference.setLockFailedAttemptsCount(mAttemptsFailedCounter);
        int remainCount = 0;
        // remainCount is the number of attempts left before the next lockout. For example, count 3
        // gives 5 - 3 = 2, and count 10 gives residue 0 and so 0, which also shows the toast.
        int residue = mAttemptsFailedCounter % 5;
        if (residue == 0) {
            remainCount = 0;
        } else {
            remainCount = 5 - residue;
        }

        if (remainCount >= 0 && remainCount < 5) {
            if (remainCount == 0) {
                showToast("全错啦，请选择忘记密码吧");
            }
            mHeadTextView.setText("绘制错啦，请重试（还有" + remainCount + "次机会）");
            mHeadTextView.setTextColor(Color.RED);
            mHeadTextView.startAnimation(mShakeAnim);
        }

        // 第5次失败锁定1分钟，之后每满5次锁定5分钟
        if (mAttemptsFailedCounter == 5) {
            mPreference.setLockFailedCountDownDeadline(System.currentTimeMillis() + 60000L);
            // Drawing is disabled at once so no attempt can be made during the 2000 ms before the
            // countdown runnable runs.
            mLockPatternView.setEnabled(false);
            mHandler.postDelayed(attemptLockoutMin1, 2000);
        } else if (mAttemptsFailedCounter % 5 == 0) {
            mPreference.setLockFailedCountDownDeadline(System.currentTimeMillis() + 300000L);
            mLockPatternView.setEnabled(false);
            mHandler.postDelayed(attemptLockoutMin5, 2000);
        } else {
            // Below a lockout step the wrong pattern stays on screen for 2000 ms and is then
            // cleared.
            mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
        }
    }

    @Override
    public void onBackPressed() {
        // Back calls Utils.clearActivityStack on this activity and then finishes, instead of the
        // default back handling.
        Utils.clearActivityStack(this);
        finish();
    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Reuses one centred Toast and replaces its text, rather than creating a new toast on each
     * call.
     */
    private void showToast(CharSequence message) {
        if (null == mToast) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }
}
