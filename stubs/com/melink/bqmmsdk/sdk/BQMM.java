// Stand-in for the BQMM (表情云) SDK entry; the SDK is not served. The send button hands the edit
// text to the listener as a one-part mix (no sticker packs without the BQMM cloud).
package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;

import java.util.ArrayList;
import java.util.List;

public class BQMM {
    private static final BQMM instance = new BQMM();
    private BQMMEditView editView;
    private BQMMKeyboard keyboard;
    private BQMMSendButton sendButton;
    private IBQMMUnicodeEmojiProvider emojiProvider;
    private IBqmmSendMessageListener listener;
    private boolean manualClear;

    public static BQMM getInstance() {
        return instance;
    }

    public void setEditView(BQMMEditView editView) { this.editView = editView; }

    public void setKeyboard(BQMMKeyboard keyboard) { this.keyboard = keyboard; }

    public void setUnicodeEmojiProvider(IBQMMUnicodeEmojiProvider provider) { this.emojiProvider = provider; }

    public void setIsManualClearBQMMEditView(boolean manual) { this.manualClear = manual; }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) { this.listener = listener; }

    public void setSendButton(BQMMSendButton button) {
        this.sendButton = button;
        button.setOnClickListener(v -> send());
    }

    /** Loads the sticker packs; the stand-in has none. */
    public void load() {
    }

    private void send() {
        if (editView == null || listener == null) return;
        List<Object> parts = new ArrayList<>();
        parts.add(editView.getText().toString());
        if (!manualClear) editView.setText("");
        listener.onSendMixedMessage(parts, false);
    }

    public void destroy() {
        if (sendButton != null) sendButton.setOnClickListener(null);
        editView = null;
        keyboard = null;
        sendButton = null;
        emojiProvider = null;
        listener = null;
    }
}
