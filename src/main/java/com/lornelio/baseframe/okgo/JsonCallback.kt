/*
 * Parses each successful string response as a JSON object and routes it to overridable hooks:
 * onComplete when code is 200, onFailure for any other code, and onAbnormal when the request
 * itself errors. Subclasses override only the hooks they need, since the defaults do nothing.
 */
package com.lornelio.baseframe.okgo

import android.text.TextUtils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import org.json.JSONObject

open class JsonCallback : StringCallback() {
    override fun onSuccess(response: Response<String>?) {
        Logger.d("返回：" + response!!.body())
        val result = response.body()
        val jsonObject = JSONObject(result)
        val status = jsonObject.getInt("code")
        // When the key is absent this stays 0, so onComplete receives "0".
        var totalPageNum = 0
        if (jsonObject.has("totalPageNum"))
            totalPageNum = jsonObject.getInt("totalPageNum")
        if (status == 200) {
            var body = JSONObject(result).getString("result")
            // An empty result falls back to msg, e.g. {"code":200,"result":"","msg":"ok"} gives
            // body "ok".
            if (TextUtils.isEmpty(body) && jsonObject.has("msg")) {
                body = jsonObject.getString("msg")
            }
            onComplete(body, totalPageNum.toString())
        } else {
            val msg = jsonObject.getString("msg")
            onFailure(status, msg)
        }
    }

    override fun onError(response: Response<String>?) {
        super.onError(response)
        onAbnormal()
    }

    override fun onFinish() {
        super.onFinish()
    }

    open fun onComplete(body: String, totalPageNum: String) {}
    open fun onFailure(status: Int, msg: String) {}
    open fun onAbnormal() {}
}
