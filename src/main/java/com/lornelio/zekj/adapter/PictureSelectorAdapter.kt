/*
 * Drives an image-picking grid that holds up to selectMax local media items. When there is room, a
 * trailing blank LocalMedia acts as the add button. setNewData appends that placeholder and
 * records in isAddImg whether it did. isShowAddItem uses the list size and isAddImg to decide
 * whether the last row is the add button. Binding wires the add button to onFirstItemClick, and
 * image rows to onItemClick for preview and to a delete overlay. Removing an image from a full
 * grid restores the placeholder. setAdd(false) hides both the delete controls and the add button.
 */
package com.lornelio.zekj.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lornelio.kotlinframe.util.GlideUtil
import com.lornelio.zekj.R
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger

class PictureSelectorAdapter(layoutId: Int) : BaseQuickAdapter<LocalMedia, BaseViewHolder>(layoutId) {
    /**
     * Maximum number of real images; the placeholder is appended only while fewer are present.
     */
    private var selectMax = 3

    /**
     * isAdd enables editing. isAddImg records whether the list currently ends with the placeholder
     * row.
     */
    private var isAdd = true
    private var isAddImg = true

    override fun convert(helper: BaseViewHolder, item: LocalMedia) {
        val mImg = helper.getView<ImageView>(R.id.fiv)
        val ll_del = helper.getView<LinearLayout>(R.id.ll_del)
        // This position is captured at bind time and used later by the delete and preview
        // listeners.
        val curPosition = helper.adapterPosition
        Logger.d("curPosition:" + curPosition);
        if (isShowAddItem(curPosition)) {
            Logger.d("isShowAddItem=====" + curPosition);
            mImg.setImageResource(R.mipmap.icon_upload_pic)
            mImg.setOnClickListener {
                mItemClickListener?.onFirstItemClick()
            }
            ll_del.visibility = View.INVISIBLE
        } else {
            Logger.d("isShowAddItem===11111==" + curPosition);
            if (isAdd){
                ll_del.visibility = View.VISIBLE
            } else {
                ll_del.visibility = View.GONE
            }


            ll_del.setOnClickListener(View.OnClickListener {
                val index = curPosition
                if (index != RecyclerView.NO_POSITION) {
                    // Removing a row shifts the later rows up. notifyItemRangeChanged below makes
                    // them rebind, so their listeners capture the new positions.
                    data.removeAt(index)
                    notifyItemRemoved(index)
                    // A full grid had no add placeholder; freeing a slot brings it back.
                    if (isAdd && !isAddImg) {
                        isAddImg = true
                        data.add(LocalMedia())
                        notifyItemInserted(data.size - 1)
                    }
                    // The range starts at the removed index and runs to the new size, so every
                    // shifted row and any re-added placeholder is redrawn.
                    notifyItemRangeChanged(index, data.size)
                    mItemClickListener?.onRemove(index)
                }
            })
            GlideUtil.loadImageView(mContext, item.compressPath, mImg)
            mImg.setOnClickListener {
                mItemClickListener?.onItemClick(curPosition, it)
            }

        }
    }


    override fun setNewData(data: MutableList<LocalMedia>?) {
        // Appends the placeholder to the caller's own list. With selectMax 3, two images become
        // three rows with a blank last row. Three images get no placeholder, and isAddImg becomes
        // false.
        @Suppress("NAME_SHADOWING") val data = data!!
        if (data.size < selectMax && isAdd) {
            isAddImg = true
            data.add(LocalMedia())
        } else {
            isAddImg = false

        }
        super.setNewData(data)
    }

    private fun isShowAddItem(position: Int): Boolean {
        val size = itemCount
        // Below the maximum in edit mode, the last row is the placeholder. At exactly selectMax,
        // it is the placeholder only if isAddImg says one was appended. For example, two images
        // plus a placeholder also gives size 3.
        return if (size < selectMax && isAdd) {
            position == size - 1
        } else if (size == selectMax && isAdd) {
            isAddImg && position == size - 1
        } else {
            false
        }
    }

    fun setSelectMax(selectMax: Int) {
        this.selectMax = selectMax
    }

    fun setAdd(add: Boolean) {
        isAdd = add
    }

    var mItemClickListener: ItemClickListener? = null

    interface ItemClickListener {


        /**
         * 添加图片的item点击了
         */
        fun onFirstItemClick()

        /**
         * item被点击了
         *
         * @param position 所点击的item下标
         * @param v 被点击的item实例
         */
        fun onItemClick(position: Int, v: View)

        /**
         * Called after the removal, with the index of the row that was removed.
         */
        fun onRemove(position: Int)

    }

    fun setListener(listener: ItemClickListener) {
        mItemClickListener = listener
    }
}
