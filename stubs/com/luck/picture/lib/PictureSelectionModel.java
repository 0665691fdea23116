// Stand-in for PictureSelector's PictureSelectionModel: options of one pick; forResult starts Android's picker or camera.
package com.luck.picture.lib;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    final Context context;
    private final Fragment fragment;
    final boolean camera;
    int maxSelectNum = 9;
    boolean compress;
    final List<LocalMedia> selection = new ArrayList<>();

    PictureSelectionModel(Fragment fragment, boolean camera) {
        this.fragment = fragment;
        this.context = fragment.getContext() == null ? null : fragment.getContext().getApplicationContext();
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int n) {
        maxSelectNum = Math.max(1, n);
        return this;
    }

    /** Android's picker cannot require a minimum; accepted. */
    public PictureSelectionModel minSelectNum(int n) {
        return this;
    }

    /** Thumbnail size of the library's own grid, which Android's picker replaces; accepted. */
    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean on) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean on) {
        return this;
    }

    /** Pictures chosen before; a gallery pick adds to them (up to maxSelectNum, newest kept). */
    public PictureSelectionModel selectionMedia(List<LocalMedia> media) {
        selection.clear();
        if (media != null) for (LocalMedia m : media) if (m.getPath() != null) selection.add(m);
        return this;
    }

    public PictureSelectionModel compress(boolean on) {
        compress = on;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (maxSelectNum > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        PictureSelector.request = this;
        fragment.startActivityForResult(intent, requestCode);
    }
}
