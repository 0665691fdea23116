/*
 * Hosts a WebView that loads webUrl, which is either the bundled asset page or the URL and title
 * passed to getInstance. When the page itself fails to load, a retry panel replaces the view.
 * initFragment configures the WebView, exposes this fragment to page script as AndroidJs, installs
 * the client and then calls loadUrl, which clears the error panel before every load. The top bar's
 * right action deletes the stored push record named by the shared deleteJson value. It asks for
 * confirmation first, then removes the record through GreenDaoUtil, clears deleteJson, posts
 * NumEventBean(7) and returns to InfoFragment. writeData pushes a key and value into the page's
 * localStorage.
 */
package com.lornelio.zekj.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.listener.DialogUIListener
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.utils.GreenDaoUtil
import com.lornelio.zekj.utils.deleteJson
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class WebFragment :BaseFragment(),View.OnClickListener{
    companion object {
        /**
         * URL and title must be set before the fragment is attached, because initTopBar and
         * initFragment read them; a plain constructor keeps the asset page and an empty title.
         */
        fun getInstance(webUrl: String,title:String):WebFragment{
            var webFragment = WebFragment()
            webFragment.webUrl = webUrl
            webFragment.title = title
            return webFragment
        }
    }
    private var webUrl = "file:///android_asset/index.html"
    private var title = ""
    override fun setLayout(): Int {
        return R.layout.fragment_web
    }

    override fun isTopBar(): Boolean {
        return true
    }


    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.titleView.setText(title)
        topbar.rootView.setBackgroundResource(R.color.main_blue)
        topbar.rightView.setText("删除")
        // The delete action is visible only while the shared deleteJson holds a value, so it
        // reflects whatever was set before this top bar was built.
        if(deleteJson.equals("")){
            topbar.rightView.visibility = View.GONE
        }else{
            topbar.rightView.visibility = View.VISIBLE
        }
        topbar.setClickListener(object :TopBarView.onTitleBarClickListener(){
            override fun onBackClick() {
                pop()
            }

            override fun onRightClick() {
                // With nothing to delete, the click only resets deleteJson to "" and shows no
                // dialog.
                if(TextUtils.isEmpty(deleteJson)){
                    deleteJson=""
                }else{
                    // The deletion lives in onNegative, the negative-button callback; onPositive
                    // does nothing, so that button just closes the dialog.
                    DialogUIUtils.showAlert(activity, "", "是否删除", "", "",
                    "否", "是", false, true, true, object : DialogUIListener() {
                        override fun onPositive() {

                        }
                        override fun onNegative() {
                            // Order matters here: the record is removed first, deleteJson is then
                            // cleared so later WebFragments hide the action, event 7 is posted to
                            // listeners, and finally the stack returns to InfoFragment.
                            GreenDaoUtil.delePushBean(deleteJson)
                            deleteJson=""
                            EventBus.getDefault().post(NumEventBean(7))
                            popTo(InfoFragment::class.java,false)
                        }
                    }).show()
                }
            }

        })
    }

    /**
     * Suppresses the lint warning raised by the addJavascriptInterface call below.
     */
    @SuppressLint("JavascriptInterface")
    override fun initFragment() {
        super.initFragment()
        view!!.findViewById<Button>(R.id.btnRetry).setOnClickListener(this)
        // JavaScript and DOM storage must both be on for writeData's localStorage calls to take
        // effect.
        view!!.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        view!!.findViewById<WebView>(R.id.webview).settings.domStorageEnabled = true
        // Caps the application cache at 8 × 1024 × 1024 bytes, which is 8 MiB.
        view!!.findViewById<WebView>(R.id.webview).settings.setAppCacheMaxSize(8*1024*1024)
        view!!.findViewById<WebView>(R.id.webview).settings.setSupportZoom(true)
        view!!.findViewById<WebView>(R.id.webview).settings.builtInZoomControls = true
        // Pinch zoom stays available, while the on-screen zoom buttons are hidden.
        view!!.findViewById<WebView>(R.id.webview).settings.displayZoomControls = false
        // Page script reaches this fragment object under the global name AndroidJs.
        view!!.findViewById<WebView>(R.id.webview).addJavascriptInterface(this,"AndroidJs")

        view!!.findViewById<WebView>(R.id.webview).setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

            }

            // This overload is invoked on API 23 and above; a null request counts as main-frame,
            // while subresource errors leave the page showing.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // A load error of the page itself hides the WebView and shows the retry panel until
                // loadUrl runs again.
                if (request?.isForMainFrame != false) retry(true)
            }
        })
        // The first load uses webUrl as set by getInstance or the default.
        loadUrl(webUrl)

    }


    private fun loadUrl(webUrl: String) {
        Logger.d("loadUrl:"+webUrl)
        // Each load first restores the WebView and hides llError, so a successful retry recovers
        // the normal view.
        retry(false)
        view!!.findViewById<WebView>(R.id.webview).loadUrl(webUrl)
    }


    /**
     * Writes only while the WebView exists in the layout; the page must already be loaded for its
     * localStorage to receive the value.
     */
    fun writeData(key:String,value:String){
        if(view!!.findViewById<WebView>(R.id.webview)!=null){
            // quote both arguments so they are passed as JS string literals
            val jsKey = JSONObject.quote(key)
            val jsValue = JSONObject.quote(value)
            // evaluateJavascript exists from KITKAT (API 19); older devices run the same statement
            // through a javascript: URL instead. For example, a key a"b is quoted to "a\"b", so it
            // stays inside the string literal.
            if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
                view!!.findViewById<WebView>(R.id.webview).evaluateJavascript("window.localStorage.setItem("+jsKey+","+jsValue+");",null)
            }else{
                view!!.findViewById<WebView>(R.id.webview).loadUrl("javascript:localStorage.setItem("+jsKey+","+jsValue+");")
            }
        }
    }

    /**
     * true shows llError and hides the WebView, and false does the reverse, so exactly one of them
     * is visible after any call.
     */
    fun retry(retry:Boolean){
        if(retry){
            view!!.findViewById<LinearLayout>(R.id.llError).visibility = View.VISIBLE
            view!!.findViewById<WebView>(R.id.webview).visibility = View.GONE
        }else{
            view!!.findViewById<LinearLayout>(R.id.llError).visibility = View.GONE
            view!!.findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when(v){
            // The retry button reloads the same webUrl, and loadUrl hides the error panel first.
            view!!.findViewById<Button>(R.id.btnRetry) ->{
                loadUrl(webUrl)
            }
        }
    }

}
