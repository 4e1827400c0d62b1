package com.brabera.chat.biz.inputpanel.action;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;

import java.io.Serializable;

/**
 * An entry of the "more" panel. Activities it starts for a result use makeRequestCode, so that
 * InputPanel.onActivityResult can route the result back to it.
 */
public abstract class BaseAction implements Serializable {
    private final String title;
    private transient Container container;
    private int index;

    protected BaseAction(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    protected Container getContainer() {
        return container;
    }

    protected Activity getActivity() {
        return container.activity.get();
    }

    /** Bits 8-15 carry index + 1, the low byte the action's own code. */
    protected int makeRequestCode(int requestCode) {
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + title + ", index=" + index + "}";
    }
}
