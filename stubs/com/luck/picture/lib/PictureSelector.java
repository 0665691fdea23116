// Stand-in for PictureSelector: picks through Android's own picker or camera; obtainMultipleResult reads the chosen files.
package com.luck.picture.lib;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static PictureSelectionModel request;
    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /**
     * The media type is ignored and only images are offered, while PictureSelector can also pick
     * video and audio.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(fragment, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(fragment, true);
    }

    /** Shows the picture at position full screen; a tap closes it. */
    public void externalPicturePreview(int position, List<LocalMedia> media) {
        // Only the picture at position is shown, with no paging to the other pictures, and an
        // out-of-range position or a fragment with no activity shows nothing.
        if (fragment.getActivity() == null || position < 0 || position >= media.size()) return;
        LocalMedia m = media.get(position);
        final Dialog dialog = new Dialog(fragment.getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(fragment.getActivity());
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(BitmapFactory.decodeFile(m.getCompressPath() != null ? m.getCompressPath() : m.getPath()));
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        dialog.show();
    }

    /** The pictures of a picker / camera result: file: URIs give their path, content: URIs and camera thumbnails are copied to the cache. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The options come from the static request left by the latest forResult, not from data, so
        // any result is read with the settings of the pick started last.
        PictureSelectionModel req = request;
        Context ctx = req == null ? null : req.context;
        List<LocalMedia> out = new ArrayList<>();
        if (req != null && !req.camera) out.addAll(req.selection);
        if (data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                String path = "file".equals(uri.getScheme()) ? uri.getPath() : copy(ctx, uri);
                if (path != null) out.add(media(ctx, path, req != null && req.compress));
            }
            Object thumb = uris.isEmpty() && data.getExtras() != null ? data.getExtras().get("data") : null;
            if (thumb instanceof Bitmap && ctx != null) {
                String path = save(ctx, (Bitmap) thumb);
                if (path != null) out.add(media(ctx, path, req.compress));
            }
        }
        int max = req == null ? Integer.MAX_VALUE : req.maxSelectNum;
        while (out.size() > max) out.remove(0);
        return out;
    }

    private static LocalMedia media(Context ctx, String path, boolean compress) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (type == null) type = "image/jpeg";
        String compressed = null;
        if (compress && ctx != null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            o.inJustDecodeBounds = false;
            while (Math.max(o.outWidth, o.outHeight) / Math.max(1, o.inSampleSize) > 1280) o.inSampleSize = Math.max(2, o.inSampleSize * 2);
            Bitmap b = BitmapFactory.decodeFile(path, o);
            compressed = b == null ? path : save(ctx, b);
        }
        return new LocalMedia(path, compressed, type);
    }

    private static File newFile(Context ctx, String ext) {
        File dir = new File(ctx.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return new File(dir, System.nanoTime() + ext);
    }

    private static String save(Context ctx, Bitmap bitmap) {
        File f = newFile(ctx, ".jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? f.getPath() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String copy(Context ctx, Uri uri) {
        if (ctx == null) return null;
        String ext = null;
        try {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(ctx.getContentResolver().getType(uri));
        } catch (RuntimeException ignored) {
        }
        File f = newFile(ctx, ext == null ? ".jpg" : "." + ext);
        try (InputStream in = ctx.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(f)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return f.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
