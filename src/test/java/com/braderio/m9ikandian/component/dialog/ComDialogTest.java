package com.braderio.m9ikandian.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;

import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComDialogTest {

    @Test
    public void confirmClosesTheDialogAndHandsTheListenerPositive() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ComDialog dialog = new ComDialog.ComDialogBuilder(activity)
                .setTitle("提示").setMessage("确定要待机吗？")
                .setNegativeText("取消").setPositiveText("确定").build();
        final StringBuilder choices = new StringBuilder();
        dialog.setComDialogListener(new ComDialog.ComDialogListener() {
            @Override
            public void onNegative() {
                choices.append("negative;");
            }

            @Override
            public void onPositive() {
                choices.append("positive;");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "");
        activity.getSupportFragmentManager().executePendingTransactions();

        dialog.getDialog().findViewById(R.id.tv_positive_com_dialog).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertEquals("positive;", choices.toString());
        assertFalse(dialog.isAdded());
    }
}
