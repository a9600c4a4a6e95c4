/*
 * Static picture helpers that screens chain together. openCamera, or a content Uri from the album,
 * supplies a picture, and getRealPath turns that Uri into a local file path. readPictureDegree and
 * getLimitSize then give the rotation and shrink factor that loadBitmap applies while decoding,
 * and uploadFile hands the file to the upload manager. Files written here (camera fallbacks,
 * crops, copies of content Uris) go under getImageDir. Video covers are extracted on one
 * background thread, kept in a small cache keyed by URL and posted to the main thread, where a
 * per-view record drops results a reused view no longer wants.
 */
package com.aldabex.maoyouzucai.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.LruCache;
import android.widget.ImageView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.widget.VideoPlayer;
import com.qiniu.android.storage.UpCompletionHandler;
import com.soundcloud.android.crop.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片工具：拍照、相册路径、裁剪、压缩、旋转、上传七牛，以及视频封面
 */
public class BitmapUtil {

    /**
     * 拍照的请求码，调用方在 onActivityResult 的 case 2 里处理
     */
    public static final int REQUEST_CAMERA = 2;

    /**
     * 图片解码后最长边不超过这个值（按 2 的幂缩小）
     */
    private static final int MAX_PIC_SIDE = 1024;

    /**
     * Delivers finished video covers to the main thread, because ImageView may only be touched
     * there.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so cover extractions run one after another in submission order,
     * never in parallel.
     */
    private static final ExecutorService THUMB_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * With no sizeOf override, LruCache counts entries, so this keeps the 20 most recently used
     * covers whatever their byte size. It is read on the caller's thread and written on the worker
     * thread.
     */
    private static final LruCache<String, Bitmap> THUMB_CACHE = new LruCache<>(20);
    // 每个封面 ImageView 最后一次要显示的地址，列表复用时旧的结果不再覆盖新的
    private static final Map<ImageView, String> THUMB_TARGETS = new WeakHashMap<>();

    /**
     * Only static helpers; the private constructor keeps the class from being instantiated.
     */
    private BitmapUtil() {

    }

