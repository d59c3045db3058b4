package com.braderio.m9ikandian.component.View.listener;

/**
 * Asked by a TitleBar to open one of its popups; id 100 is the device (TV box) popup.
 * Returns true when the request was handled.
 */
public interface PopupListener {

    boolean onPopupRequested(int id);
}
