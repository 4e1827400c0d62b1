package com.brabera.chat.biz.dating

/**
 * Room settings of one dating session: who starts it ([role] 1 man, 2 girl), whether it was opened
 * from a card, the room [type] and whether the local camera starts muted.
 */
class DatingConfig(val role: Int, val fromCard: Boolean, val type: Int, val muteVideo: Boolean)
