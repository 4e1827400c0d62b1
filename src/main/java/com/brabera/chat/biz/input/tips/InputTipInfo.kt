/*
 * One input tip for a session; level and timeout decide how stored tips are replaced or pruned.
 */
package com.brabera.chat.biz.input.tips

import com.brabera.chat.biz.input.emoticons.json.JsonModel

class  InputTipInfo: JsonModel {
    var uid: String? = null
    var level: Int = 0
    var content: String? = null
    var timeout : Long = 0
    var icon : String? = null

    var localDeadlineTimestampMs = 0L  //实际超时时间戳
}
