/*
 * Keeps input tips in a memory cache that is persisted as JSON in shared preferences, and answers
 * per-session queries from that cache. initTips must run first. Until it loads the stored tips,
 * addTip queues tips in pendingTips, which the load replays through saveTip before notifying the
 * store. After that, each added tip merges into the cache and the whole list is written back.
 */
package com.brabera.chat.biz.input.tips

import com.brabera.chat.biz.input.emoticons.json.GsonUtils
import com.brabera.chat.common.utils.SharedPrefs
import com.brabera.chat.utils.ThreadUtils

class InputTipsManager(val store: InputTipsStore) {
    interface QueryCallback {
        fun onResult(info:MutableList<InputTipInfo>?)
    }
    var pendingTips:MutableList<InputTipInfo>? = null
    var cacheTips: SpInputTips? = null

    /**
     * Missing or unparsable stored data gives an empty SpInputTips, so callers never get null.
     */
    private fun loadTips() : SpInputTips {
      var content =SharedPrefs.getInstance(InputTipsStore.ContextProvider.getContext(),"input_tips").get("inputTips","")  as String
      val spInputTips=GsonUtils.fromJson(content,SpInputTips::class.java)
      if (spInputTips==null)
      {
          return  SpInputTips()
      }
        else{
            return spInputTips
      }
    }

    private fun saveTip(spTips:SpInputTips , inputTipInfo: InputTipInfo)
    {
        if (spTips.tips==null)
        {
            spTips.tips = mutableListOf()
        }
        val now = System.currentTimeMillis()
        // Prunes timed tips whose deadline falls within 500ms of now; e.g. a deadline of now+400
        // is dropped. The deadline is used as given and is not computed here.
        spTips.tips = spTips.tips!!.filter { !(it.timeout > 0 && it.localDeadlineTimestampMs <= now+500) }.toMutableList() //同时清除超时的
        // An untimed tip replaces untimed tips of the same level; e.g. a new untimed level-2 tip
        // removes the old untimed level-2 one, while unexpired timed tips stay.
        if (inputTipInfo.timeout<=0)
        {
            //无超时的消息替换同级别的旧消息
            spTips.tips = spTips.tips!!.filter { !(it.timeout<=0 && inputTipInfo.level == it.level) && !(it.timeout > 0 && it.localDeadlineTimestampMs <= now+500)  }.toMutableList() //清除掉
        }
        else
        {
            //设置超时消息
            spTips.tips = spTips.tips!!.filter { !(it.timeout > 0 && it.localDeadlineTimestampMs <= now+500)  }.toMutableList() //清除已超时的
        }
        spTips.tips!!.add(inputTipInfo)

       // The whole list is rewritten on every save.
       SharedPrefs.getInstance(InputTipsStore.ContextProvider.getContext(),"input_tips").put("inputTips", GsonUtils.toJson(spTips))

    }

    fun queryTipsBySession(sessionId: String,callback: QueryCallback)
    {
        ThreadUtils.executeTask(object : ThreadUtils.BackgroundTask<List<InputTipInfo>?>() {
            override fun runInBackground(): List<InputTipInfo>? {
                // Null until initTips has loaded. Deadlines are not checked here, so expired tips
                // remain until the next save prunes them.
                if (cacheTips==null)
                {
                    return null
                }
                return cacheTips!!.tips?.filter { it.uid==sessionId && !it.content.isNullOrEmpty() }?.toMutableList()
            }

            override fun onCompleted(result: List<InputTipInfo>?) {
                callback.onResult(result as MutableList<InputTipInfo>?)
            }
        })
    }

    fun initTips()
    {
        ThreadUtils.executeTask(object : ThreadUtils.BackgroundTask<Any?>() {
            override fun runInBackground(): Any? {
                cacheTips = loadTips()
                pendingTips?.forEach {
                    saveTip(cacheTips!!,it)
                }
                pendingTips=null
                return null
            }

            override fun onCompleted(result: Any?) {
                store.onTipsLoaded()
            }
        })
    }

    fun addTip(newInputTipInfo: InputTipInfo)
    {
        // Before the cache loads, the tip is only queued; it is persisted when initTips replays
        // the queue.
        ThreadUtils.execute(Runnable {
            if (cacheTips==null)
            {
                if (pendingTips==null)
                {
                    pendingTips = mutableListOf()
                }
                pendingTips!!.add(newInputTipInfo)
            }
            else
            {
                saveTip(cacheTips!!,newInputTipInfo)
            }
        })
    }
}
