/*
 * Shows whether the signed-in user has a WeChat account bound and lets them bind or rebind one.
 * The label and the binding check both read `loginData`, which is treated as bound when its
 * `wxopenid` is non-empty. A tap on the WeChat row runs `authorize`, whose success callback takes
 * the openid and nickname from the platform's exported JSON. It then hands them to `request` on
 * the UI thread. `request` posts the binding, and only after the server accepts it does it write
 * both values back into `loginData` and the label.
 */
package com.lornelio.zekj.fragment

import android.text.TextUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.listener.DialogUIListener
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.EmptyBean
import com.lornelio.zekj.utils.ShareUtil
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.loginData
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_authority.*
import org.json.JSONObject
import java.util.WeakHashMap

/**
 * 授权账号
 */
class AuthorityFragment : BaseFragment() {

	override fun setLayout(): Int {
		return R.layout.fragment_authority
	}

	override fun isTopBar(): Boolean {
		return true
	}

	override fun initTopBar(topbar: TopBarView) {
		super.initTopBar(topbar)
		topbar.setBackgroundResource(R.color.main_blue)
		topbar.backView.setImageResource(R.mipmap.back)
		topbar.titleView.text = "授权账号"
	}

	override fun initFragment() {
		super.initFragment()
		// A null `loginData` or a null or empty openid all count as unbound.
		if (TextUtils.isEmpty(loginData?.wxopenid ?: "")) {
			tv.text = "未授权"
		} else {
			tv.text = "${loginData?.wxname}"
		}
		rlWeixin.setOnClickListener {
			if (TextUtils.isEmpty(loginData?.wxopenid ?: "")) {
				authorize()
			} else {
				// Already bound, so a confirmation dialog is shown first; only its negative
				// callback starts re-authorization, while the positive one just shows a toast.
				DialogUIUtils.showAlert(activity, "", "是否更新绑定", "", "", "否", "是", false, true, true, object : DialogUIListener() {
					override fun onPositive() {
						DialogUIUtils.showToast("取消")
					}

					override fun onNegative() {
						authorize()
					}
				}).show()
			}
		}
	}

	/**
	 * 获取微信授权信息
	 */
	fun authorize() {
		ShareUtil.authorize(object : PlatformActionListener {
			override fun onError(platform: Platform, action: Int, throwable: Throwable) {
				throwable.printStackTrace()
			}

			override fun onComplete(platform: Platform, action: Int, data: HashMap<String, Any>) {
				Logger.d(platform.db.exportData())
				var result: String = platform.db.exportData()
				// `getString` throws a JSONException if the exported data lacks "openid" or
				// "nickname", and `request` is then never reached.
				var jsonObject = JSONObject(result)
				val openid = jsonObject.getString("openid")
				val userName = jsonObject.getString("nickname")
				Logger.d("openid：" + openid + "====userName:" + userName)
				// `request` touches views and the loading dialog, so it runs on the UI thread; if
				// the fragment is detached, `activity` is null and nothing is sent.
				activity?.runOnUiThread {
					request(userName, openid)
				}
			}

			override fun onCancel(platform: Platform, action: Int) {}
		})
	}

	fun request(wxName: String, wxOpenId: String) {
		val map = WeakHashMap<String, String>()
		map["wxname"] = wxName
		map["wxopenid"] = wxOpenId
		// With a null `loginData`, string interpolation sends the literal text "null" as the user
		// code.
		map["userCode"] = "${loginData?.userCode}"
		XxyLoader.showLoading(context)
		OkGoLoader.getInstance().post("https://charging.example/api/actions/userInfo/weChatBinding", map, object : StringCallback() {
			override fun onSuccess(response: Response<String>) {
				Logger.d(response.body())
				// `dealResult` yields null for a rejected response, and returning here leaves
				// `loginData` and the label unchanged.
				dealResult(response, EmptyBean::class.java, 4) ?: return
				// Writing into the shared login record makes the next `initFragment` show this
				// account as bound.
				loginData?.wxname = wxName
				loginData?.wxopenid = wxOpenId
				tv.text = "$wxName"
			}

			override fun onError(response: Response<String>?) {
				super.onError(response)
				dealError()
			}
		})
	}
}
