/*
 * Gives popups a common setup and an open/close notification. The constructor builds the content
 * and sizes it to fill, subclasses find their views through findView during initView and initData,
 * and setCallback links the popup to a listener that can tell several popups apart by tag.
 */
package com.braderio.m9ikandian.component.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-size popup base: inflates getLayoutId() as its content, then runs initView and initData.
 * A registered PopupCallback hears state 0 when the popup opens and 1 when it closes, with the
 * tag it was registered under.
 */
public abstract class BasePopupWindow extends PopupWindow {

    public static final int STATE_OPEN = 0;
    public static final int STATE_CLOSED = 1;

    protected Context mContext;
    private View rootView;
    private PopupCallback callback;
    private String tag;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        // Inflated with no parent, so the layout root's size attributes are not applied; the popup
        // size is set explicitly below.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A transparent background drawable; the layout supplies any visible backdrop.
        setBackgroundDrawable(new ColorDrawable(0));
        // These run from inside the superclass constructor, before the subclass constructor body
        // or its field initializers run, so those subclass fields are still unset here.
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    public void setCallback(PopupCallback callback, String tag) {
        this.callback = callback;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Only this show method reports STATE_OPEN. showAtLocation is not overridden, so it reports
     * nothing.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        if (callback != null) {
            callback.onPopupStateChanged(tag, STATE_OPEN);
        }
    }

    @Override
    public void dismiss() {
        // Reports after the popup is gone; with a null callback nothing is reported.
        super.dismiss();
        if (callback != null) {
            callback.onPopupStateChanged(tag, STATE_CLOSED);
        }
    }

    /**
     * state is STATE_OPEN or STATE_CLOSED, and tag is whatever setCallback stored, possibly null.
     */
    public interface PopupCallback {
        void onPopupStateChanged(String tag, int state);
    }
}
