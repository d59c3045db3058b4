package com.braderio.m9ikandian.component.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Signature editing screen. Nothing in the app starts it yet; the logged-out dialog closes it
 * when it is on top.
 */
public class EditSignActivity extends FragmentActivity {
}
