package com.braderio.m9ikandian.reversescreen.ui;

public class ReScreenActivityBase {
}
