/*
 * Plain holder for a share's title, link, text and image address.
 */
package cn.vallaren.shengqian.util;

/**
 * 分享内容
 */
public class ShareInfo {
    public String title;
    public String url;
    public String text;
    public String imageUrl;
}
