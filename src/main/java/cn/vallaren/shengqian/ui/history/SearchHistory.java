/*
 * Keeps search keywords in a file at CacheManager.searchHistoryPath, with the most recent entry
 * last. addHistory reads the whole list, drops earlier copies of the keyword and appends it. It
 * then rewrites the file on the thread pool. getHistory returns the read list, or null when the
 * read fails.
 */
package cn.vallaren.shengqian.ui.history;

import android.text.TextUtils;

import cn.vallaren.shengqian.config.ThreadPool;
import cn.vallaren.shengqian.net.CacheManager;
import cn.vallaren.shengqian.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存搜索记录
 * 
 */
public class SearchHistory {

    public static void addHistory(String keyWord) {

        // Null or empty keywords are ignored.
        if (!TextUtils.isEmpty(keyWord)) {
            List<String> added = new ArrayList<String>();
            added.add(keyWord);
            List<String> history = getHistory();
            final List<String> list;
            if (history != null && !history.isEmpty()) {
                // removeAll drops every copy, so adding "a" to [a, b, a] gives [b, a].
                history.removeAll(added);
                history.add(keyWord);
                list = history;
            } else {
                list = added;
            }
            try {
                // The write runs asynchronously, so a getHistory call made right after may still
                // see the old contents.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.writeLines(CacheManager.searchHistoryPath, list);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static List<String> getHistory() {
        List<String> list = null;
        try {
            list = FileUtils.readLines(CacheManager.searchHistoryPath, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void clearHistory() {
        // Runs on the calling thread, unlike the write in addHistory.
        FileUtils.deleteRecursively(CacheManager.searchHistoryPath);
    }
}
