/*
 * Shows the user's profile screen: name, avatar and app version, plus a menu whose rows open other
 * fragments or log out. Tapping the profile header clears selectList and opens the picture picker,
 * and the picked image comes back through onActivityResult. That image is uploaded with
 * AliyunUploadUtil, and its returned key is posted by updateUserInfo. On success the avatar and
 * loginData.headportait are updated, so the shared loginData stays in step with what the screen
 * shows.
 */
package com.lornelio.zekj.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.kotlinframe.util.GlideUtil
import com.lornelio.kotlinframe.util.SPUtil
import com.lornelio.zekj.R
import com.lornelio.zekj.bean.MineData
import com.lornelio.zekj.bean.NumEventBean
import com.lornelio.zekj.bean.ResultBean
import com.lornelio.zekj.utils.addPicture
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.getLocalVersionName
import com.lornelio.zekj.utils.loginData
import com.lornelio.zekj.utils.isLoginOut
import com.lornelio.zekj.utils.pwdType
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.widget.aliyunos.AliyunUploadUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.WeakHashMap

class MineFragment : BaseFragment() {

    override fun setLayout(): Int = R.layout.fragment_mine

    override fun isTopBar(): Boolean = true

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.backView.visibility = View.GONE
        topbar.titleView.text = "我的"
        topbar.setBackgroundResource(R.color.main_blue)
    }

    override fun initFragment() {
        super.initFragment()
        // The upload helper is set up here with the host activity, before any image is picked,
        // because onActivityResult calls upload on the same instance.
        AliyunUploadUtil.getInstance().init(activity)
        tv1.setOnClickListener(this)
        tv3.setOnClickListener(this)
        tv4.setOnClickListener(this)
        tv5.setOnClickListener(this)
        tv6.setOnClickListener(this)
        tv7.setOnClickListener(this)
        tv8.setOnClickListener(this)
        tv9.setOnClickListener(this)
        rlInfo.setOnClickListener(this)
        tvVersion.text = "V ${getLocalVersionName(context as Context)}"
        // When loginData or its headportait is null, an empty string is passed and R.mipmap.logo
        // is the placeholder given to the loader.
        GlideUtil.loadImageView(context as Context, loginData?.headportait ?: "", ivAvatar, R.mipmap.logo)
        tvName.text = loginData?.userCode ?: ""
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == rlInfo) {
            selectList.clear()
            // Clearing first means the list holds nothing from an earlier pick, and the picker's
            // reply is handled in onActivityResult under PictureConfig.CHOOSE_REQUEST.
            addPicture(activity as Activity, this@MineFragment, selectList)
        } else if (v == tv1) {
            startBrotherFragment(WalletFragment())
        } else if (v == tv3) {
            // No payment password yet: set one; otherwise go to the reset flow
            if (TextUtils.isEmpty(loginData?.paymentkey ?: ""))
                startBrotherFragment(PayPwdFragment())
            else {
                // The shared pwdType is assigned before ForgetPwdFragment starts, so the value is
                // already set when that fragment is created.
                pwdType = 2
                startBrotherFragment(ForgetPwdFragment())
            }
        } else if (v == tv4) {
            startBrotherFragment(AuthorityFragment())
        } else if (v == tv5) {
            startBrotherFragment(InfoFragment())
        } else if (v == tv6) {

        } else if (v == tv7) {
            startBrotherFragment(ServiceFragment())
        } else if (v == tv8) {
            // Logout only sets a flag, writes "0" under the "LOGIN" preference key and posts
            // NumEventBean(8); whatever subscribes on the default EventBus does the actual
            // navigation.
            isLoginOut = true
            SPUtil.put("LOGIN", "0")
            EventBus.getDefault().post(NumEventBean(8))
        } else if (v == tv9) {
            startBrotherFragment(ErrorFragment())
        }
    }

    /**
     * Shared between onClick, which clears it before picking, and onActivityResult, which replaces
     * it with the picker's result list.
     */
    var selectList: MutableList<LocalMedia> = ArrayList()
    /**
     * Asks the server for the user's name and avatar with no parameters. When dealResult returns a
     * bean, it refreshes tvName and the avatar, using R.mipmap.ic_launcher_round as the
     * placeholder.
     */
    fun request() {
        val params: MutableMap<String, String> = WeakHashMap()
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance()["https://backend.example/app/api/actions/queryNameHeadPortrait", params,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        Logger.d(response.body())
                        val bean = dealResult(response, MineData::class.java, 2)
                        if (bean != null) {
                            tvName.text = bean.userCode
                            GlideUtil.loadImageView(context as Context, bean.headportait?.toString() ?: "", ivAvatar, R.mipmap.ic_launcher_round)
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        dealError()
                    }
                }
        ]
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and only the picture-choice request code is
        // handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // PictureSelector choose request
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片、视频、音频选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is used, and its compressed file is uploaded
                    // rather than the original.
                    val img = selectList[0].compressPath
                    val file = File(img)
                    // The object key is the folder plus the local file name; for example, a
                    // compressPath ending in /abc.jpg becomes "userHreadImg/abc.jpg".
                    val serverPath = "userHreadImg/" + file.name.toString()

                    AliyunUploadUtil.getInstance().upload(serverPath, img)
                    AliyunUploadUtil.getInstance().setCallback(object : AliyunUploadUtil.StatusCallback {
                        override fun success(results: MutableList<String>) {
                            Logger.d("上传阿里云图片：${results[0]}")
                            // The first returned result is sent as the new avatar key, so the
                            // server stores the key and not a full address.
                            updateUserInfo("" + results[0])
                        }

                        override fun failure() {

                        }

                    }, false)
                }
            }
        }
    }

    /**
     * Sends the uploaded key as headPortait. On success it builds the full address by putting the
     * media host prefix before the key, for example prefix plus "userHreadImg/abc.jpg". It loads
     * that address into ivAvatar and stores it in loginData.headportait, so later visits to this
     * screen show the new avatar from loginData.
     */
    fun updateUserInfo(img: String) {
        val params: MutableMap<String, String> = WeakHashMap()
        params["headPortait"] = img
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().post("https://backend.example/app/api/actions/updateHeadPortait", params,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        val bean = dealResult(response, ResultBean::class.java)
                        if (bean != null) {
                            GlideUtil.loadImageView(context as Context, "http://media-bucket.example//" + img, ivAvatar)
                            loginData?.headportait = "http://media-bucket.example//" + img
                        }

                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        dealError()
                    }
                }
        )
    }
}
