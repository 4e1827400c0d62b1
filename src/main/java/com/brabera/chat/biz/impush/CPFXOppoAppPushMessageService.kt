/*
 * Adds nothing to OppoAppPushMessageService; all handling is inherited.
 */
package com.brabera.chat.biz.impush

import com.netease.nimlib.sdk.mixpush.OppoAppPushMessageService

class CPFXOppoAppPushMessageService : OppoAppPushMessageService()
