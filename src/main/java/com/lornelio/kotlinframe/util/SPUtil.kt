package com.lornelio.kotlinframe.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import com.lornelio.baseframe.BaseApp

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Stores values in one SharedPreferences file named by Constant.SP_FILE_NAME. It is opened from
 * BaseApp.app the first time the object is touched, so BaseApp.app must be set before then. put,
 * remove and clear share one editor and commit synchronously, returning commit's result. put and
 * get choose the typed accessor by the runtime type of the value or the default. setObjectToSP
 * Java-serializes an object and stores it as a Base64 string, and getObjectFromSP reverses this.
 */
object SPUtil {
/**
 * SharePreference util
 */

val PREFERENCES: SharedPreferences = BaseApp.app.getSharedPreferences(Constant.SP_FILE_NAME, Context.MODE_PRIVATE)
/**
 * Every writer commits right after its change, so no edit stays pending between calls.
 */
val editor: SharedPreferences.Editor = PREFERENCES.edit()
/**
 * put方法 类型由传入参数类型确定
 * 写入的数据类型为： String 、 int 、 boolean 、 float 、 long
 * @param key
 * @param any
 * @return  boolean true写入成功
 */
fun put(key: String, any: Any): Boolean {

    if (any is String) {
        editor.putString(key, any)
    } else if (any is Int) {
        editor.putInt(key, any)
    } else if (any is Boolean) {
        editor.putBoolean(key, any)
    } else if (any is Float) {
        editor.putFloat(key, any)
    } else if (any is Long) {
        editor.putLong(key, any)
    } else {
        // Any type other than the five above reaches this cast and throws ClassCastException.
        editor.putString(key, any as String)
    }
    return editor.commit()
}

/**
 * 通过默认值 获取指定类型 sp
 * @param key
 * @param defaultObject  默认对象
 * @return 获取的对象
 */
operator fun get(key: String, defaultObject: Any?): Any? {
    // For example, get("count", 0) goes through getInt. A null default reads a String with null as
    // the fallback. A stored value of a different type makes SharedPreferences throw
    // ClassCastException.
    return when (defaultObject) {
        is String -> PREFERENCES.getString(key, defaultObject)
        is Int -> PREFERENCES.getInt(key, defaultObject)
        is Boolean -> PREFERENCES.getBoolean(key, defaultObject)
        is Float -> PREFERENCES.getFloat(key, defaultObject)
        is Long -> PREFERENCES.getLong(key, defaultObject)
        else -> PREFERENCES.getString(key, null)
    }
}

fun setObjectToSP(key: String, any: Any): Boolean {
    var objectStr = ""
    var baos = ByteArrayOutputStream()
    var oos: ObjectOutputStream
    try {
        oos = ObjectOutputStream(baos)
        // A non-Serializable object throws NotSerializableException, an IOException, so the method
        // returns false without writing.
        oos.writeObject(any)
    } catch (e: IOException) {
        e.printStackTrace()
        return false
    }
    //反序使用 Base64.decode()
    val base64Str = Base64.encode(baos.toByteArray(), Base64.DEFAULT)
    objectStr = String(base64Str)
    try {
        baos.close()
        oos.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return put(key, objectStr)
}


fun getObjectFromSP(key: String): Any? {
    var o: Any? = null
    try {
        var wordBase64 = PREFERENCES.getString(key, "")

        // A missing key reads as "" and yields null, the same result as a corrupt or undecodable
        // value caught below.
        if (wordBase64 != null && wordBase64 != "") {
            //使用base64编码 读取obj；
            val objBytes = Base64.decode(wordBase64.toByteArray(), Base64.DEFAULT)
            val bais = ByteArrayInputStream(objBytes)
            val ois = ObjectInputStream(bais)
            o = ois.readObject()
            bais.close()
            ois.close()
        } else {
            o = null
        }

    } catch (e: Exception) {
        e.printStackTrace()
        o = null

    }
    return o

}

/**
 * 移除指定key
 * @param key
 * @return  boolean true成功
 */
fun remove(key: String): Boolean {

    editor.remove(key)
    // Returns false if the commit fails to write to disk.
    return editor.commit()
}

/**
 * 清空配置文件
 * @return  boolean true成功
 */
fun clear(): Boolean {

    editor.clear()
    return editor.commit()
}


/**
 * 查看当前 key 是否存在
 * @param key
 * @return boolean  true 存在
 */
fun contains(key: String): Boolean {
    return PREFERENCES.contains(key)
}
}
