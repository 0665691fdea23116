package com.lornelio.zekj.widget.aliyunos

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.lornelio.baseframe.BaseApp
import com.orhanobut.logger.Logger
import java.io.File

/**
 * Uploads local files to the OSS bucket one after another and reports their object keys, in the
 * order given, on the main thread. With the zekj.server setting the endpoint is that server (an
 * IP endpoint, so requests go path-style to <server>/<bucket>/<key>).
 */
class AliyunUploadUtil private constructor() {
    private var oss: OSSClient? = null
    private var ossEndpoint: String? = null
    private var callback: StatusCallback? = null
    private var fullUrl = false
    private val handler = Handler(Looper.getMainLooper())

    interface StatusCallback {
        fun success(results: MutableList<String>)
        fun failure()
    }

    fun init(context: Context?) {
        if (oss != null && ossEndpoint == endpoint() || context == null) return
        ossEndpoint = endpoint()
        val conf = ClientConfiguration()
        conf.isHttpDnsEnable = false
        conf.isPathStyleAccessEnable = true
        conf.maxErrorRetry = 1
        oss = OSSClient(context.applicationContext, endpoint(), OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf)
    }

    /**
     * @param fullUrl true: report full URLs of the objects; false: their keys
     */
    fun setCallback(callback: StatusCallback, fullUrl: Boolean) {
        this.callback = callback
        this.fullUrl = fullUrl
    }

    fun upload(objectKey: String, localPath: String) {
        upload(listOf(objectKey to localPath))
    }

    /** Each file goes to folder + its file name. */
    fun upload(localPaths: List<String>, folder: String) {
        upload(localPaths.map { folder + File(it).name to it })
    }

    private fun upload(files: List<Pair<String, String>>) {
        val client = oss ?: throw IllegalStateException("AliyunUploadUtil.init first")
        Thread {
            val keys = mutableListOf<String>()
            try {
                for ((key, path) in files) {
                    client.putObject(PutObjectRequest(BUCKET, key, path))
                    keys.add(key)
                }
                handler.post { callback?.success(if (fullUrl) keys.mapTo(mutableListOf()) { endpoint() + "/" + BUCKET + "/" + it } else keys) }
            } catch (e: Exception) {
                Logger.e(e, "upload failed")
                handler.post { callback?.failure() }
            }
        }.start()
    }

    companion object {
        private const val ENDPOINT = "http://example"
        private const val BUCKET = "media-bucket"
        private const val ACCESS_KEY_ID = "ACCESS_KEY_ID"
        private const val ACCESS_KEY_SECRET = "ACCESS_KEY_SECRET"
        private val instance = AliyunUploadUtil()

        private fun endpoint() = BaseApp.server ?: ENDPOINT

        fun getInstance(): AliyunUploadUtil = instance
    }
}
