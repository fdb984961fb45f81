/*
 * Line-based text file helpers. writeLines replaces a file's content with the items written in
 * UTF-8, each followed by "\n". readLines returns every line of a file in the given charset.
 * deleteRecursively hands the path to CacheManager's recursive delete.
 */
package cn.vallaren.shengqian.util;

import cn.vallaren.shengqian.net.CacheManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 按行读写文本文件
 */
public class FileUtils {

    /**
     * 覆盖写入，每项一行（UTF-8）；写入失败时只打印异常
     */
    public static void writeLines(String path, List<String> lines) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(path), "utf-8");
            for (String line : lines) {
                writer.write(line);
                // Every item ends with "\n", including the last, so readLines returns the same
                // list unless an item itself contains a line break.
                writer.write("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static List<String> readLines(String path, String charset) throws IOException {
        List<String> lines = new ArrayList<String>();
        // The file is opened before the try, so a missing file throws FileNotFoundException
        // straight to the caller. An empty file gives an empty list.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            // Runs even when readLine throws, and that exception still reaches the caller.
            reader.close();
        }
        return lines;
    }

    public static void deleteRecursively(String path) {
        CacheManager.deleteRecursive(new File(path));
    }
}
