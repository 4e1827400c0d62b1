package com.brabera.chat.biz.impush

import com.netease.nimlib.sdk.mixpush.OppoPushMessageService

/**
 * 说明：OPPO 推送监听回调
 */
class CPFXOppoPushMessageService : OppoPushMessageService()
