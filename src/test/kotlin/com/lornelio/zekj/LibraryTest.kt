package com.lornelio.zekj

import com.lornelio.baseframe.okgo.JsonCallback
import com.lornelio.baseframe.okgo.OkGoLoader
import android.os.Handler
import android.os.Looper
import com.lornelio.kotlinframe.util.FileUtil
import com.lornelio.kotlinframe.util.GlideUtil
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.kotlinframe.util.PatternUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.bean.EmptyBean
import com.lornelio.zekj.bean.LoginBean
import com.lornelio.zekj.bean.LoginData
import com.lornelio.zekj.bean.ResultBean
import com.lornelio.zekj.utils.HistoryDataUtil
import com.lornelio.zekj.utils.ResultCallback
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.isLoginOut
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

/** J24 network helper, J25 storage helpers, and the rules under them. */
class LibraryTest : AppTest() {
    private val api get() = "http://127.0.0.1:${server.port()}/app/api/actions/"
    private val loader get() = OkGoLoader.getInstance()

    /** The code of the body a request delivers. */
    private fun call(send: (StringCallback) -> Unit): Int {
        var body: String? = null
        send(object : StringCallback() {
            override fun onSuccess(response: Response<String>) { body = response.body() }
        })
        assertTrue(waitFor { body != null })
        return JSONObject(body).getInt("code")
    }

    @Test
    fun okGoLoaderSendsTheTokenAndClearsTags() {
        signIn()
        assertEquals(200, call { loader.get(api + "queryNameHeadPortrait", it) })
        assertEquals(200, call { loader.post(api + "updatePwd", mapOf("pwd" to "111111"), it) })
        assertEquals(200, call { loader.put(api + "updatePwd", mapOf("pwd" to "222222"), it) })
        assertEquals(200, call { loader.delete(api + "queryNameHeadPortrait", emptyMap(), it) })
        OkGoLoader.TOKEN = ""
        assertEquals(401, call { loader.get(api + "queryNameHeadPortrait", emptyMap(), it) })
        var heard = false
        synchronized(server) {
            loader.post(api + "sendCode", mapOf("phone" to "13700137000"), object : StringCallback() {
                override fun onSuccess(response: Response<String>) { heard = true }
                override fun onError(response: Response<String>?) { heard = true }
            })
            Thread.sleep(300)
            loader.clearTags()
        }
        assertFalse(waitFor(2) { heard })
    }

    /** A release build logs no request parameter value, body or token. */
    @Test
    fun releaseLogsNoSecrets() {
        val lines = mutableListOf<String>()
        val okgo = java.util.logging.Logger.getLogger("OkGo")
        val tap = object : java.util.logging.Handler() {
            override fun publish(r: java.util.logging.LogRecord) { lines.add(r.message) }
            override fun flush() {}
            override fun close() {}
        }
        okgo.addHandler(tap)
        signIn()
        call { loader.post(api + "updatePwd", mapOf("pwd" to "135790"), it) }
        okgo.removeHandler(tap)
        lines.addAll(ShadowLog.getLogs().map { it.msg })
        assertTrue(lines.none { "135790" in it || OkGoLoader.TOKEN in it })
    }

    @Test
    fun failedPictureDownloadReachesTheHandler() {
        var what = 0
        GlideUtil.getPathByGlide(app, "http://127.0.0.1:${server.port()}/none.png", Handler(Looper.getMainLooper()) { what = it.what; true })
        assertTrue(waitFor { what == GlideUtil.GLIDE_FAILURE })
    }

    @Test
    fun jsonCallbackSplitsByCode() {
        signIn("13800138000", "abc123")
        val got = mutableListOf<String>()
        val cb = object : JsonCallback() {
            override fun onComplete(body: String, totalPageNum: String) { got.add("$totalPageNum " + body.substringAfter("userCode\":\"").take(11)) }
            override fun onFailure(status: Int, msg: String) { got.add("$status $msg") }
            override fun onAbnormal() { got.add("abnormal") }
        }
        loader.post(api + "user/login", mapOf("name" to "13800138000", "pwd" to "abc123"), cb)
        assertTrue(waitFor { got.size == 1 })
        loader.post(api + "user/login", mapOf("name" to "13800138000", "pwd" to "abc124"), cb)
        assertTrue(waitFor { got.size == 2 })
        loader.get(api + "nowhere", cb)
        assertTrue(waitFor { got.size == 3 })
        cb.onSuccess(Response("""{"code":200,"result":"","msg":"done","totalPageNum":3}"""))
        assertEquals(listOf("0 13800138000", "500 账号或密码错误", "abnormal", "3 done"), got)
    }

