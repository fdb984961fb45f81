/*
 * Loads a URL or a drawable resource into an ImageView through Glide, with the request options
 * chosen from a style number.
 */
package cn.vallaren.shengqian.common;

import android.content.Context;
import android.widget.ImageView;

import cn.vallaren.shengqian.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures through Glide. The style picks the options: 0 none, 2 and 3 goods pictures and
 * logos with the placeholder, 4 and 5 wide banners with a flat placeholder.
 */
public class ImageLoader {

    public static void loadUrl(ImageView imageView, String url, Context context, int style) {
        Glide.with(context).load(url).apply(getOptions(style)).into(imageView);
    }

    public static void loadResource(ImageView imageView, int resourceId, Context context, int style) {
        Glide.with(context).load(resourceId).apply(getOptions(style)).into(imageView);
    }

    public static RequestOptions getOptions(int style) {
        // Each call builds new options, so setting a placeholder here never changes options handed
        // out earlier.
        RequestOptions options = getDefaultOptions();
        switch (style) {
            case 2:
            case 3:
                options.placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder);
                break;
            case 4:
            case 5:
                options.placeholder(R.drawable.res3_img_placeholder).error(R.drawable.res3_img_placeholder);
                break;
            // Style 0, 1 and any number outside 2 to 5 keep only the default options, so those
            // loads get no placeholder or error image.
            default:
                break;
        }
        return options;
    }

    public static RequestOptions getDefaultOptions() {
        // dontAnimate is applied for every style, turning off load animations.
        return new RequestOptions().dontAnimate();
    }
}
