/*
 * Adds nothing to VivoPushMessageReceiver; all handling is inherited.
 */
package com.brabera.chat.biz.impush

import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver

class CPFXVivoPushMessageReceiver : VivoPushMessageReceiver()
