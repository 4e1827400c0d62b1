/*
 * Wraps one shared Gson instance to turn JSON text into JsonModel objects or lists and back,
 * logging parse errors and returning null or a partial list instead of throwing.
 */
package com.brabera.chat.biz.input.emoticons.json

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

object GsonUtils {
    private val gson = Gson()

    /**
     * Only JsonSyntaxException is caught and gives null; other Gson exceptions still propagate.
     */
    @JvmStatic
    fun <T : JsonModel> fromJson(gsonString: String?, cls: Class<T>?): T? {
        var t: T? = null
        try {
            t = gson.fromJson(gsonString, cls)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        return t
    }

    /**
     * 使用这个函数可以将一个范型无限制的传递下去，避免编译时的检查
     *
     */
    @JvmStatic
    fun <T> fromJsonUnbounded(gsonString: String?, cls: Class<T>?): T? {
        var t: T? = null
        try {
            t = gson.fromJson(gsonString, cls)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        return t
    }

    /**
     * Each array element is decoded on its own; any exception ends the loop and returns what was
     * decoded so far, so non-array input yields an empty list.
     */
    @JvmStatic
    fun <T : JsonModel> fromJsonList(gsonString: String, cls: Class<T>): List<T> {
        val list: MutableList<T> = ArrayList()
        try {
            val parser = JsonParser()
            val array = parser.parse(gsonString).asJsonArray
            for (elem in array) {
                list.add(gson.fromJson(elem, cls))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    @JvmStatic
    fun toJson(src: JsonModel?): String {
        return gson.toJson(src)
    }

    @JvmStatic
    fun toJsonList(list: List<JsonModel>?): String {
        return gson.toJson(list)
    }
}
