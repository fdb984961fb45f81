/*
 * Holds the app's storage paths and file helpers. A static block runs once at class load: it turns
 * the relative folder names into paths under external storage and creates those folders. The other
 * methods read, write or delete under the resulting paths. When storage is not mounted the paths
 * stay relative, and saveBytes, loadBitmap and deleteTempImage do nothing. Cache trimming and
 * clearCache run the recursive delete on a worker thread, and clearCache posts its toast and
 * dialog dismissal back to the UI thread.
 */
package cn.vallaren.shengqian.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cn.vallaren.shengqian.BaseApplication;
import cn.vallaren.shengqian.view.LoadingDialog;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class CacheManager {

    private static String downloadDir = "/downapk/";
    private static String appDir = "/.mycoupon/";
    public static String imagesDir = "/.mycoupon/images/";
    // 配置文件目录
    private static String confDir = "/.mycoupon/conf/";
    private static String tmpDir = "/.mycoupon/tmp/";
    /**
     * Static initializers run in text order, so this value is built from the still-relative tmpDir
     * and gets its own storage prefix later in the static block.
     */
    private static String tempImagePath = tmpDir + "temp.jpg";

    private static boolean storageMounted = false;

    static {
        try {
            // Any exception is only printed, which leaves storageMounted and the paths as far as
            // they had been set.
            storageMounted = Environment.getExternalStorageState().
                    equals(Environment.MEDIA_MOUNTED);

            // 外部存储可用时，补全路径并创建所需的文件夹
            if (storageMounted) {

                String sdPath = Environment.getExternalStorageDirectory()
                        .getPath();
                downloadDir = sdPath + downloadDir;
                appDir = sdPath + appDir;
                tmpDir = sdPath + tmpDir;
                imagesDir = sdPath + imagesDir;
                confDir = sdPath + confDir;

                ensureDir(downloadDir);
                ensureDir(tmpDir);
                ensureDir(imagesDir);
                ensureDir(confDir);

                tempImagePath = sdPath + tempImagePath;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static String fileNameOf(String url) {
        int lastIdx = url.lastIndexOf("/");
        return url.substring(lastIdx + 1);
    }

    private static String lastSavedPath;
    private static Random random = null;
    public static String searchHistoryPath = "";

    public static String youquanPath = "//data/data/cn.vallaren.shengqian/" + "youquanjs";
    public static String loadingPath = "//data/data/cn.vallaren.shengqian/" + "loadingjs";
    public static String surprisePath = "//data/data/cn.vallaren.shengqian/" + "surprise";

    public static void trimDiskCacheAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looks only at the image_manager_disk_cache folder in the app cache dir and
                // empties it once its size reaches 150 MB.
                String appCacheDir = BaseApplication.getInstance().getCacheDir() + "/image_manager_disk_cache";
                File file = new File(appCacheDir);
                if (file.exists()) {
                    double sizeMb = CacheSizeUtils.getSizeInMb(file);
                    if (sizeMb >= 150) {
                        deleteRecursive(new File(appCacheDir));
                    }
                }
            }
        }).start();
    }

    /**
     * Does the same check as trimDiskCacheAsync on the calling thread. Returns true only when the
     * folder existed and held at least 150 MB, so a deletion ran.
     */
    public static boolean trimDiskCache() {
        String appCacheDir = BaseApplication.getInstance().getCacheDir() + "/image_manager_disk_cache";
        File file = new File(appCacheDir);
        if (file.exists()) {
            double sizeMb = CacheSizeUtils.getSizeInMb(file);
            if (sizeMb >= 150) {
                deleteRecursive(new File(appCacheDir));
                return true;
            }
        }

        return false;
    }

    /**
     * 创建临时图片
     */
    public static Uri createTempImageUri() {
        // A failed creation is only printed; the final exists check then returns null instead of a
        // Uri to a missing file.
        File image = new File(tempImagePath);
        try {
            if (!image.exists()) {
                image.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image.exists() ? Uri.fromFile(image) : null;
    }

    /**
     * 删除临时图片
     */
    public static void deleteTempImage() {
        if (!storageMounted) {
            return;
        }

        File tempImage = new File(tempImagePath);
        if (tempImage.exists()) {
            tempImage.delete();
        }
    }

    public static void clearCache(final Activity activity) {
        LoadingDialog.show(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteRecursive(new File(imagesDir));

                String appCacheDir = BaseApplication.getInstance().getCacheDir() + "/image_manager_disk_cache";
                deleteRecursive(new File(appCacheDir));

                // Glide's clearDiskCache must run off the main thread, which is why it sits inside
                // this worker thread.
                Glide.get(activity).clearDiskCache();

                // The toast and the dialog dismissal must run on the UI thread, so they are posted
                // back after all deletion is done.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "缓存已清理", Toast.LENGTH_SHORT).show();
                        LoadingDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Files are deleted and directories are emptied recursively, but no directory is itself
     * deleted, so the folders created at load remain. An empty directory, or one whose listFiles
     * returns null, is left as it is.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return;
        }

        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children == null || children.length == 0) {
                return;
            }

            for (int i = 0; i < children.length; i++) {
                deleteRecursive(children[i]);
            }
        }
    }

    private static void ensureDir(String dir) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Looks up the file by name only, so two URLs that end in the same name share one cached file.
     * Returns null when storage is unmounted or decoding fails.
     */
    public static Bitmap loadBitmap(String imagePath) {
        Bitmap bitmap = null;
        if (storageMounted) {
            try {
                bitmap = BitmapFactory.decodeFile(imagesDir +
                        fileNameOf(imagePath));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    public static void saveBytes(String imagePath, byte[] bytes) {
        if (storageMounted) {
            try {
                // Any existing file with the same name is overwritten.
                OutputStream outStream = new FileOutputStream(imagesDir +
                        fileNameOf(imagePath));
                outStream.write(bytes);
                outStream.flush();
                outStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static String getLastSavedPath() {
        return lastSavedPath;
    }

    /**
     * Records the absolute path before opening, so getLastSavedPath reports it. If opening fails,
     * the path stays recorded but null is returned.
     */
    public static OutputStream openDownloadStream(String filename) {

        OutputStream outStream = null;
        try {
            File downloadFile = new File(new File(downloadDir), filename);
            lastSavedPath = downloadFile.getAbsolutePath();

            outStream = new FileOutputStream(downloadFile);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return outStream;
    }


}
