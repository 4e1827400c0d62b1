package com.brabera.chat.biz.p2p.lovehelp

import androidx.lifecycle.MutableLiveData

/**
 * Whether the user holds an unused love-help ticket. Set from the chat rights, cleared when the
 * ticket is used.
 */
object LoveHelpTicketStore {
    val ticketAvailable = MutableLiveData<Boolean>()
}
