/*
 * Routes keypad clicks, long clicks and hardware key events to a shared Logic instance, which
 * holds the expression text, and blanks the history field mHisEdit after most edits. setHandler
 * must run before any event arrives, because every handler dereferences mHandler and most of them
 * clear mHisEdit. onAppsShow and onAppsClose slide the mApp1 frame in or out with a 300 ms
 * TranslateAnimation and swap its visibility with mApp2. evaluate is a separate arity-based
 * evaluator that does not read or change the Logic state.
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

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;

public class EventListener implements View.OnKeyListener, View.OnClickListener, View.OnLongClickListener {
	
    Logic mHandler;
    boolean isOpend = true;
    boolean isOpend_jsq = true;
    boolean isOpend_jz = false;
    
    EditText mHisEdit;
    FrameLayout mApp1, mApp2;
	LinearLayout panel_jz_jsq,panel_jz_select, panel_jz_his, panel_jz_line, 
		panel_jsq;
	LinearLayout mMidBody, mAppBody;
	TextView jz_sum;
	Context mContext;
	
    /**
     * Wires in the Logic that receives all input, the history field, the context and panel_jsq; it
     * only stores the references and creates nothing.
     */
    public void setHandler(Logic eval, EditText his, Context mContext, LinearLayout panel_jsq) {
        mHandler = eval;
        this.mHisEdit = his;
        this.mContext = mContext;
        this.panel_jsq = panel_jsq;;
    }


	private TranslateAnimation inTop;
    private static final int ANIM_DURATION = 300;
    private static float dHeight;
    
    private TranslateAnimation outTop;
    
    /**
     * Makes v the only child of mAppBody, hides mApp2, shows mApp1 and attaches a slide from
     * dHeight to its resting place. A new animation is built on each call, so the current dHeight
     * is read every time.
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
	 * mApp1 is hidden at once, while mApp2 is shown only when the outTop animation reports its
	 * end, not immediately.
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
        // Each branch below edits the Logic input and then empties mHisEdit, except equal, which
        // leaves mHisEdit untouched.
        int id = v.getId();
        System.out.println("onClick" + id);
        switch (id) {
        	case R.id.clear :
                mHandler.onClear();
                mHisEdit.setText("");
                break;
            case R.id.del : 
            	mHandler.onDelete();
            	mHisEdit.setText("");
            	break;
            case R.id.equal :
                mHandler.onEnter();

                break;
            case R.id.dot:
            	mHandler.insert(".");
            	mHisEdit.setText("");
                break;
            // If the input ends with '(', a ')' is appended ("sin(" becomes "sin()"). Otherwise a
            // ')' is appended where Logic.closesBracket allows it ("sin(3" becomes "sin(3)"), else a
            // '(' is appended ("3" becomes "3("). Empty input gets nothing, since count is -1.
            case R.id.parent :
            	if (v instanceof Button) {
            		boolean left = false;
            		
            		String text = mHandler.getTextInput();
            		int count = text.length() - 1;
            		if (count >= 0) {
            			if (text.charAt(count) == '(') {
            				mHandler.insert(")");
            				left = true;
            			} else if (Logic.closesBracket(text)) {
            				mHandler.insert(")");
            				left = true;
            			}
            			if (!left) {
            				mHandler.insert("(");
            			}
            		}
            		mHisEdit.setText("");
            	}
            	break;
            		// Any other Button inserts its own label; labels of two or more characters get
            		// '(' appended, so "sin" becomes "sin(" while "7" stays "7". Views that are
            		// not Buttons are ignored.
            		default:
					if (v instanceof Button) {
						String text = ((Button) v).getText().toString();
						
						if (text.length() >= 2 ) {
							text = text + "(";
						}
						
						mHandler.insert(text);
						
						mHisEdit.setText("");
						
					} break;
        }
    }
    
    /**
     * Uses a new arity Symbols table on each call; a SyntaxException is printed and yields 0, so a
     * caller cannot tell a parse error from a true zero result.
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
     * Long press on del clears the whole input, and on sin, cos or tan it inserts the inverse
     * function with an open bracket. For any other view it returns false, leaving the long press
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.del) {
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
     * Returns whether the key was consumed; keys that match no branch return false, so the view
     * handles them as usual.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean eatKey = false;
        int action = event.getAction();
        // Logic decides whether a left or right move is consumed.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            eatKey = mHandler.eatHorizontalMove(keyCode == KeyEvent.KEYCODE_DPAD_LEFT);
        } else if (action == KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            // ignore string inserts from IMEs
            eatKey = true;
        } else {
            // getMatch returns '=' only when this key, with the current meta state, can produce
            // '='; otherwise it returns 0 and this branch is skipped.
            char c = event.getMatch(EQUAL, event.getMetaState());
            if (c == '=') {
                // Down and repeat events are consumed without action, so the evaluation runs once
                // per press, on release.
                if (action != KeyEvent.ACTION_UP) return true;
                mHandler.onEnter();
                eatKey = true;
            } 
            else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER 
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
