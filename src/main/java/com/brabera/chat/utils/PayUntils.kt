package com.brabera.chat.utils

import com.brabera.chat.common.net.HttpRestClient
import com.brabera.chat.core.api.ApiUrls
import com.commonLib.ContextApplication
import com.facebook.react.bridge.Promise
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.apache.http.Header
import org.json.JSONObject

/**
 * Recharge through WeChat Pay (type 1; other pay types are not offered): the order comes from
 * /pay/create_order, then WeChat is asked to pay it. JS's promise is rejected when WeChat is
 * missing or the order fails, and resolved with the order id once WeChat took the request.
 */
class PayUntils {
    companion object {
        const val TYPE_WECHAT = 1

        fun startRecharge(type: Int, goodid: Int, price: Int, notify_ip: String?, notify_way: String?, promise: Promise) {
            if (type != TYPE_WECHAT) {
                promise.reject("-2", "不支持的支付方式")
                return
            }
            val api = WXAPIFactory.createWXAPI(ContextApplication.getContext(), null)
            if (!api.isWXAppInstalled) {
                promise.reject("-1", "请先安装微信")
                return
            }
            val params = ImageLoader.getPublicParams()
            params["type"] = type.toString()
            params["goodid"] = goodid.toString()
            params["price"] = price.toString()
            params["notify_ip"] = notify_ip ?: ""
            params["notify_way"] = notify_way ?: ""
            HttpRestClient.postSilently(ApiUrls.getUrl("/pay/create_order"), RequestParams(params), object : TextHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Array<Header>?, body: String?) {
                    try {
                        val json = JSONObject(body ?: "")
                        val data = json.optJSONObject("data")
                        if (json.optInt("result") != 1 || data == null) {
                            promise.reject("0", json.optString("msg"))
                            return
                        }
                        val req = PayReq()
                        req.appId = data.optString("appid")
                        req.partnerId = data.optString("partnerid")
                        req.prepayId = data.optString("prepayid")
                        req.packageValue = data.optString("package")
                        req.nonceStr = data.optString("noncestr")
                        req.timeStamp = data.optString("timestamp")
                        req.sign = data.optString("sign")
                        api.registerApp(req.appId)
                        if (api.sendReq(req)) promise.resolve(data.optString("orderid")) else promise.reject("-3", "微信支付未能打开")
                    } catch (e: Exception) {
                        promise.reject(e)
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<Header>?, body: String?, t: Throwable?) {
                    promise.reject(statusCode.toString(), body, t)
                }
            })
        }
    }
}
