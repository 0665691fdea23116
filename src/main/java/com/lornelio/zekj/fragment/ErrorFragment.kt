/*
 * Lets the user report a device fault by choosing one or more fault types from a server list,
 * entering a site name and a description of at most 250 characters, and attaching up to three
 * pictures. initFragment wires the views and calls getErrorType, which fills the shared fault-type
 * list shown by the grid adapter. On submit, the inputs are checked; with pictures, uploadImg
 * sends them through AliyunUploadUtil and its success callback fills imgUrls before calling
 * request, otherwise request is called at once. After a successful post, type decides whether the
 * whole activity closes or only this page is popped.
 */
package com.lornelio.zekj.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.okgo.OkGoLoader
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R
import com.lornelio.zekj.adapter.ErrorAdapter
import com.lornelio.zekj.adapter.PictureSelectorAdapter
import com.lornelio.zekj.bean.EmptyBean
import com.lornelio.zekj.bean.ErrorTypeBean
import com.lornelio.zekj.utils.XxyLoader
import com.lornelio.zekj.utils.addPicture
import com.lornelio.zekj.utils.dealError
import com.lornelio.zekj.utils.dealResult
import com.lornelio.zekj.utils.showMsg
import com.lornelio.zekj.widget.FullyGridLayoutManager
import com.lornelio.zekj.widget.SpaceItemDecoration
import com.lornelio.zekj.widget.aliyunos.AliyunUploadUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_error.*
import java.util.WeakHashMap

class ErrorFragment : BaseFragment() {
    lateinit var adapter: ErrorAdapter
    private var deviceTerminalNumber = ""//设备终端编号
    private var deviceName = ""//设备名称
    private var siteName = ""//场站名称
    private var imgUrls = ""//上传的图片地址
    /**
     * Limit enforced by the description watcher and shown in the counter as remaining/limit.
     */
    private var maxLength = 250//字数
    /**
     * Replaced by getErrorType and handed to the grid adapter; request reads each item's select
     * flag from this same list.
     */
    private var list = arrayListOf<ErrorTypeBean>()
    lateinit var picAdapter: PictureSelectorAdapter//图片列表
    /**
     * Replaced by the picker result in onActivityResult, so picAdapter must be given the new list
     * each time.
     */
    var selectList = mutableListOf<LocalMedia>()//上传的图片列表
    var resultList = mutableListOf<String>()
    var errorStr = "" //错误类型
    /**
     * Only getInstance sets "1"; a fragment built any other way keeps "0" and pops back instead.
     */
    var type = "0"//"1"：提交后关闭所在Activity，否则返回上一页
    override fun setLayout(): Int {
        return R.layout.fragment_error
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.backView.setImageResource(R.mipmap.back)
        topbar.titleView.text = "报错"
        topbar.setBackgroundResource(R.color.main_blue)
    }

    override fun initFragment() {
        super.initFragment()
        // A site name passed through getInstance is prefilled; otherwise the field stays empty
        // with a hint.
        if (TextUtils.isEmpty(siteName)) {
            edtSiteName.hint = "请输入站名称"
        } else {
            edtSiteName.setText(siteName)
        }
        // The upload utility is set up here so uploadImg can use it later.
        AliyunUploadUtil.getInstance().init(activity)

        swipeRecycler.layoutManager = GridLayoutManager(context, 3)
        val spanCount = 3 //列数
        val spacing = resources.getDimensionPixelSize(R.dimen.x15) //列间距
        swipeRecycler.addItemDecoration(SpaceItemDecoration(spanCount, spacing, false))
        adapter = ErrorAdapter(R.layout.adapter_charge_amount)
        // Rebuilds errorStr from scratch on every selection change, each name followed by a comma,
        // e.g. A and B selected gives "A,B,".
        adapter.setCallBack(object : ErrorAdapter.AmountCallback {
            override fun selectAmount() {
                errorStr = ""
                for (i in list) {
                    if (i.select) {
                        errorStr += i.name + ","
                    }
                }
            }
        })
        swipeRecycler.adapter = adapter
        initInput()
        initImg()
        // Checks run in order and stop at the first failure; with no pictures imgUrls keeps its
        // current value, which starts empty.
        btnSubmit.setOnClickListener {
            if (TextUtils.isEmpty(edtSiteName.text.toString().trim())) {
                showMsg("请输入站名称")
            } else if (TextUtils.isEmpty(edtAccount.text.toString().trim())) {
                showMsg("请输入描述内容")
            } else if (list.size <= 0) {
                showMsg("请选择错误类型")
            } else if (selectList.size < 1) {
                request()
            } else {
                uploadImg()
            }
        }
        getErrorType()
    }

