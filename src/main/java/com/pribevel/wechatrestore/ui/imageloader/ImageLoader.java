package com.pribevel.wechatrestore.ui.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribevel.wechatrestore.http.HttpRequester;
import com.pribevel.wechatrestore.utils.AsyncRunner;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a picture into an ImageView: ImageLoader.with(context).load(source).centerCrop()
 * .placeholder(res).into(view). The placeholder shows at once; the source is decoded on a
 * background thread, sampled down to the target size, and set on the main thread. A missing or
 * undecodable source leaves the placeholder. Sources: a File, a Uri, a String that is a file path
 * or an http(s) URL (fetched through HttpRequester's client), or a Drawable.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * The request each view was last given. A recycled list row gets a new request, so a result
     * that arrives late for its old request is dropped. The values are plain tokens, so they keep
     * neither the view nor its context alive. Read and written on the main thread only.
     */
    private static final Map<ImageView, Object> requests = new WeakHashMap<>();

    private final Context context;
    private Object source;
    private boolean centerCrop;
    private boolean fit;
    private boolean circleCrop;
    private int placeholderResId;
    private int overrideWidth;
    private int overrideHeight;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(view.getContext());
    }

    public ImageLoader load(File file) {
        this.source = file;
        return this;
    }

    public ImageLoader load(Uri uri) {
        this.source = uri;
        return this;
    }

    /**
     * A file path, or an http:// or https:// URL.
     */
    public ImageLoader load(String path) {
        this.source = path;
        return this;
    }

    public ImageLoader load(Drawable drawable) {
        this.source = drawable;
        return this;
    }

    /**
     * Fills the view, cutting off what overflows on the longer side.
     */
    public ImageLoader centerCrop() {
        this.centerCrop = true;
        return this;
    }

    /**
     * Shows the whole picture inside the view, keeping its proportions.
     */
    public ImageLoader fit() {
        this.fit = true;
        return this;
    }

    /**
     * Cuts the centred square of the picture into a circle (avatars).
     */
    public ImageLoader circleCrop() {
        this.circleCrop = true;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    /**
     * Decodes for this size in pixels instead of the view's size. A zero or negative value falls
     * back to the view's size.
     */
    public ImageLoader override(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    /**
     * Must be called on the main thread.
     */
    public void into(final ImageView view) {
        if (view == null) {
            return;
        }
        final Object request = new Object();
        requests.put(view, request);

        if (centerCrop || circleCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (fit) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        } else {
            view.setImageDrawable(null);
        }

        if (source instanceof Drawable) {
            view.setImageDrawable((Drawable) source);
            return;
        }
        if (source == null || (source instanceof String && TextUtils.isEmpty((String) source))) {
            return;
        }

        final int[] size = getTargetSize(view);
        AsyncRunner.runInBackground(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(size[0], size[1]);
                if (bitmap != null && circleCrop) {
                    bitmap = toCircle(bitmap);
                }
            } catch (Exception | OutOfMemoryError e) {
                Log.w(TAG, "load failed: " + source, e);
            }
            if (bitmap == null) {
                return;
            }
            final Bitmap result = bitmap;
            AsyncRunner.runOnMainThread(() -> {
                // Only the view's latest request may set its picture.
                if (requests.get(view) == request) {
                    requests.remove(view);
                    view.setImageBitmap(result);
                }
            });
        });
    }

    /**
     * The override size, else the view's laid-out size, else its layout params, else the screen.
     */
    private int[] getTargetSize(ImageView view) {
        if (overrideWidth > 0 && overrideHeight > 0) {
            return new int[]{overrideWidth, overrideHeight};
        }
        int width = view.getWidth();
        int height = view.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width <= 0 && params != null && params.width > 0) {
            width = params.width;
        }
        if (height <= 0 && params != null && params.height > 0) {
            height = params.height;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (width <= 0) {
            width = metrics.widthPixels;
        }
        if (height <= 0) {
            height = metrics.heightPixels;
        }
        return new int[]{width, height};
    }

    private Bitmap decode(int reqWidth, int reqHeight) throws Exception {
        if (source instanceof File) {
            return decodeFile(((File) source).getAbsolutePath(), reqWidth, reqHeight);
        }
        if (source instanceof String) {
            String path = (String) source;
            if (isRemote(path)) {
                return decodeRemote(path, reqWidth, reqHeight);
            }
            return decodeFile(path, reqWidth, reqHeight);
        }
        if (source instanceof Uri) {
            Uri uri = (Uri) source;
            String scheme = uri.getScheme();
            if (scheme == null || "file".equalsIgnoreCase(scheme)) {
                return decodeFile(uri.getPath(), reqWidth, reqHeight);
            }
            if (isRemote(uri.toString())) {
                return decodeRemote(uri.toString(), reqWidth, reqHeight);
            }
            return decodeContent(uri, reqWidth, reqHeight);
        }
        return null;
    }

    private static boolean isRemote(String path) {
        String lower = path.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * A file that BitmapFactory cannot read (a video) gives its first frame instead.
     */
    private static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return decodeVideoFrame(path, reqWidth, reqHeight);
    }

    private static Bitmap decodeVideoFrame(String path, int reqWidth, int reqHeight) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            int sample = calculateInSampleSize(frame.getWidth(), frame.getHeight(), reqWidth, reqHeight);
            if (sample > 1) {
                frame = Bitmap.createScaledBitmap(frame, frame.getWidth() / sample, frame.getHeight() / sample, true);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Bitmap decodeBytes(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static Bitmap decodeRemote(String url, int reqWidth, int reqHeight) throws Exception {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = HttpRequester.client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return decodeBytes(response.body().bytes(), reqWidth, reqHeight);
        }
    }

    private Bitmap decodeContent(Uri uri, int reqWidth, int reqHeight) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * The largest power of two that keeps both sides at least the requested size. For example, a
     * 4000x3000 picture for a 500x500 view gives 4 (1000x750).
     */
    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap toCircle(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return out;
    }
}
