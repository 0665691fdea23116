// Stand-in for DialogUI's DialogUIItemListener: an item or the bottom button of a sheet.
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {
    public abstract void onItemClick(CharSequence text, int position);

    public void onBottomBtnClick() {
    }
}
