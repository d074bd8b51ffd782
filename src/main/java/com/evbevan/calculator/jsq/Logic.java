/*
 * Keeps the expression as text in the display and edits it at the caret. A shown result is marked
 * by a leading '=' and an error by mIsError, and these two states decide whether the next key
 * clears, continues or is ignored. evaluate strips trailing operators, rewrites trig calls for
 * degrees when the setting asks for it, and then hands the string to arity's Symbols. The history
 * line, History and HistoryAdapter therefore all go through the same conversion.
 */
package com.evbevan.calculator.jsq;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.evbevan.calculator.R;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

/**
 * 计算器的逻辑：在 CalculatorDisplay 中光标处编辑算式；onEnter 用 arity 计算，
 * 显示“=结果”（算不出时显示“错误”），并把算式写入 hisdisplay、记入 History。
 * 以“=”开头的显示是算完的结果：接着输入运算符时在结果上继续算，输入别的则重新开始。
 * 三角函数按 FunctionActivity 保存的角度/弧度（PreferenceFile 的 jiaodu，默认角度）计算。
 */
public class Logic {

	/** 算式末尾的这些运算符计算前去掉，如“12+”按“12”算 */
	private static final String TRAILING_OPERATORS = "+−×÷-*/^";
	/** 结果后接着这些字符时在结果上继续算 */
	private static final String CONTINUE_OPERATORS = "+−×÷^!%";
	/**
	 * Matched as an exact prefix that includes the '(', so a function typed without its bracket
	 * reaches arity unchanged.
	 */
	private static final String[] TRIG = { "asin(", "acos(", "atan(", "sin(", "cos(", "tan(" };

	private final Context mContext;
	private final History mHistory;
	private final CalculatorDisplay mDisplay;
	private final EditText mHisDisplay;
	private final Symbols mSymbols = new Symbols();
	private final String mErrorString;
	/**
	 * Set only by onEnter. While it is true, insert and delete clear the display and enter is
	 * ignored; only onClear or showing a history entry resets it.
	 */
	private boolean mIsError;

	public Logic(Context context, History history, CalculatorDisplay display, EditText hisdisplay) {
		mContext = context;
		mHistory = history;
		mDisplay = display;
		mHisDisplay = hisdisplay;
		mErrorString = context.getString(R.string.error);
	}

	String getText() {
		return mDisplay.getEditText().getText().toString();
	}

	/** 光标前的输入 */
	String getTextInput() {
		return getText().substring(0, cursor());
	}

	/** 输入 text 能否补一个 ")"：左括号多于右括号，且以数字、")"、π 或 e 结尾 */
	static boolean closesBracket(String text) {
		// The text must not be empty, because its last character is read first.
		char last = text.charAt(text.length() - 1);
		// Brackets are counted by comparing lengths before and after removal; e.g. 'sin(2' has one
		// '(' and no ')' and ends in a digit, so the result is true.
		int open = text.length() - text.replace("(", "").length();
		return open > text.length() - text.replace(")", "").length()
				&& (Character.isDigit(last) || last == ')' || last == 'π' || last == 'e');
	}

	void insert(String delta) {
		// Since && binds tighter than ||, an error clears for any key. A result followed by an
		// operator carries on from it, so '=12' then '+' gives '12+', while a digit clears first
		// and gives '5'.
		if (mIsError || getText().startsWith("=") && CONTINUE_OPERATORS.indexOf(delta.charAt(0)) < 0) {
			onClear();
		}
		Editable text = mDisplay.getEditText().getText();
		if (text.length() > 0 && text.charAt(0) == '=') {
			text.delete(0, 1);
		}
		// The caret is read after the '=' is removed, so it already points into the shortened
		// text.
		text.insert(cursor(), delta);
	}

	/** 删去光标前一个字；结果或错误整个清掉 */
	void onDelete() {
		if (mIsError || getText().startsWith("=")) {
			onClear();
			return;
		}
		int cursor = cursor();
		if (cursor > 0) {
			mDisplay.getEditText().getText().delete(cursor - 1, cursor);
		}
	}

	void onClear() {
		mIsError = false;
		mDisplay.setText("");
		// The history line is cleared too, so after a clear it no longer shows the last
		// expression.
		mHisDisplay.setText("");
	}

