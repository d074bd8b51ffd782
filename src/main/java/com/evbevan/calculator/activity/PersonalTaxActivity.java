/*
 * Computes monthly personal income tax under two progressive bracket tables and shows both
 * results, their difference and an after-tax amount. initView binds the views, wires both buttons
 * to onClick, and attaches text watchers that tidy the two numeric inputs as they are typed. On
 * the count button, onClick checks the inputs again and subtracts the deduction from income to get
 * x. It then applies a 3500 threshold with seven brackets and a 2000 threshold with nine brackets,
 * and writes the figures to the text views, which keep them until a later valid calculation
 * replaces them.
 */
package com.evbevan.calculator.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.utils.ChangeNum;
import com.evbevan.calculator.utils.ToastUtils;

/*
 * 个税计算
 */
public class PersonalTaxActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tv_title, xingeshui, laogeshui, chae, shuihoushouru;
    private EditText shouru, wuxianyijing;
    private ImageButton brncount, btnreset;
    private View root;
    ChangeNum cn = new ChangeNum();
    /**
     * Tax from the seven-bracket table on x − 3500. Whenever x exceeds 3500 one branch always
     * assigns it, so the value shown is never left over from an earlier press.
     */
    private double newshuihouIncome = 0;// 新个税计算结果
    /**
     * Tax from the nine-bracket table on x − 2000. When x exceeds 3500 the taxable amount is above
     * 1500, so a branch always assigns it before it is shown.
     */
    private double oldIncome = 0;// 老个税计算结果
    /**
     * Deduction parsed on the last count press.
     */
    double wuxian = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_tax);
    }


    /*
     * 初始化 View
     */
    protected void initView() {
        root = (View) findViewById(R.id.root);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("个税计算");
        shouru = (EditText) findViewById(R.id.gerenshouru);
        wuxianyijing = (EditText) findViewById(R.id.gerenwuxianyijing);
        xingeshui = (TextView) findViewById(R.id.gerenxingshui);
        laogeshui = (TextView) findViewById(R.id.gerenlaoshui);
        chae = (TextView) findViewById(R.id.gerenjiaoshui);
        shuihoushouru = (TextView) findViewById(R.id.gerenshuihou);
        brncount = (ImageButton) findViewById(R.id.gerenbtncount);
        btnreset = (ImageButton) findViewById(R.id.gerenbtnreset);
        brncount.setOnClickListener(this);
        btnreset.setOnClickListener(this);
        // setText inside onTextChanged fires this watcher again, so any rewritten text passes
        // through the same rules once more.
        shouru.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String temp = shouru.getText().toString();
                // A second dot cuts the text back to the part before the first dot plus one dot,
                // so "12.3." becomes "12.", and an error toast is shown.
                if (temp.contains(".")) {
                    if (temp.indexOf(".") != temp.lastIndexOf(".")) {
                        temp = temp.substring(0, temp.indexOf(".")) + ".";
                        shouru.setText(temp);
                        shouru.setSelection(temp.length());
                        ToastUtils.show("输入有误");
                    }

                }
                //防止 多个0显示
                if (s.toString().indexOf("0") == 0
                        && s.toString().length() >= 2
                        && s.toString().indexOf(".") != 1) {
                    // Drops one leading zero when the text has two or more characters and is not
                    // of the form "0.". So "05" becomes "5", "007" becomes "07" and then "7" on
                    // the re-entered callback, and "0.5" is kept. Reassigning s lets the next
                    // check see the trimmed text.
                    s = s.toString().substring(1);
                    shouru.setText(s);
                    shouru.setSelection(s.length());
                }

                // A leading dot gets a zero in front, so ".5" becomes "0.5". The caret is moved to
                // the end after each rewrite.
                if (s.toString().indexOf(".") == 0) {
                    s = "0" + s;
                    shouru.setText(s);
                    shouru.setSelection(s.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Same three rules as the income watcher, applied to the deduction field.
        wuxianyijing.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String temp = wuxianyijing.getText().toString();
                if (temp.contains(".")) {
                    if (temp.indexOf(".") != temp.lastIndexOf(".")) {
                        temp = temp.substring(0, temp.indexOf(".")) + ".";
                        wuxianyijing.setText(temp);
                        wuxianyijing.setSelection(temp.length());
                        ToastUtils.show("输入有误");
                    }

                }
                //防止 多个0显示
                if (s.toString().indexOf("0") == 0
                        && s.toString().length() >= 2
                        && s.toString().indexOf(".") != 1) {
                    s = s.toString().substring(1);
                    wuxianyijing.setText(s);
                    wuxianyijing.setSelection(s.length());
                }
                if (s.toString().indexOf(".") == 0) {
                    s = "0" + s;
                    wuxianyijing.setText(s);
                    wuxianyijing.setSelection(s.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }


    protected void initListener() {

    }

    protected void initData() {

    }

    @Override
    protected void clearMemory() {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.headback:
                finish();
                break;
            case R.id.gerenbtncount:
                String temp = shouru.getText().toString();
                String temp2 = wuxianyijing.getText().toString();
                // Strips one leading zero unless a dot follows it. "05" becomes "5", and a lone
                // "0" becomes empty, which then falls into the empty-income prompt below. The
                // deduction field gets no such step.
                if (temp.indexOf("0") == 0
                        && temp.indexOf(".") != 1) {
                    temp = temp.substring(1);
                    shouru.setText(temp);
                }
                // An empty income or deduction stops the calculation with a prompt; nothing is
                // computed or cleared.
                if (temp.equals("") || temp.length() == 0) {
                    ToastUtils.show("请输入月收入");
                    return;
                }
                if (temp2.equals("") || temp2.length() == 0) {
                    ToastUtils.show("请输入五险一金");
                    return;
                }
                if (temp.contains(".")) {
                    if (temp.indexOf(".") != temp.lastIndexOf(".")) {
                        temp = temp.substring(0, temp.indexOf(".")) + ".";
                        shouru.setText(temp);
                        shouru.setSelection(temp.length());
                        ToastUtils.show("输入有误");
                        return;
                    }

                }
                if (temp2.contains(".")) {
                    if (temp2.indexOf(".") != temp2.lastIndexOf(".")) {
                        temp2 = temp2.substring(0, temp2.indexOf(".")) + ".";
                        wuxianyijing.setText(temp2);
                        wuxianyijing.setSelection(temp2.length());
                        ToastUtils.show("输入有误");
                        return;
                    }

                }
                // x can be negative when the deduction exceeds income, and that case lands in the
                // x < 3500 branch.
                wuxian = Double.parseDouble(temp2);
                //（扣除专项扣除后的x值）
                double x = Double.parseDouble(temp) - wuxian;//(月收入-五险一金专项扣除)
                if (x > 3500) {//如果(月收入-五险一金专项扣除)大于3500
                    //新个税计算X
                    double newtaxable = x - 3500;//收入总额-起征点 12345.6-3500 = 8845.6
                    // The second table uses a 2000 threshold on the same x, so for x = 11345.6 the
                    // two taxable amounts are 7845.6 and 9345.6.
                    double oldtaxable = x - 2000;
                    //新个税计算newtaxable
                    if (newtaxable > 0 && newtaxable < 1500) {
                        // Each branch computes rate × taxable − a fixed deduction. For 7845.6 the
                        // 4500–9000 branch gives 7845.6 × 20 / 100 − 555 = 1014.12.
                        newshuihouIncome = (newtaxable * 3) / 100 - 0;

                    } else if (newtaxable >= 1500 && newtaxable < 4500) {
                        newshuihouIncome = (newtaxable * 10) / 100 - 105;

                    } else if (newtaxable >= 4500 && newtaxable < 9000) {
                        newshuihouIncome = (newtaxable * 20) / 100 - 555;

                    } else if (newtaxable >= 9000 && newtaxable < 35000) {
                        newshuihouIncome = (newtaxable * 25) / 100 - 1005;

                    } else if (newtaxable >= 35000 && newtaxable < 55000) {
                        newshuihouIncome = (newtaxable * 30) / 100 - 2755;

                    } else if (newtaxable >= 55000 && newtaxable < 80000) {
                        newshuihouIncome = (newtaxable * 35) / 100 - 5505;

                    } else if (newtaxable >= 80000) {
                        newshuihouIncome = (newtaxable * 45) / 100 - 13505;

                    }
                    //老个税计算oldtaxable
                    if (oldtaxable > 0 && oldtaxable < 500) {
                        // Same form over nine brackets. For 9345.6 the 5000–20000 branch gives
                        // 9345.6 × 20 / 100 − 375 = 1494.12, so the difference shown below is
                        // about 480.
                        oldIncome = (oldtaxable * 5) / 100 - 0;

                    } else if (oldtaxable >= 500 && oldtaxable < 2000) {
                        oldIncome = (oldtaxable * 10) / 100 - 25;

                    } else if (oldtaxable >= 2000 && oldtaxable < 5000) {
                        oldIncome = (oldtaxable * 15) / 100 - 125;

                    } else if (oldtaxable >= 5000 && oldtaxable < 20000) {
                        oldIncome = (oldtaxable * 20) / 100 - 375;

                    } else if (oldtaxable >= 20000 && oldtaxable < 40000) {
                        oldIncome = (oldtaxable * 25) / 100 - 1375;

                    } else if (oldtaxable >= 40000 && oldtaxable < 60000) {
                        oldIncome = (oldtaxable * 30) / 100 - 3375;

                    } else if (oldtaxable >= 60000 && oldtaxable < 80000) {
                        oldIncome = (oldtaxable * 35) / 100 - 6375;

                    }  else if (oldtaxable >= 80000 && oldtaxable < 100000) {
                        oldIncome = (oldtaxable * 40) / 100 - 10375;

                    } else if (oldtaxable >= 100000) {
                        oldIncome = (oldtaxable * 45) / 100 - 15375;

                    }
                    // Both taxes are shown as raw double text and may carry many decimal places,
                    // unlike the difference, which goes through cn.MyChangstrtwo.
                    xingeshui.setText(newshuihouIncome + "");
                    laogeshui.setText(oldIncome + "");
                    // A positive difference means the older scheme costs more, and it is shown as
                    // "少缴". Zero also shows "少缴". Example: 925 − 445 = 480.
                    double cha = oldIncome - newshuihouIncome;
                    if (cha < 0) {
                        // Only the absolute value is passed on; the sign is carried by the "多缴" or
                        // "少缴" prefix.
                        chae.setText("多缴" + cn.MyChangstrtwo(Math.abs(cha)
                                + ""));
                    } else {
                        chae.setText("少缴" + cn.MyChangstrtwo(Math.abs(cha)
                                + ""));
                    }
                    // Subtracts only the seven-bracket tax from x, so the deduction stays
                    // excluded: 11345.6 − 1014.12 = 10331.48.
                    shuihoushouru.setText((x - newshuihouIncome) + "");
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses root's window token, so root must already have been bound in initView.
                    imm.hideSoftInputFromWindow(root.getWindowToken(), 0);

                } else if (x < 3500) {
                    // When x is 3500 or less only a toast appears, and the result views keep
                    // whatever an earlier calculation wrote.
                    ToastUtils.show("扣除五险一金后的薪资小于3500，不需要缴税！");

                } else if (x == 3500) {
                    ToastUtils.show("扣除五险一金后的薪资等于3500，不需要缴税！");

                }
                break;
            case R.id.gerenbtnreset:
                // Clears only the two inputs; the four result views keep their text.
                shouru.setText("");
                wuxianyijing.setText("");
                break;
            default:
                break;
        }
    }

}
