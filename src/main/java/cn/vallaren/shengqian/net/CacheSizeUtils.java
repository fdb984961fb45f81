/*
 * Measures files on disk and formats byte counts as text. getImageCacheSize combines the two: it
 * sums the directory Glide uses by default for its disk cache under the app cache dir and formats
 * the total.
 */
package cn.vallaren.shengqian.net;

import cn.vallaren.shengqian.BaseApplication;

import java.io.File;
import java.math.BigDecimal;

public class CacheSizeUtils {

    /**
     * 获取目录文件大小(Mb)
     */
    public static double getSizeInMb(File dir) {
        double size = 0d;
        // Recursive: a missing path counts as 0, a directory as the sum of its children, and a
        // file as its length divided by 1024 twice, so 3145728 bytes gives 3.0.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children != null && children.length != 0) {
                    for (File child : children) {
                        size += getSizeInMb(child);
                    }
                }
            } else {
                //Mb
                double temp = dir.length();
                size += temp / 1024.0 / 1024.0;
            }
        }
        return size;
    }


    /**
     * 取得文件夹大小(字节)
     */
    public static long getTotalBytes(File f) {
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable folder; the resulting
            // exception is caught, so that level adds only what it summed before failing, which is
            // 0 when listing failed.
            File files[] = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getTotalBytes(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    public static String formatSize(double bytes) {


        double kBsize = bytes / 1024;//b转化成kb
        // Each step divides by 1024 and returns at the first unit below 1. So 1536 bytes becomes
        // 1.5 KB and prints as "1.50KB", while 500 prints as "500.0Byte".
        if (kBsize < 1) {
            return bytes + "Byte";//不到1kb的
        }
        double MBsize = kBsize / 1024;//kb转化成mb
        if (MBsize < 1) {
            // Building the BigDecimal from Double.toString keeps it from carrying the double's
            // full binary expansion before rounding half-up to two places.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(kBsize));
            //保留两位小数
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double GBsize = MBsize / 1024;//mb转化成gb
        if (GBsize < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(MBsize));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double TBsize = GBsize / 1024;//gb转化成TB
        if (TBsize < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(GBsize));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        } else {
            BigDecimal bigDecimal = new BigDecimal(TBsize);
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        }
    }


    public static String getImageCacheSize() {
        String sizeLabel = "";
        try {
            long byteSize = getTotalBytes(new File(BaseApplication.getInstance().getCacheDir() + "/image_manager_disk_cache"));
            sizeLabel = formatSize(byteSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeLabel;
    }

}
