// Stand-in for DialogUI's DialogUIUtils: toasts, two-button alerts, item sheets and custom-view dialogs, built in code.
package com.dou361.dialogui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;
import java.util.List;

public class DialogUIUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToast(CharSequence msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An alert with the title and message (each left out when empty); the first button (BUTTON_POSITIVE) calls
     * onPositive, the second (BUTTON_NEGATIVE) onNegative, and either closes the dialog. The buttons sit side by side
     * even when isVertical; hints would ask for input, and every caller passes none.
     */
    public static BuildBean showAlert(Context context, CharSequence title, CharSequence msg, CharSequence hint1,
            CharSequence hint2, CharSequence firstTxt, CharSequence secondTxt, boolean isVertical, boolean cancelable,
            boolean outsideTouchable, final DialogUIListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(msg)) builder.setMessage(msg);
        builder.setPositiveButton(firstTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositive();
            }
        }).setNegativeButton(secondTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegative();
            }
        });
        return build(builder.create(), Gravity.CENTER, cancelable, outsideTouchable);
    }

    /** A list of the beans' titles (a tap calls onItemClick and closes it) over a bottom button calling onBottomBtnClick. */
    public static BuildBean showSheet(Context context, final List<TieBean> datas, CharSequence bottomTxt, int gravity,
            boolean cancelable, boolean outsideTouchable, final DialogUIItemListener listener) {
        final CharSequence[] items = new CharSequence[datas.size()];
        for (int i = 0; i < items.length; i++) items[i] = datas.get(i).getTitle();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemClick(items[which], which);
                    }
                })
                .setNegativeButton(bottomTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBottomBtnClick();
                    }
                }).create();
        return build(dialog, gravity, cancelable, outsideTouchable);
    }

    public static BuildBean showCustomAlert(Context context, View contentView, int gravity, boolean cancelable,
            boolean outsideTouchable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        return build(dialog, gravity, cancelable, outsideTouchable);
    }

    /** The view across the bottom of the screen. */
    public static BuildBean showCustomBottomAlert(Context context, View contentView) {
        BuildBean bean = showCustomAlert(context, contentView, Gravity.BOTTOM, true, true);
        bean.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return bean;
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private static BuildBean build(Dialog dialog, int gravity, boolean cancelable, boolean outsideTouchable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.getWindow().setGravity(gravity);
        return new BuildBean(dialog);
    }
}
