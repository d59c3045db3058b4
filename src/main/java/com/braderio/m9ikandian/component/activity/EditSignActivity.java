package com.braderio.m9ikandian.component.activity;

import android.app.Activity;

/**
 * Signature editing screen. Nothing in the app starts it yet; the logged-out dialog closes it
 * when it is on top.
 */
public class EditSignActivity extends Activity {
}
