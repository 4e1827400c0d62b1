/*
 * Wraps type and muteVideo in a DatingConfig whose first two arguments are fixed at 1 and true.
 */
package com.brabera.chat.biz.trtcdating.room.factory

import com.brabera.chat.biz.dating.DatingConfig

object ManCardRoomFactory {
    fun create(type: Int, muteVideo: Boolean): DatingConfig = DatingConfig(1, true, type, muteVideo)
}
