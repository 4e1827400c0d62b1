package com.brabera.chat.base.ui.view

import android.os.Handler
import android.os.Looper
import com.brabera.chat.biz.dating.bean.VideoDatingUIResponse
import com.brabera.chat.common.net.BaseJsonResponseHandler
import com.brabera.chat.common.net.HttpBaseResponse
import com.brabera.chat.common.net.HttpRestClient
import com.brabera.chat.core.api.ApiUrls
import com.brabera.chat.utils.ImageLoader
import com.loopj.android.http.RequestParams
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Fetches the dating screen UI config of one side ([role] 1 man) from the server, waiting on the calling (io)
 * thread. The request is made from the main thread, where the HTTP client's handlers answer.
 */
open class ManInUiSource(private val role: Int = 1) : Callable<VideoDatingUIResponse> {
    override fun call(): VideoDatingUIResponse {
        var result: VideoDatingUIResponse? = null
        val done = CountDownLatch(1)
        Handler(Looper.getMainLooper()).post {
            HttpRestClient.postSilently(ApiUrls.getUrl("/v1-1/videochat/ui_config"), RequestParams(ImageLoader.createParams().also { it["role"] = role.toString() }),
                    object : BaseJsonResponseHandler(VideoDatingUIResponse::class.java) {
                        override fun onSuccess(baseResponse: HttpBaseResponse?) {
                            result = baseResponse as? VideoDatingUIResponse
                            done.countDown()
                        }

                        override fun onFailure(throwable: Throwable?) {
                            done.countDown()
                        }
                    })
        }
        done.await(15, TimeUnit.SECONDS)
        return result?.takeIf { it.result == 1 && it.data != null } ?: throw IllegalStateException("ui_config")
    }
}