	void onEnter() {
		String input = getText();
		// Empty input, a shown result and an error are all ignored, so pressing enter twice never
		// records the same expression twice.
		if (input.length() == 0 || input.startsWith("=") || mIsError) {
			return;
		}
		// The expression is recorded before it is evaluated, so one that fails is still kept in
		// the history line and History.
		mHisDisplay.setText(input);
		mHistory.enter(input);
		String result = evaluate(input);
		// evaluate reports failure only by returning the error string, so the error state is taken
		// from its text.
		mIsError = result.equals(mErrorString);
		mDisplay.setText(result);
	}

	/** 算式的结果文字，如“=24”；算不出（语法错、NaN、无穷大）为“错误” */
	String evaluate(String input) {
		// Example: '12+×' loses '×' and then '+' and is evaluated as '12'; an input made only of
		// operators becomes empty.
		while (input.length() > 0 && TRAILING_OPERATORS.indexOf(input.charAt(input.length() - 1)) >= 0) {
			input = input.substring(0, input.length() - 1);
		}
		// The setting is read again on every call, so a change of angle mode applies from the next
		// evaluation without rebuilding Logic.
		if (mContext.getSharedPreferences("PreferenceFile", Context.MODE_PRIVATE).getBoolean("jiaodu", true)) {
			input = toDegrees(input);
		}
		try {
			double value = mSymbols.eval(input);
			if (!Double.isNaN(value) && !Double.isInfinite(value)) {
				// The '=' prefix is the result marker that insert, onDelete and onEnter check for.
				return "=" + Util.doubleToString(value, 17, 1);
			}
		} catch (SyntaxException e) {
			e.printStackTrace();
		}
		// Syntax errors and NaN or infinite values all end here; e.g. '1/0' evaluates to infinity
		// and so gives the error string.
		return mErrorString;
	}

	/**
	 * 改写成角度制（arity 按弧度算）：sin/cos/tan 的参数乘 π/180，asin/acos/atan 的结果乘 180/π，
	 * 如“sin(30”成“sin((30)*π/180)”。末尾未闭合的括号在此补上。
	 */
	private static String toDegrees(String input) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < input.length()) {
			String name = null;
			for (String f : TRIG) {
				if (input.startsWith(f, i)) {
					name = f;
					break;
				}
			}
			if (name == null) {
				out.append(input.charAt(i++));
				continue;
			}
			int start = i + name.length();
			int end = start;
			int depth = 1;
			// Scans to the matching ')' by depth. If the text ends first, depth stays above 0 and
			// the argument runs to the end, which is how an unclosed call gets closed.
			while (end < input.length() && depth > 0) {
				char c = input.charAt(end++);
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			}
			// The argument is converted recursively, so nested calls such as 'sin(asin(1))' are
			// rewritten too; the matching ')' is left out because the appended text supplies its
			// own.
			String arg = toDegrees(input.substring(start, depth == 0 ? end - 1 : end));
			if (name.startsWith("a")) {
				// Example: 'asin(1)' becomes '(asin(1)*180/π)', so the result is converted rather
				// than the argument.
				out.append('(').append(name).append(arg).append(")*180/π)");
			} else {
				out.append(name).append('(').append(arg).append(")*π/180)");
			}
			// Moves past the whole consumed call, including its ')', so the outer loop never scans
			// the argument again.
			i = end;
		}
		return out.toString();
	}

	void onUp() {
		show(mHistory.up());
	}

	void onDown() {
		show(mHistory.down());
	}

	private void show(String expression) {
		if (expression != null) {
			mIsError = false;
			mDisplay.setText(expression);
		}
	}

	/** 方向键左右移动光标，移得动时吃掉这个键 */
	boolean eatHorizontalMove(boolean left) {
		// Gives false at either end, e.g. moving left from caret 0, so the key is not consumed and
		// goes on to other handling.
		int cursor = cursor() + (left ? -1 : 1);
		if (cursor < 0 || cursor > getText().length()) {
			return false;
		}
		mDisplay.getEditText().setSelection(cursor);
		return true;
	}

	/** 字越多字号越小，让算式留在一行里 */
	void changeSize() {
		int length = getText().length();
		// Example: up to 10 characters keep 48; 16 characters give 480/16 = 30; from 24 characters
		// on, the integer division gives 20 or less, so the size stays at 20.
		mDisplay.setTextSize(length <= 10 ? 48 : Math.max(20, 480 / length));
	}

	private int cursor() {
		int cursor = mDisplay.getEditText().getSelectionEnd();
		// getSelectionEnd is -1 when there is no selection, and the caret is then taken as the end
		// of the text.
		return cursor < 0 ? getText().length() : cursor;
	}
}
