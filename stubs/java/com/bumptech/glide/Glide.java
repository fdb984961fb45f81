/* Stand-in for the Glide image library: the entry point. A load fetches the URL's bytes over HTTP on a
 * background thread (or reads them from the disk cache), decodes them and sets the bitmap on the main
 * thread; a resource id loads the drawable. Bitmaps are kept in a small memory cache, bytes in
 * cacheDir/image_manager_disk_cache. */
package com.bumptech.glide;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static Glide glide;
    private final Context context;
    private final File diskDir;
    /**
     * Holds at most 32 bitmaps whatever their size, unlike Glide, whose memory cache is bounded by
     * bytes.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<>(32);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "glide-source");
        t.setDaemon(true);
        return t;
    });

    private Glide(Context context) {
        this.context = context;
        this.diskDir = new File(context.getCacheDir(), "image_manager_disk_cache");
    }

    /** One per application (a new one when the application is another, as in each test). */
    public static synchronized Glide get(Context context) {
        if (glide == null || glide.context != context.getApplicationContext()) glide = new Glide(context.getApplicationContext());
        return glide;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    /**
     * Ties nothing to the fragment's lifecycle, unlike Glide, whose manager pauses and clears the
     * fragment's loads as it stops and is destroyed.
     */
    public static RequestManager with(android.support.v4.app.Fragment fragment) {
        return new RequestManager(fragment.getActivity());
    }

    /**
     * No thread check here, unlike Glide, which throws when this is called off the main thread.
     */
    public void clearMemory() {
        memory.evictAll();
    }

    public void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) memory.evictAll();
        else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) memory.trimToSize(memory.maxSize() / 2);
    }

    /** Deletes the cached bytes; called off the main thread. */
    public void clearDiskCache() {
        // Does not check the thread, unlike Glide, which throws when this is called on the main
        // thread.
        File[] files = diskDir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    void load(final Object model, RequestOptions options, final ImageView view) {
        final Context c = view.getContext();
        final int error = options == null ? 0 : options.errorId;
        if (ViewTarget.tagId != 0) view.setTag(ViewTarget.tagId, model);
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        final String url = (String) model;
        Bitmap cached = url == null ? null : memory.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(options == null || options.placeholderId == 0 ? null : c.getDrawable(options.placeholderId));
        executor.execute(() -> {
            final Bitmap bitmap = fetch(url);
            main.post(() -> {
                // A view rebound to another model meanwhile keeps its new image.
                if (ViewTarget.tagId != 0 && view.getTag(ViewTarget.tagId) != model) return;
                if (bitmap != null) {
                    memory.put(url, bitmap);
                    view.setImageBitmap(bitmap);
                } else if (error != 0) {
                    view.setImageResource(error);
                }
            });
        });
    }

    private Bitmap fetch(String url) {
        if (url == null || url.isEmpty()) return null;
        try {
            File file = new File(diskDir, new BigInteger(1, MessageDigest.getInstance("SHA-1")
                    .digest(url.getBytes("UTF-8"))).toString(16));
            byte[] bytes;
            if (file.exists()) {
                bytes = Files.readAllBytes(file.toPath());
            } else {
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    bytes = out.toByteArray();
                }
                diskDir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
