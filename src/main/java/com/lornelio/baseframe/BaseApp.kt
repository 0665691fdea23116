package com.lornelio.baseframe

import android.app.Application
import android.content.pm.ApplicationInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.dou361.dialogui.DialogUIUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.logging.Level

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * Base Application that sets up networking, logging and dialogs. The static app is assigned in
 * init, so it is set as soon as the instance is constructed, before onCreate.
 */
open class BaseApp : Application() {
    companion object {
        lateinit var app: BaseApp
        /** The base (scheme, host, port) that every request URL is pointed at; unset, URLs stay as written. */
        val server: String? get() = System.getProperty("zekj.server")
    }

    init {
        app = this
    }

    open override fun onCreate() {
        super.onCreate()
        initOkGo()
        initLog()
        initOther()
    }

    private fun initOkGo() {
        OkGo.getInstance().init(this)
        // One client carries body-level logging (debuggable builds only) and 60000 ms (60 s) read,
        // write and connect timeouts. It is installed with NO_CACHE and up to 3 retries.
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        //log相关,生产时可以不开启log输出
        val loggingInterceptor: HttpLoggingInterceptor =
            HttpLoggingInterceptor("OkGo")

        loggingInterceptor.setPrintLevel(if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        loggingInterceptor.setColorLevel(Level.INFO)
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor { chain ->
            val base = server?.let { HttpUrl.parse(it) }
            val url = chain.request().url()
            chain.proceed(if (base == null) chain.request() else chain.request().newBuilder()
                .url(url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()).build())
        }

        //全局的： 读取超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS)
        //全局的：写入超时时间

        builder.writeTimeout(60000, TimeUnit.MILLISECONDS)
        //全局的： 连接超时时间

        builder.connectTimeout(60000, TimeUnit.MILLISECONDS)

        //方法一：统一设置OkGo
        val client = builder.build()
        // Glide's pictures go through the same client, so the server setting reaches them too.
        Glide.get(this).registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
        OkGo.getInstance().init(this).setOkHttpClient(client)
            .setCacheMode(CacheMode.NO_CACHE)
            .setCacheTime(-1)
            .setRetryCount(3)
    }

    private fun initLog() {
        val formatStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(false) // (Optional) Whether to show thread info or not
            .methodCount(0) // (Optional) How many method line to show
            .methodOffset(7) // (Optional) Hides internal method calls up to offset
            .tag("TAG") // (Optional) Global tag for every log
            .build()
        // methodCount(0) prints no stack lines, and every entry uses the tag "TAG"; only debuggable
        // builds log.
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?) = debuggable
        })
    }

    private val debuggable get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    private fun initOther() {
        DialogUIUtils.init(this)
    }

}
