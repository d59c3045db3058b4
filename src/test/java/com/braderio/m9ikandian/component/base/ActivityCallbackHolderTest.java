package com.braderio.m9ikandian.component.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityCallbackHolderTest {

    static class Popup extends ActivityCallbackHolder {
        Popup(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.view_loading;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }
    }

    @Test
    public void callbackHearsOpenThenCloseWithTheRegisteredTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        Popup popup = new Popup(activity);
        final StringBuilder states = new StringBuilder();
        popup.setCallback(new ActivityCallbackHolder.PopupCallback() {
            @Override
            public void onPopupStateChanged(String tag, int state) {
                states.append(tag).append('=').append(state).append(';');
            }
        }, "mSearchPop");

        popup.showAsDropDown(anchor, 0, 0);
        popup.dismiss();

        assertEquals("mSearchPop=0;mSearchPop=1;", states.toString());
    }
}
