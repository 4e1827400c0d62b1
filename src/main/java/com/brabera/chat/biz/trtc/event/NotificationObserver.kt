/*
 * Shows an in-app notification banner for fresh chat messages when the top activity is a
 * BaseActivity. Six conditions must all hold. The message is not custom-typed. The sender is not
 * an official id and not the logged-in user. The remote extension does not set "notNotification"
 * to true. The message is under a minute old. Any exception while checking or showing the banner
 * is caught and logged, so the observer never throws back into the message loop.
 */
package com.brabera.chat.biz.trtc.event

import com.netease.nim.uikit.bean.SystemMessageConfig
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.brabera.chat.AppManager
import com.brabera.chat.base.ui.activity.BaseActivity
import com.brabera.chat.common.utils.AppLogger
import com.brabera.chat.data.user.UserLoginInfo

/**
 * 通知消息观察者
 * 
 * 监听IM消息，根据条件显示自定义通知
 */
class NotificationObserver : Observer<IMMessage> {
    override fun onEvent(message: IMMessage) {
        // Every step sits inside the try, so a failure in any of them suppresses only this one
        // notification.
        try {
            val activity = AppManager.getInstance().getTopActivity()
            val topIsBaseActivity = activity is BaseActivity
            val isNotCustom = message.msgType != MsgTypeEnum.custom
            val isNotOfficial = !SystemMessageConfig.isOfficialId(message.fromAccount)
            // The user's uid is compared as a string against the account id.
            val isNotFromSelf = message.fromAccount != UserLoginInfo.getInstance().uid.toString()
            // Suppression happens only when the key holds the Boolean true; a missing extension, a
            // missing key or a non-Boolean value all leave notifications allowed.
            val notNotification = if(message.remoteExtension != null) {
                message.remoteExtension.get("notNotification").let {
                    (it != null && it == true)
                }
            }else{
                false
            }
            val notificationAllowed = !notNotification
            // Age limit of 60,000 ms. A message sent 30 s ago gives 30000 < 60000 and is shown;
            // one sent 90 s ago is skipped. A time in the future yields a negative age and also
            // counts as recent.
            val isRecent = (System.currentTimeMillis() - message.time) < 60 * 1000
            // All six conditions must hold; the cast is sound because topIsBaseActivity already
            // proved the type.
            if (topIsBaseActivity && isNotCustom && isNotOfficial && isNotFromSelf && isRecent&&notificationAllowed) {
                (activity as BaseActivity).showCustomerNotification(getNotificationText(message), message.sessionId)
            }
        } catch (e: Exception) {
            AppLogger.getInstance().error(e)
        }
    }
    
    /**
     * 获取通知文本
     */
    private fun getNotificationText(message: IMMessage): String {
        // Text messages show their content; known media types get a fixed label. Custom messages
        // never reach this point, because onEvent filters them out.
        return when (message.msgType) {
            MsgTypeEnum.text -> message.content
            MsgTypeEnum.image -> "[图片]"
            MsgTypeEnum.video -> "[视频]"
            MsgTypeEnum.audio -> "[语音消息]"
            MsgTypeEnum.location -> "[位置]"
            MsgTypeEnum.file -> "[文件]"
            else -> "[未知消息]"
        }
    }
}
