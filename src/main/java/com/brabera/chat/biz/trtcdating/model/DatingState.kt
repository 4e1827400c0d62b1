package com.brabera.chat.biz.trtcdating.model

import com.alibaba.fastjson.JSONObject

/**
 * What the dating screen shows: whether the call is connected, and the hang-up dialog texts from
 * the screen's UI config ("hangup" while connected, "hangup_fallback" before; each with
 * "first", "second", "third" and the "options" list).
 */
class DatingState(private val ui: JSONObject?, private val connected: Boolean) {
    fun isConnected(): Boolean = connected

    fun withConnected(connected: Boolean) = DatingState(ui, connected)

    private fun text(group: String, key: String): String? = ui?.getJSONObject(group)?.getString(key)

    fun getFirstName(): String? = text("hangup", "first")
    fun getSecondName(): String? = text("hangup", "second")
    fun getThirdName(): String? = text("hangup", "third")
    fun getFallbackFirstName(): String? = text("hangup_fallback", "first")
    fun getFallbackSecondName(): String? = text("hangup_fallback", "second")
    fun getFallbackThirdName(): String? = text("hangup_fallback", "third")

    fun getOptions(): List<String>? = ui?.getJSONObject("hangup")?.getJSONArray("options")?.toJavaList(String::class.java)
}
