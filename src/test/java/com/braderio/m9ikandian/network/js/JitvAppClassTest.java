package com.braderio.m9ikandian.network.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JitvAppClassTest {

    @Test
    public void pageCallReachesListenerByNameAndItsAnswerGoesBackAsText() {
        JitvAppClass bridge = new JitvAppClass(null, null);
        final StringBuilder calls = new StringBuilder();
        bridge.setJavascriptListener(new JitvAppClass.JavascriptListener() {
            @Override
            public Object handleJsCall(String method, String data) {
                calls.append(method).append('(').append(data).append(')');
                return "toSearchPage".equals(method) ? Boolean.TRUE : null;
            }
        });

        assertNull(bridge.navGoBack("x"));
        assertEquals("true", bridge.toSearchPage("{\"key\":1}"));
        assertEquals("navGoBack(x)toSearchPage({\"key\":1})", calls.toString());
    }
}