    @Test
    fun storageHelpersKeepWhatTheyAreGiven() {
        val activity = launch<LoginActivity>().get()
        val bean = ResultBean("a", "b")
        assertTrue(SPUtil.setObjectToSP("obj", arrayListOf("x", "y")))
        assertEquals(listOf("x", "y"), SPUtil.getObjectFromSP("obj"))
        assertTrue(SPUtil.remove("obj") && !SPUtil.contains("obj"))
        assertNull(SPUtil.getObjectFromSP("obj"))
        FileUtil.writeFileData(activity, "f.txt", "first")
        FileUtil.writeFileData(activity, "f.txt", "数据")
        assertEquals("数据", FileUtil.readFileData(activity, "f.txt"))
        val fds = java.io.File("/proc/self/fd")
        val open = fds.list()!!.size
        repeat(50) { FileUtil.readFileData(activity, "f.txt") }
        assertTrue(fds.list()!!.size - open < 25)
        assertTrue(FileUtil.fileIsExists(activity.filesDir.path + "/f.txt"))
        assertEquals("", FileUtil.readFileData(activity, "none.txt"))
        val list = GsonUtil.getList(GsonUtil.beanToJson(listOf(bean, bean)), Array<ResultBean>::class.java)
        assertEquals(listOf(bean, bean), list)
    }

    @Test
    fun spUtilReadsEachTypeByItsDefault() {
        SPUtil.put("s", "v"); SPUtil.put("i", 3); SPUtil.put("b", true); SPUtil.put("f", 1.5f); SPUtil.put("l", 9L)
        assertEquals(listOf("v", 3, true, 1.5f, 9L, "v"), listOf(SPUtil["s", ""], SPUtil["i", 0], SPUtil["b", false], SPUtil["f", 0f], SPUtil["l", 0L], SPUtil["s", null]))
        assertEquals(listOf("d", 7, false, 2f, 8L, null), listOf(SPUtil["x", "d"], SPUtil["x", 7], SPUtil["x", false], SPUtil["x", 2f], SPUtil["x", 8L], SPUtil["x", null]))
        assertTrue(runCatching { SPUtil.put("d", 1.0) }.exceptionOrNull() is ClassCastException)
        assertTrue(runCatching { SPUtil["i", ""] }.exceptionOrNull() is ClassCastException)
    }

    @Test
    fun historyIsNewestFirstUpToItsCap() {
        HistoryDataUtil.setCitys("history", "1", "-1")
        assertEquals(listOf("1", "-1"), HistoryDataUtil.getCitys("history", "-1"))
        for (k in 2..12) HistoryDataUtil.setCitys("history", "$k", "-1")
        HistoryDataUtil.setCitys("history", "7", "-1")
        assertEquals((12 downTo 3).map { "$it" }, HistoryDataUtil.getCitys("history", "-1"))
    }

    @Test
    fun dealResultByCodeAndType() {
        fun r(s: String) = Response(s)
        val ok = """{"code":200,"msg":"m","token":"t","data":{"userCode":"1"},"result":{"userCode":"2"}}"""
        assertEquals("t", dealResult(r(ok), LoginBean::class.java, 1)!!.token)
        assertEquals("1", dealResult(r(ok), LoginData::class.java, 2)!!.userCode)
        assertEquals("3", dealResult(r("""{"code":0,"result":{"userCode":"3"}}"""), LoginData::class.java, 2)!!.userCode)
        assertNull(dealResult(r("""{"code":200,"msg":"three"}"""), EmptyBean::class.java, 3))
        assertEquals("three", toast())
        assertNotNull(dealResult(r("""{"code":200,"msg":"four"}"""), EmptyBean::class.java, 4))
        assertEquals("four", toast())
        assertNull(dealResult(r("""{"code":500,"msg":"refused"}"""), EmptyBean::class.java))
        assertEquals("refused", toast())
        var called = false
        assertNull(dealResult(r("""{"code":500,"msg":"quiet"}"""), EmptyBean::class.java, 1, object : ResultCallback {
            override fun result() { called = true }
        }))
        assertTrue(called && toast() == "refused")
        SPUtil.put("LOGIN", ok)
        assertNull(dealResult(r("""{"code":401,"msg":"lost"}"""), EmptyBean::class.java))
        assertTrue(isLoginOut && SPUtil["LOGIN", ""] == "0" && toast() == "refused")
        for (body in listOf("<html>", """{"msg":"no code"}""", """{"code":200}""")) {
            org.robolectric.shadows.ShadowToast.reset()
            assertNull(dealResult(r(body), LoginData::class.java, 2))
            assertEquals("网络异常，请稍后重试", toast())
        }
    }

    @Test
    fun patternUtilRules() {
        assertEquals(listOf(true, true, false, false, false, false),
            listOf("13800138000", "19912345678", "12800138000", "1380013800", "138001380001", "23800138000").map { PatternUtil.isMobile(it) })
        assertEquals(listOf(true, true, true, false, false, false, false),
            listOf("abc123", "ABCDEF", "a".repeat(18), "abc12", "a".repeat(19), "abc_123", "密码123456").map { PatternUtil.isPWD(it) })
    }
}
