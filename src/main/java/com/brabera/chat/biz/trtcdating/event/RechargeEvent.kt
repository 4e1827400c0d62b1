package com.brabera.chat.biz.trtcdating.event

/** The balance ran out for a dating session; [msg] is the server's text. */
class RechargeEvent(val msg: String?)
