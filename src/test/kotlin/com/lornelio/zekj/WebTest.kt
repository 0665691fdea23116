/*
 * Opens the agreement link from the register screen and checks the WebFragment's title, the URL it
 * loaded, and that the error panel starts hidden. It then sends a host-lookup failure straight to
 * the WebView's client. The panel must replace the WebView, and a retry must reload the same URL
 * and swap them back.
 */
package com.lornelio.zekj

import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lornelio.zekj.fragment.WebFragment
import com.lornelio.zekj.utils.emptyType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J23: WebFragment (here the register page's agreement link) loads its URL; a load error shows the retry panel. */
class WebTest : AppTest() {
    @Test
    fun pageLoadsAndRetriesAfterError() {
        emptyType = "1"
        val a = launch<EmptyActivity>().get()
        a.findViewById<View>(R.id.tvProtocol).performClick()
        val web = topFragment(a) as WebFragment
        val view = web.view!!.findViewById<WebView>(R.id.webview)
        val panel = web.view!!.findViewById<View>(R.id.llError)
        val url = "http://charging.example/app/view/RegisterAgreementH5.html"
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        assertEquals("充电桩APP用户使用协议", topBar(web).titleView.text)
        assertEquals(View.GONE, topBar(web).rightView.visibility)
        assertEquals(View.GONE, panel.visibility)
        // The request is built by hand because the error is delivered by calling the client
        // directly, not through a real network load.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(view).webViewClient.onReceivedError(view, request, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.GONE, view.visibility)
        // Loading another page first means the check after the retry can only pass if the retry
        // loads the agreement URL again.
        view.loadUrl("about:blank")
        web.view!!.findViewById<View>(R.id.btnRetry).performClick()
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        assertEquals(View.GONE, panel.visibility)
        assertEquals(View.VISIBLE, view.visibility)
    }
}
