package com.brabera.chat.biz.impush

import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver

/**
 * 小米推送消息接收类
 */
class CPFXMIPushmessageReceiver : MiPushMessageReceiver()
