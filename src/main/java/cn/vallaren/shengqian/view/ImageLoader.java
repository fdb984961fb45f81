/*
 * Loads an image into an ImageView on a worker thread from TaskExecutor. It first asks the cache
 * for a bitmap by URL; on a miss it downloads the bytes, decodes them and saves the raw bytes to
 * the cache under the same URL. The bitmap is posted back to the view's thread, and a failed load
 * leaves the view unchanged.
 */
package cn.vallaren.shengqian.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.vallaren.shengqian.net.CacheManager;
import cn.vallaren.shengqian.net.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoader {

    public static void loadInto(final ImageView imageView, final String url) {
        TaskExecutor.executeMulti(new Runnable() {

            public void run() {
                final Bitmap bitmap = CacheManager.loadBitmap(url);
                if (bitmap == null) {
                    final Bitmap downloaded = fetchBitmap(url);
                    if (downloaded != null) {
                        // ImageView.post moves the update to the UI thread, since views may not be
                        // touched from the worker thread.
                        imageView.post(new Runnable() {

                            public void run() {
                                imageView.setImageBitmap(downloaded);
                            }
                        });
                    }
                } else {
                    imageView.post(new Runnable() {

                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    private static byte[] download(String url) {
        try {
            URL address = new URL(url);
            URLConnection connection = address.openConnection();
            connection.connect();
            InputStream in = connection.getInputStream();
            // Reads 512 bytes at a time until read returns -1 at end of stream. Any exception is
            // printed and gives null.
            byte[] buffer = new byte[512];
            int len;
            BufferedInputStream bis = new BufferedInputStream(in, 1024);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = bis.read(buffer)) >= 0) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            bis.close();
            in.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap fetchBitmap(String url) {
        Bitmap bitmap = null;
        try {
            byte data[] = download(url);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 stores each pixel in 2 bytes and has no alpha channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // If download returned null, data.length throws; the empty catch turns that into a
            // null result, so nothing is cached or shown.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            // The raw bytes are cached, not the bitmap, and this happens even when decoding
            // returned null.
            CacheManager.saveBytes(url, data);
        } catch (Exception e) {

        }
        return bitmap;
    }

}
