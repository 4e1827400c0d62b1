/*
 * Starts the man side's incoming call screen, passing the app id from trtcInfo and the room,
 * caller and hang-up message as intent extras; trtcInfo must be non-null.
 */
package com.brabera.chat.biz.trtcdating.activity.incoming;

import android.content.Context;
import android.content.Intent;

import com.brabera.chat.base.ui.activity.BaseActivity;
import com.brabera.chat.biz.dating.bean.VideoDatingData;

/** The man side's incoming dating call screen, opened after an agree with the TRTC room. */
public class ManIncomingCallActivity extends BaseActivity {
    public static void start(Context context, VideoDatingData.TrtcInfo trtcInfo, String fromUid, String roomId, String hangupMsg) {
        Intent intent = new Intent(context, ManIncomingCallActivity.class);
        intent.putExtra("sdkAppId", trtcInfo.sdkAppId);
        // The room id comes from the separate roomId argument, not from trtcInfo.
        intent.putExtra("roomId", roomId);
        intent.putExtra("fromUid", fromUid);
        intent.putExtra("hangupMsg", hangupMsg);
        context.startActivity(intent);
    }
}
