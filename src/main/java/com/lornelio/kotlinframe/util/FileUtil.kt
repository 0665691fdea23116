/*
 * Picks a storage root and reads or writes files there or in the app's private files area.
 * getRootPath resolves the root, and saveToSDCard, writeSDcard and readSDcard build their paths as
 * root + "/" + name. saveToSDCard writes a drawable resource as a PNG only when that file is
 * absent. writeFileData and readFileData round-trip a string through the activity's private files.
 * Failures are caught and printed, and readFileData falls back to an empty string.
 */
package com.lornelio.kotlinframe.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.Toast

import com.lornelio.baseframe.BaseApp
import com.orhanobut.logger.Logger

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset

object FileUtil {
/**
 * 获取 Image 等文件根目录
 * @return
 */
fun getRootPath(): String {
    // External storage is used only when its state is MEDIA_MOUNTED; otherwise the app cache dir
    // is used. BaseApp.app must already be set, or reading it throws.
    val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED   //判断sd卡是否存在
    var path: String
    if (sdCardExist) {
        path = Environment.getExternalStorageDirectory().path   //获取根目录
    } else {
        path = BaseApp.app.cacheDir.path
    }
    return path
}

/**
 * 根据文件路径查询文件是否存在
 * @return
 */
fun fileIsExists(strFile: String): Boolean {
    // Any exception from the existence check is treated as "not there", so callers get only true
    // or false.
    try {
        val f = File(strFile)
        if (!f.exists()) {
            return false
        }

    } catch (e: Exception) {
        return false
    }

    return true
}


/**
 * 保存资源图片到本地
 * @param mContext
 * @param name
 * @param resId
 */
fun saveToSDCard(mContext: Context, name: String, resId: Int) {
    val bitmap = BitmapFactory.decodeResource(mContext.resources, resId)
    // With root "/storage/emulated/0" and name "a.png", this gives "/storage/emulated/0/a.png".
    val file = File(getRootPath() + "/" + name)
    Logger.e(getRootPath() + "/" + name)
    //判断文件是否存在，不存在则写入供以后使用
    if (!file.exists()) {
        try {
            // An existing file is never overwritten, so a changed resource saved under the same
            // name keeps the old image.
            file.createNewFile()
            val fos = FileOutputStream(file)
            // PNG is lossless, so Android ignores the quality argument of 50 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}


/**
 * 动态存取数据文件
 * @param activity
 * @param content  要存入的数据
 * @param filename 文件名
 */
fun writeFileData(activity: Activity, filename: String, content: String) {
    try {
        // MODE_PRIVATE replaces the file's previous content instead of appending to it.
        val fos = activity.openFileOutput(filename, Context.MODE_PRIVATE)
        fos.write(content.toByteArray())
        fos.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * 读取应用私有目录下的文件内容
 * @param activity
 * @param fileName 文件名
 */
fun readFileData(activity: Activity, fileName: String): String {
    // Stays empty when the file is missing, because openFileInput throws and the catch leaves it
    // unchanged.
    var result: String = ""
    try {
        val fis = activity.openFileInput(fileName)
        //获取文件长度
        var length = fis.available()
        // The buffer size comes from available(), and one read call fills it before the bytes are
        // decoded with the platform default charset.
        var buffer = ByteArray(length)
        fis.read(buffer)
        fis.close()
        //将byte数组转换成指定格式的字符串
        result = String(buffer, Charset.defaultCharset())

    } catch (e: Exception) {
        e.printStackTrace()

    }
    return result
}


/**
 * 写数据到SD中的文件
 * @param content   写入的内容
 */
private fun writeSDcard(content: String?, filename: String = "test.txt") {

    try {

        // When storage is not mounted, nothing is written and nothing is reported.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            var outfileStream = FileOutputStream(getRootPath() + "/" + filename)
            outfileStream.write(content!!.toByteArray())
            outfileStream.close()

            Logger.d("数据保存到text.txt文件了")
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * 读取SD中的文件
 * @param activity
 * @param filename  文件名
 */
private fun readSDcard(activity: Activity, filename: String = "/test.txt") {
    var strsBuffer = StringBuffer()

    try {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // The default name "/test.txt" yields a doubled separator, which File collapses into
            // one.
            var file = File(getRootPath() + "/" + filename)

            if (file.exists()) {
                var fileR = FileInputStream(file)
                var reads = BufferedReader(InputStreamReader(fileR))
                while (true) {
                    // readLine returns null at end of stream, and the elvis break ends the loop.
                    // Lines are appended without separators, so line breaks are lost.
                    val st = reads.readLine() ?: break
                    strsBuffer.append(st)
                }
                fileR.close()
            } else {
                // The toast appears only when storage is mounted but the file is absent.
                Toast.makeText(activity, "该目录下文件不存在", Toast.LENGTH_LONG).show()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    Logger.d("读取到的数据是：" + strsBuffer.toString())

}
}
