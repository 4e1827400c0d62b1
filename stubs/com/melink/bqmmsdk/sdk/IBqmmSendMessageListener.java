// Stand-in for the BQMM (表情云) send listener; the SDK is not served.
package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IBqmmSendMessageListener {
    void onSendFace(Emoji emoji);
    void onSendMixedMessage(List<Object> messageList, boolean onlyEmoji);
}
