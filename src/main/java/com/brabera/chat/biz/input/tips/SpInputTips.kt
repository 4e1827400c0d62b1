/*
 * Wraps the tip list so all tips persist as one JSON object.
 */
package com.brabera.chat.biz.input.tips

import com.brabera.chat.biz.input.emoticons.json.JsonModel

class SpInputTips : JsonModel {
    var tips: MutableList<InputTipInfo>? = null
}