    fun initInput() {
        edtAccount.addTextChangedListener(object : TextWatcher {
            // Set by onTextChanged, which runs before afterTextChanged, so it is not null when
            // read there.
            private var inputText: CharSequence? = null//记录输入的字数
            private var selectionStart: Int = 0
            private var selectionEnd: Int = 0

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                inputText = s
            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                // Remaining count, e.g. 240 characters shows "10/250".
                val number = maxLength - s.length
                tvAccount.text =
                    number.toString() + "/${this@ErrorFragment.maxLength}"
                selectionStart = edtAccount.selectionStart
                selectionEnd = edtAccount.selectionEnd
                // onTextChanged always runs before afterTextChanged, so inputText is set here. Past
                // the limit, the character just before the cursor is removed. Example: typing a
                // 251st character at the end gives a cursor at 251, so delete(250, 251) takes it
                // back off.
                if (inputText!!.length > this@ErrorFragment.maxLength) {
                    //删除多余输入的字（不会显示出来）
                    s.delete(selectionStart - 1, selectionEnd)
                    // setText moves the cursor, so the end position saved before it is put back
                    // afterwards.
                    val tempSelection = selectionEnd
                    edtAccount.setText(s)
                    edtAccount.setSelection(tempSelection)//恢复光标位置
                }
            }
        })
    }

    private fun initImg() {
        // Three-column picture grid, matching the three-picture cap used here and in addPicture.
        val manager = FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        recycler.layoutManager = manager
        picAdapter = PictureSelectorAdapter(R.layout.adapter_picture_selector)
        picAdapter.setSelectMax(3)
        picAdapter.setNewData(selectList)
        recycler.adapter = picAdapter
        picAdapter.setListener(object : PictureSelectorAdapter.ItemClickListener {
            // The first cell opens the picker instead of a preview.
            override fun onFirstItemClick() = onAddPicClickListener.onAddPicClick()
            override fun onRemove(position: Int) {}
            // Only images get a preview; any other media type does nothing when tapped.
            override fun onItemClick(position: Int, v: View) {
                val media = selectList[position]
                val mimeType = media.pictureType
                when (PictureMimeType.pictureToVideo(mimeType)) {
                    PictureConfig.TYPE_IMAGE ->                         // 预览图片
                        PictureSelector.create(this@ErrorFragment)
                            .externalPicturePreview(position, selectList)
                }
            }
        })
    }

    /**
     * Opens the picker with the current selection and a cap of 3; any exception is logged and the
     * tap is ignored.
     */
    private val onAddPicClickListener = object {
        fun onAddPicClick() {
            try {
                addPicture(activity as Activity, this@ErrorFragment, selectList, 3)
            } catch (e: Exception) {
                Logger.d("异常图片")
                e.printStackTrace()
                Logger.d(Unit)
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The old list is cleared and replaced by the picker's full result, so the
                // picker's selection is the complete set, not an addition.
                PictureConfig.CHOOSE_REQUEST -> {
                    selectList.clear()
                    selectList = PictureSelector.obtainMultipleResult(data)
                    picAdapter.setNewData(selectList)
                    picAdapter.notifyDataSetChanged()
                }

            }
        }
    }


    fun uploadImg() {
        // Only pictures with a compressed path are uploaded; the others are skipped without
        // notice.
        var imgs = arrayListOf<String>()
        selectList.forEach {
            Logger.d("====" + it.compressPath)
            if (!TextUtils.isEmpty(it.compressPath)) {
                imgs.add(it.compressPath)
            }
        }
        AliyunUploadUtil.getInstance().upload(imgs, "userHreadImg/")
        AliyunUploadUtil.getInstance().setCallback(object : AliyunUploadUtil.StatusCallback {
            override fun success(results: MutableList<String>) {
                // Results are joined with a leading comma that is then cut off, e.g. ["a","b"]
                // gives ",a,b" and then "a,b"; no results leave it empty.
                imgUrls = ""
                results.forEach {
                    Logger.d("阿里云返回值：" + it)
                    imgUrls += "," + it
                }
                if (!TextUtils.isEmpty(imgUrls)) {
                    imgUrls = imgUrls.substring(1)
                }
                // The report is sent only after the upload succeeds, so imgUrls is already filled
                // when request reads it.
                request()
            }

            override fun failure() {
                // On failure the report is not sent.
                dealError()
            }
        }, false)
    }

    fun request() {
        // Selected ids are joined like imgUrls, e.g. ids 3 and 7 give "3,7".
        var faultId = ""
        for (i in list) {
            if (i.select) {
                faultId += "," + i.faultId
            }
        }
        // With nothing selected, a message is shown and nothing is posted.
        if (TextUtils.isEmpty(faultId)) {
            showMsg("请选择报错类型")
        } else {
            faultId = faultId.substring(1)
            val map: MutableMap<String, String> = WeakHashMap()
            map["deviceName"] = deviceName
            map["deviceTerminalNumber"] = deviceTerminalNumber
            // Site name and description are sent as typed, without the trimming used in the submit
            // checks.
            map["siteName"] = edtSiteName.text.toString()
            map["depict"] = edtAccount.text.toString()
            map["imgUrl"] = imgUrls
            map["faultId"] = faultId
            XxyLoader.showLoading(context)
            OkGoLoader.getInstance().post("https://service.example/api/actions/feedback/insertSelective", map, object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    Logger.d(response.body())
                    // A refused report keeps the page and what was entered.
                    if (dealResult(response, EmptyBean::class.java, 4) == null) return
                    // The type set by getInstance means the fragment lives in its own activity, so
                    // the activity is closed.
                    if (type == "1") {
                        activity?.finish()
                    } else {
                        pop()
                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    dealError()
                }
            })
        }

    }

    companion object {
        /**
         * Fills in the device fields and site name and marks the fragment to close its activity
         * after a successful submit.
         */
        fun getInstance(
            deviceTerminalNumber: String,
            siteName: String,
            deviceName: String
        ): ErrorFragment {
            val fragment = ErrorFragment()
            fragment.type = "1"
            fragment.deviceTerminalNumber = deviceTerminalNumber
            fragment.deviceName = deviceName
            fragment.siteName = siteName
            return fragment
        }
    }


    /**
     * 获取报错类型
     */
    fun getErrorType() {
        // The request needs no parameters, so the map stays empty.
        val map: MutableMap<String, String> = WeakHashMap()
        XxyLoader.showLoading(context)
        OkGoLoader.getInstance().get("https://service.example/api/actions/feedback/selectFaultType", map, object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Logger.d(response.body())
                val data = dealResult(
                    response,
                    Array<ErrorTypeBean>::class.java,
                    2
                )
                if (data != null) {
                    // A failed or refused response leaves the previous list, and so the grid,
                    // unchanged.
                    list = data.toCollection(ArrayList())
                    adapter.setNewData(list)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                dealError()
            }
        })
    }
}
