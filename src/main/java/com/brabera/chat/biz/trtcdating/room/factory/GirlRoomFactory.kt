/*
 * Wraps type and muteVideo in a DatingConfig whose first two arguments are fixed at 2 and true.
 */
package com.brabera.chat.biz.trtcdating.room.factory

import com.brabera.chat.biz.dating.DatingConfig

object GirlRoomFactory {
    fun create(type: Int, muteVideo: Boolean): DatingConfig = DatingConfig(2, true, type, muteVideo)
}
