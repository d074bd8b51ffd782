/*
 * Routes clicks, long clicks and hardware keys from the function keypad to a shared Logic instance
 * and records finished evaluations in a CalHistoryDBHelper database. setHandler must run first: it
 * sets mHandler, mHisEdit and the context and builds the database helper from that context. Every
 * click, whatever its id, ends with mHandler.changeSize(). reloadData restores a saved entry by
 * replacing the input and the history text. onAppsShow and onAppsClose slide the mApp1 frame in or
 * out with a 300 ms animation while toggling mApp2.
 */
package com.evbevan.calculator.jsq;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.db.CalHistoryDBHelper;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;

public class EventListenerHanshu implements View.OnKeyListener, View.OnClickListener, View.OnLongClickListener {
	
    Logic mHandler;
    boolean isOpend = true;
    boolean isOpend_jsq = true;
    boolean isOpend_jz = false;
    
    /**
     * Built in setHandler from the given context; only the equal_func branch writes to it.
     */
    private CalHistoryDBHelper db;
    
    EditText mHisEdit;
    FrameLayout mApp1, mApp2;
	LinearLayout panel_jz_jsq,panel_jz_select, panel_jz_his, panel_jz_line;
    LinearLayout  mMidBody, mAppBody;
	TextView jz_sum;
	Context mContext;
	


	private static final String TAG = EventListenerHanshu.class.getSimpleName();
	
    /**
     * Besides storing the references, it constructs a new CalHistoryDBHelper on each call,
     * replacing any earlier one.
     */
    public void setHandler(Logic eval, EditText his, Context mContext) {
        mHandler = eval;
        this.mHisEdit = his;
        this.mContext = mContext;
        db = new CalHistoryDBHelper(mContext);
    }
    
    /**
     * Logic is cleared first so that in replaces the whole input instead of being added to what is
     * already there; his then goes into the history field.
     */
    public void reloadData(String his, String in) {
    	mHandler.onClear();
    	mHandler.insert(in);
    	mHisEdit.setText(his);
    }


	private TranslateAnimation inTop;
    private static final int ANIM_DURATION = 300;
    private static float dHeight;
    
    private TranslateAnimation outTop;
    
