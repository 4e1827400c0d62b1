// Stand-in for the app's forked NIM UIKit session module proxy (the UIKit fork is not available).
package com.netease.nim.uikit.business.session.module;

import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Map;

public interface ModuleProxy {
    boolean sendMessage(IMMessage msg, File file);
    EnergyQMDBean getIMEnergyQMDBean();
    void onInputPanelExpand();
    void sendGiftMessage(String giftId, int num, int coin, String name, boolean fromBackpack);
    void startAudioVideoCall(AVChatType type);
    void startAudioVideoCall(AVChatType type, Map<String, Object> statParams);
    boolean isSendMany();
}
