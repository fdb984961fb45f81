/*
 * Holds static request values shared across the app and reads the install channel through
 * PackerNg.
 */
package cn.vallaren.shengqian.common;

import android.content.Context;
import android.os.Build;

import cn.vallaren.shengqian.R;

import com.mcxiaoke.packer.helper.PackerNg;

/**
 * 渠道及请求公共参数
 */
public class ChannelUtil {

    // 版本号，首次请求时填入
    public static String version;
    /**
     * Read once, when the class loads.
     */
    public static String deviceModel = Build.MODEL;
    public static int platformType;

    // 实时榜单前十名的名次图标
    public static int[] topRankIcons = {R.drawable.rank_icon_1, R.drawable.rank_icon_2, R.drawable.rank_icon_3,
            R.drawable.rank_icon_4, R.drawable.rank_icon_5, R.drawable.rank_icon_6, R.drawable.rank_icon_7,
            R.drawable.rank_icon_8, R.drawable.rank_icon_9, R.drawable.rank_icon_10};

    public static String getChannel(Context context) {
        return PackerNg.getChannel(context);
    }
}
