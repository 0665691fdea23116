/*
 * Wraps Glide image loading. getRequest builds shared options: fit-center scaling, a placeholder
 * drawable, caching of all disk data and no animation. The loadImageView overloads apply those
 * options to an ImageView. getPathByGlide downloads a URL into Glide's cache on a new thread. It
 * then posts GLIDE_SUCCESS with the cached file's absolute path in obj, or GLIDE_FAILURE, to the
 * caller's Handler.
 */
package com.lornelio.kotlinframe.util

import android.content.Context
import android.os.Handler
import android.os.Message
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger

import java.io.File
import java.util.concurrent.ExecutionException

object GlideUtil {
const val GLIDE_SUCCESS = 0x01
const val GLIDE_FAILURE = 0x02

/**
 * 获取 RequestOptions 设置缓存 和 占位符等信息
 * @param context
 */
fun getRequest(context: Context, resId: Int): RequestOptions {
    var options: RequestOptions = RequestOptions()
        .fitCenter()
        .placeholder(context.resources.getDrawable(resId))
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()

    return options
}

/**
 * 获取 RequestOptions 设置缓存 和 占位符等信息
 * 使用默认占位图
 * @param context
 */
fun getRequest(context: Context): RequestOptions {
    // Constant.DEFAULT_RESID starts at 0, and getDrawable(0) throws Resources.NotFoundException,
    // so a real drawable id must be assigned to it before this overload is used.
    return getRequest(context, Constant.DEFAULT_RESID)
}

/**
 * 加载网络图片
 * @param mContext
 * @param url
 * @param mImg
 * @param resId    Placeholder res id
 */
fun loadImageView(mContext: Context, url: String, mImg: ImageView, resId: Int) {
    Glide.with(mContext)
        .load(url)
        .apply(getRequest(mContext, resId))
        .into(mImg)
}

/**
 * 加载网络图片，使用默认占位图
 */
fun loadImageView(mContext: Context, url: String, mImg: ImageView) {
    Glide.with(mContext)
        .load(url)
        .apply(getRequest(mContext))
        .into(mImg)
}

fun getPathByGlide(context: Context, url: String, handler: Handler) {
    Thread(Runnable {
        var futureTarget =
            Glide.with(context)
                .asFile()
                .load(url)
                .submit()
        var imgFile: File?
        try {
            // get() blocks until the download finishes, which is why this runs on its own thread
            // rather than the caller's.
            imgFile = futureTarget.get()
            Logger.d("imgFile:" + imgFile!!.absolutePath)
            var absolutePath: String = imgFile.absolutePath
            if (FileUtil.fileIsExists(absolutePath)) {
                //文件存在则发送任务回调（保存到本地）
                val msg = Message.obtain()
                // Receivers tell results apart by what; on success, obj holds the path as a
                // String.
                msg.what = GLIDE_SUCCESS
                msg.obj = imgFile.absolutePath
                handler.sendMessage(msg)
            } else {
                //发送任务回调失败
                handler.sendEmptyMessage(GLIDE_FAILURE)
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
            // The Handler delivers each result on its own Looper's thread, so a main-thread
            // Handler can touch views directly.
            handler.sendEmptyMessage(GLIDE_FAILURE)
        } catch (e: ExecutionException) {
            e.printStackTrace()
            handler.sendEmptyMessage(GLIDE_FAILURE)
        }
    }).start()
}
}
