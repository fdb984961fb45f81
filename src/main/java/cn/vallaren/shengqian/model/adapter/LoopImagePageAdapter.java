package cn.vallaren.shengqian.model.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of views that loops by reporting Integer.MAX_VALUE pages when there are
 * more than two.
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
        // Up to two views give a real count, so an empty list has no pages and one or two views
        // do not loop: with two, the pages on both sides of the shown one would be the same view.
        return size <= 2? size : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View object is reused for every page mapping to it; with three or more views,
        // the shown page and its two neighbours are different views.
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
