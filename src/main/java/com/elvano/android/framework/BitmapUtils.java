package com.elvano.android.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.elvano.android.framework.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows remote images in views (an ImageView's image, any other view's background). Called on the
 * main thread: the loading drawable shows at once, the image is fetched in the background, kept
 * in memory and in the app's cache directory, and then shown, or the load-failed drawable when
 * there is no url or it cannot be had. A view shows only the image of the last url given to it.
 */
public class BitmapUtils {
    private static final int TIMEOUT = 15 * 1000;
    /**
     * The cache holds about 1/8 of the heap in bytes, e.g. 32 MB for a 256 MB heap. The value is
     * capped to int because LruCache takes an int.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most three images load at once, and further loads queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    /** The image each view is to show, so that a reused row takes only its last url's image. */
    private static final Map<View, String> SHOWING = new WeakHashMap<View, String>();

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig) {
        final BitmapDisplayConfig config = displayConfig == null ? new BitmapDisplayConfig() : displayConfig;
        if (uri == null || uri.length() == 0) {
            // The view is forgotten so that a load still running for its old url does not replace
            // the failed drawable.
            SHOWING.remove(container);
            show(container, config.getLoadFailedDrawable());
            return;
        }
        // Full-size and scaled decodes of one url are cached under different keys.
        final String key = (config.isShowOriginal() ? "original:" : "") + uri;
        SHOWING.put(container, key);
        Bitmap cached = MEMORY.get(key);
        if (cached != null) {
            show(container, new BitmapDrawable(context.getResources(), cached));
            return;
        }
        show(container, config.getLoadingDrawable());
        final Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, config.isShowOriginal());
                if (bitmap != null) {
                    // Failures are not cached, so the next display of the url tries again.
                    MEMORY.put(key, bitmap);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The image is shown only if this key is still the last one given to the
                        // view.
                        if (key.equals(SHOWING.get(container))) {
                            show(container, bitmap != null ? new BitmapDrawable(context.getResources(), bitmap)
                                    : config.getLoadFailedDrawable());
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static void show(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /** The image from the disk cache, fetched into it first when missing; null when it cannot be had. */
    private Bitmap load(String uri, boolean original) {
        try {
            // The file is named after the url alone, so the original and scaled images share one
            // downloaded file and only the decode differs.
            File file = new File(new File(context.getCacheDir(), "bitmap"), CryptUtils.getMD5(uri));
            if (!file.isFile()) {
                download(uri, file);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (!original) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                DisplayMetrics screen = context.getResources().getDisplayMetrics();
                int max = Math.max(screen.widthPixels, screen.heightPixels);
                options.inSampleSize = 1;
                // This halves until one more halving would fall below the screen's longer side. A
                // 4000 px image on a 1920 px screen gives a sample size of 2 (2000 px). If the
                // bounds are unknown (-1), the size stays 1.
                while (max > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= max) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                // An undecodable file is removed so the next load fetches it again.
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static void download(String uri, File file) throws Exception {
        URLConnection connection = new URL(uri).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            // A non-2xx response is rejected before anything is written to disk.
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("HTTP " + code);
            }
        }
        file.getParentFile().mkdirs();
        // one part file per loader thread: two views may fetch the same image at once
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        // The image only appears under its final name once it is complete, so a reader never
        // decodes a half-written file.
        if (!part.renameTo(file)) {
            throw new java.io.IOException("cannot keep " + file);
        }
    }
}
