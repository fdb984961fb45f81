package cn.vallaren.shengqian.model.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of views that loops by reporting Integer.MAX_VALUE pages when there is
 * more than one.
 */
public class LoopImagePageAdapter extends PagerAdapter {
    private List<View> views;
    private int size;

    public LoopImagePageAdapter(List<View> views) {
        this.views = views;
        size = views.size();
    }

    public void updateList(List<View> views) {
        this.views = views;
        this.size = views.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero or one view gives a real count, so an empty list has no pages and a single view
        // does not loop.
        return size <= 1? size : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View object is reused for every page mapping to it; with two views, pages 0 and
        // 2 share one.
        container.addView(views.get(size == 1? position: position % size));
        return views.get(size == 1? position: position % size);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page reload after notifyDataSetChanged, so updateList takes
        // effect.
        return POSITION_NONE;
    }

}
