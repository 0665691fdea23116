/*
 * Shows a bottom sheet offering camera or gallery. On a tap, it starts PictureSelector from the
 * given fragment, so the chosen images come back through that fragment's onActivityResult under
 * PictureConfig.CHOOSE_REQUEST. addPicture builds and shows the sheet and returns the dialog.
 * pictureStyle turns the tapped index into the selector call. It passes selectList so earlier
 * picks appear already selected.
 */
package com.lornelio.zekj.utils

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import com.dou361.dialogui.DialogUIUtils
import com.dou361.dialogui.bean.TieBean
import com.dou361.dialogui.listener.DialogUIItemListener
import com.lornelio.baseframe.base.BaseFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

/*
* 显示选择对话框
* @param activity  上下文
* @param fragment
* @param maxSelectNum 默认1
*
* */
fun addPicture(activity: Activity, fragment: BaseFragment, selectList: List<LocalMedia>, maxSelectNum: Int=1): Dialog {
    var strings = java.util.ArrayList<TieBean>()
    // The order matters: pictureStyle treats position 0 as the camera and any other index as the
    // gallery.
    strings.add(TieBean("拍照"))
    strings.add(TieBean("相册"))
    val dialog = DialogUIUtils.showSheet(activity, strings, "取消", Gravity.BOTTOM, true, true, object : DialogUIItemListener() {
        override fun onItemClick(text: CharSequence, position: Int) {
            pictureStyle(position, fragment, selectList, maxSelectNum)
        }
        override fun onBottomBtnClick() {
            DialogUIUtils.showToast("取消")
        }
    }).show()
    return dialog
}

/**
 *
 * @param pos 点击选项值
 * @param fragment 拍照或相册的显示界面fragment
 *
 * @param maxSelectNum  选择的数量  默认一张 可选择多张
 */
fun pictureStyle(pos: Int, fragment: BaseFragment, selectList: List<LocalMedia>, maxSelectNum: Int=1) {
    //进入相册 条件筛选工具
    var pictureConfig = PictureSelector.create(fragment)
    // The if/else is an expression. Its value, the selection model from openCamera or openGallery,
    // receives the shared options. With minSelectNum(1) and the default maxSelectNum of 1, exactly
    // one image can be picked.
    if (pos == 0) { //拍照事件
        //参数很多，根据需要添加
        pictureConfig.openCamera(PictureMimeType.ofImage())
    } else { //从相册选择
        //参数很多，根据需要添加
        pictureConfig.openGallery(PictureMimeType.ofImage())
    }.maxSelectNum(maxSelectNum)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .glideOverride(160, 160)// 设置里面所装图片大小
            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .previewImage(true)  // 开启预览Images
            .selectionMedia(selectList) //  传入已选图片
            .compress(true) // 是否压缩图片
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code 该Fragment 188
}
