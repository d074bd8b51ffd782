/*
 * Inflates layout_news into itself to show one in-app push: title, content and a cover image
 * loaded through ImageUtils. show fills the views, makes the layout visible and keeps the push so
 * callers can read it back with getInAppPush. The close button hides the layout.
 */
package com.evbevan.calculator.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.utils.ImageUtils;
import com.evbevan.calculator.utils.XGPushUtils;

public class NewsLayout extends FrameLayout implements View.OnClickListener {

    private TextView titleV, contentV;
    private ImageView coverV, closeV;

    public NewsLayout(Context context) {
        this(context, null);
    }

    public NewsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent and added as this view's only child, so the
        // findViewById calls below search it.
        addView(inflate(getContext(), R.layout.layout_news, null));
        titleV = (TextView) findViewById(R.id.title);
        contentV = (TextView) findViewById(R.id.content);
        coverV = (ImageView) findViewById(R.id.cover);
        closeV = (ImageView) findViewById(R.id.close);
        closeV.setOnClickListener(this);
    }

    private XGPushUtils.InAppPush inAppPush;

    public void hid() {
        // GONE, so the layout takes no space while hidden.
        setVisibility(View.GONE);
    }

    public void show(XGPushUtils.InAppPush inAppPush) {
        titleV.setText(inAppPush.getTitle());
        contentV.setText(inAppPush.getContent());
        ImageUtils.loadImage(getContext(),coverV,inAppPush.getCover());
        setVisibility(View.VISIBLE);
        // The push stays stored after hid, so getInAppPush still returns the last one shown.
        this.inAppPush = inAppPush;
    }

    public XGPushUtils.InAppPush getInAppPush() {
        return inAppPush;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                hid();
                break;
        }
    }
}