    /**
     * Makes v the only child of mAppBody, shows mApp1 in place of mApp2 and slides it in from
     * dHeight, which is read again on every call.
     */
    public void onAppsShow(View v) {
    	inTop = new TranslateAnimation(0, 0, dHeight, 0);
		inTop.setDuration(ANIM_DURATION);
		mApp2.setVisibility(View.GONE);
		mApp1.setVisibility(View.VISIBLE);
		
		mAppBody.removeAllViews();
		mAppBody.addView(v);
		
		mApp1.setAnimation(inTop);
    }


	
	/**
	 * mApp1 is hidden at once, while mApp2 is shown only in onAnimationEnd, after the slide to
	 * dHeight finishes.
	 */
	public void onAppsClose() {
		outTop = new TranslateAnimation(0, 0, 0, dHeight);
		outTop.setDuration(ANIM_DURATION);
		outTop.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mApp2.setVisibility(View.VISIBLE);
			}
		});
		
		mApp1.setAnimation(outTop);
		
		mApp1.setVisibility(View.GONE);
	}
	
	    
    
	@Override
    public void onClick(View v) {
        int id = v.getId();
        System.out.println("onClick" + id);
        switch (id) {
        	case R.id.clear :
                mHandler.onClear();
                mHisEdit.setText("");
                break;
            case R.id.del_func : 
            	mHandler.onDelete();
            	mHisEdit.setText("");
            	break;
            // Evaluates first, so the checks below see the new result text and the history text
            // that the evaluation left behind.
            case R.id.equal_func :
                mHandler.onEnter();
                // A history row is written only when both the result text and the history field
                // are non-empty.
                if (mHandler.getText() != null && mHandler.getText().length() != 0 && mHisEdit.getText().toString().length() != 0) {
                	// Arguments are the history-field text first and the result text second, as
                	// one row.
                	db.insertACalculator(mHisEdit.getText().toString(), mHandler.getText());
                }
                break;
            	// Unlike the other branches, inserting a label here leaves mHisEdit unchanged.
            	// Labels of two or more characters get '(' appended, so "cos" becomes "cos(",
            	// while "5" goes in as is. Java matches cases by value, so dot_func and parent
            	// below still reach their own branches.
            	default:
					if (v instanceof Button) {
						String text = ((Button) v).getText().toString();
						if (text.length() >= 2 ) {
							text = text + "(";
						}
						mHandler.insert(text);
						
					} break;
            case R.id.dot_func:
            	mHandler.insert(".");
            	mHisEdit.setText("");
                break;
            case R.id.parent :
            	if (v instanceof Button) {
            		boolean left = false;
            		
            		String text = mHandler.getTextInput();
            		int count = text.length() - 1;
            		// With more '(' than ')', a trailing number, ')' or constant is closed with ')'
            		// and anything else gets '(' appended. Empty input inserts nothing but still
            		// clears mHisEdit.
            		if (count >= 0) {
            			if (Logic.closesBracket(text)) {
            				mHandler.insert(")");
            				left = true;
            			}
            			if (!left) {
            				mHandler.insert("(");
            			}
            			mHisEdit.setText("");
            		}
            		mHisEdit.setText("");
            	}
            	break;
        }
        
        // Runs after every click, including ids that match no case and non-Button views, so
        // Logic's changeSize sees each edit.
        mHandler.changeSize();
        
  
    }
    
    /**
     * Evaluates with a new arity Symbols table on each call; on a SyntaxException it prints the
     * trace and returns 0, which looks the same as a real zero result.
     */
    double  evaluate(String text) {
    	try {
    		Symbols sym = new Symbols();
			return sym.eval(text);
		} catch (SyntaxException e) {
			e.printStackTrace();
		}
    	return 0;
    }

    /**
     * Long press on del_func clears all input, and on sin, cos or tan it inserts asin(, acos( or
     * atan(. For other views it returns false, so the event stays unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.del_func) {
            mHandler.onClear();
        } else if (id == R.id.sin) {
            mHandler.insert("asin(");
        } else if (id == R.id.cos) {
            mHandler.insert("acos(");
        } else if (id == R.id.tan) {
            mHandler.insert("atan(");
        } else {
            return false;
        }
        return true;
    }
    
    /**
     * Returns true only for keys handled here; any other key returns false and falls through to
     * the view's default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean eatKey = false;
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Logic decides whether a left or right move is consumed.
            eatKey = mHandler.eatHorizontalMove(keyCode == KeyEvent.KEYCODE_DPAD_LEFT);
        } else if (action == KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            // ignore string inserts from IMEs
            eatKey = true;
        } else {
            // getMatch gives '=' only if this key, with the current meta state, can type '=';
            // otherwise it returns 0.
            char c = event.getMatch(EQUAL, event.getMetaState());
            if (c == '=') {
                // Down and repeat events are consumed but ignored, so each press evaluates once,
                // on release.
                if (action != KeyEvent.ACTION_UP) return true;
                mHandler.onEnter();
                eatKey = true;
            } 
            else if ( keyCode == KeyEvent.KEYCODE_DPAD_CENTER 
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN 
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Same release-only rule: center and Enter evaluate, while up and down go to
                // Logic's onUp and onDown.
                if (action != KeyEvent.ACTION_UP) return true;
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    mHandler.onEnter();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    mHandler.onUp();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mHandler.onDown();
                }
                eatKey = true;
            }
        } 
        return eatKey;
    }

    /**
     * Candidate characters passed to KeyEvent.getMatch when looking for the equals key.
     */
    private static final char[] EQUAL = { '=' };

    private void OnEvGc() {
    }

}