    /**
     * 应用存图片的目录（外部存储不可用时放在内部 files 下），不存在时创建
     */
    public static String getImageDir() {
        // Uses the application context from ProjectApplication, so no activity is needed.
        Context context = ProjectApplication.getInstance();
        File dir = null;
        // The external app-specific pictures directory is only tried while shared storage is
        // mounted. getExternalFilesDir can still return null, and the next check covers that case.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 打开相机拍照，照片写到返回的 Uri；结果以请求码 2 回到 activity
     */
    public static Uri openCamera(Activity activity) {
        // The millisecond timestamp keeps successive shot names apart.
        String name = "camera_" + System.currentTimeMillis() + ".jpg";
        Uri uri = null;
        try {
            // 相机应用在别的进程，用媒体库的 content Uri 给它写
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // insert returns the content Uri the camera will write into. It may return null or
            // throw when the provider refuses, and both cases end up as uri == null below.
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            StubLogger.logWarning("BitmapUtil", "insert media failed: " + e.getMessage());
        }
        if (uri == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0 起 file Uri 不能交给别的应用, 媒体库写不进时不拍
                return null;
            }
            // Only reached below Android 7.0, where a plain file Uri in the image directory can be
            // handed to the camera app.
            uri = Uri.fromFile(new File(getImageDir(), name));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the content Uri for this one request.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (android.content.ActivityNotFoundException e) {
            // 没有相机应用
            return null;
        }
        // Returned so the caller keeps it. With EXTRA_OUTPUT set, the camera's result intent may
        // carry no data, so the caller reads the photo through this Uri when request code 2 comes
        // back.
        return uri;
    }

    /**
     * 把图片裁成正方形，裁剪后的图片写到图片目录；结果以请求码 6709 回到 activity，
     * 输出地址用 b_2.a(intent) 取
     */
    public static void cropImage(Activity activity, Uri source) {
        if (source == null) {
            return;
        }
        // The crop target is a file Uri in the image directory, timestamped so that successive
        // crops do not overwrite each other.
        Uri output = Uri.fromFile(new File(getImageDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        // android-crop: Crop.of(source, output).asSquare().start(activity)
        b_2.a(source, output).a().a(activity);
    }

    /**
     * Wraps any path, including one with no file behind it, in a file Uri.
     */
    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * file Uri 直接取路径；content Uri 先查媒体库的路径，查不到就把内容复制到图片目录再返回副本的路径
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a file Uri, and its path is returned as is.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column. A provider that refuses throws or returns no
            // row, and either way path stays null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A stored path is only used when a file exists at it; otherwise the stream is copied into
        // the image directory.
        if (path != null && new File(path).exists()) {
            return path;
        }
        // Each call makes a new timestamped copy that is not removed here; callers can delete it
        // with deleteFile.
        File copy = new File(getImageDir(), "pic_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Reached only after the whole stream is copied. An IOException partway through
            // returns null instead.
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 照片的 EXIF 方向，换成顺时针要旋转的角度（0、90、180、270）
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL. Mirrored and transposed orientations also
            // fall to the default and give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            // An unreadable file gives 0, so callers decode it without rotating.
            return 0;
        }
    }

    /**
     * 解码时的缩小倍数（2 的幂），使最长边不超过 MAX_PIC_SIDE；读不到尺寸时为 1
     */
    public static int getLimitSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a 3000x2000 image gives side 3000; the loop tests 3000 > 1024 and 1500 > 1024,
        // stops at 750 and returns 4. A 2048 side returns 2, because 1024 is not above the limit.
        // An unreadable file leaves both sizes at -1, so the loop never runs and 1 is returned.
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (side / sampleSize > MAX_PIC_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * 按缩小倍数解码并按角度旋转；解码失败返回 null
     */
    public static Bitmap loadBitmap(String path, int rotateAngle, int limitSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 become 1, so passing 0 decodes at full size. BitmapFactory rounds other
        // non-power-of-two values down to a power of two.
        options.inSampleSize = Math.max(1, limitSize);
        // A null from decodeFile passes through rotateBitmap unchanged, which is how a failed
        // decode reaches the caller as null.
        return rotateBitmap(BitmapFactory.decodeFile(path, options), rotateAngle);
    }

    /**
     * 按 getLimitSize 缩小后解码，不旋转
     */
    public static Bitmap decodeBitmap(String path) {
        return loadBitmap(path, 0, getLimitSize(path));
    }

    /**
     * 顺时针旋转；角度为 0 或图片为 null 时原样返回
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // The modulo also treats 360, -360 and 720 as no rotation; other negative angles rotate
        // counter-clockwise.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when nothing changes. Otherwise the source is
        // recycled, so callers must not use the bitmap they passed in after this returns.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // isFile is checked first, so a directory or a missing path returns false without any
        // delete attempt.
        return file.isFile() && file.delete();
    }

    /**
     * 图形验证码：服务器给的是 base64 图片（可带 "data:image/...;base64," 前缀）；解不出时返回 null
     */
    public static Bitmap stringToBitmap(String code) {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        String data = code;
        // Everything up to and including the first "base64," is dropped; a string without that
        // marker is decoded whole.
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Bytes that are not an image make decodeByteArray return null, while malformed base64
            // throws IllegalArgumentException, which is caught below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 用 ProjectApplication 的七牛上传管理器上传本地文件；handler 在主线程回调
     */
    public static void uploadFile(String key, String path, String token, UpCompletionHandler handler) {
        // The upload manager takes path before key, the reverse of this method's parameters, and
        // gets null for its options.
        ProjectApplication.getUploadManager().put(path, key, token, handler, null);
    }

    /**
     * 在后台取视频第一帧作封面，缩放到 width x height（都大于 0 时）后显示在播放器的封面上
     */
    public static void loadVideoThumb(final String url, final int width, final int height, VideoPlayer player) {
        // The player's cover view doubles as the key in THUMB_TARGETS, so a reused player asking
        // for another URL replaces its earlier request.
        final ImageView thumbView = player.thumbImageView;
        if (url == null || thumbView == null) {
            return;
        }
        synchronized (THUMB_TARGETS) {
            // Recorded before the cache check, so a pending worker result for an older URL sees it
            // is no longer wanted, even when this call is served from the cache.
            THUMB_TARGETS.put(thumbView, url);
        }
        Bitmap cached = THUMB_CACHE.get(url);
        if (cached != null) {
            thumbView.setImageBitmap(cached);
            return;
        }
        THUMB_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Network URLs use the overload that takes a header map (empty here); local
                    // paths use the single-argument form.
                    if (url.startsWith("http")) {
                        retriever.setDataSource(url, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(url);
                    }
                    // With no time argument, the retriever picks a frame it considers
                    // representative, not necessarily the one at time zero.
                    frame = retriever.getFrameAtTime();
                } catch (RuntimeException e) {
                    StubLogger.logWarning("BitmapUtil", "video thumb failed: " + url);
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException | RuntimeException ignored) {
                        // release() declares IOException on newer SDKs
                    }
                }
                // A failed extraction caches nothing, so the next call for the same URL tries
                // again.
                if (frame == null) {
                    return;
                }
                // The frame is stretched to exactly width x height, without keeping its aspect
                // ratio. If either size is zero or negative, the frame keeps its own size.
                if (width > 0 && height > 0) {
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                // Cached before posting, so a later call for this URL is served at once even if
                // this view has since moved on to another URL.
                THUMB_CACHE.put(url, frame);
                final Bitmap thumb = frame;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        String wanted;
                        synchronized (THUMB_TARGETS) {
                            wanted = THUMB_TARGETS.get(thumbView);
                        }
                        // If the view was reused for another URL while the frame was being
                        // extracted, this result is dropped and the newer request wins.
                        if (url.equals(wanted)) {
                            thumbView.setImageBitmap(thumb);
                        }
                    }
                });
            }
        });
    }

    /**
     * Close errors are swallowed so that the finally block in getRealPath cannot replace its
     * return value with an exception.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
