/*
 * Shows drawable resources in a ViewPager, one ImageView per page. With two or more ids the page
 * count is effectively endless and each position wraps onto the list by modulo, so swiping keeps
 * cycling the same images. Pages are added to the pager when created and removed by the same view
 * object when discarded.
 */
package cn.vallaren.shengqian.model.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.vallaren.shengqian.util.LogUtils;

import java.util.List;

public class ViewPaperAdapter extends PagerAdapter{
	/**
	 * Must be non-null once constructed, since getCount and instantiateItem call size() on it.
	 */
	private List<Integer> mImageIds = null;
	private Context mContext;
	
	
	public ViewPaperAdapter(Context context,List<Integer> imageIds) {
		mContext = context;
		mImageIds = imageIds;
	}
	
	@Override
	public int getCount() {// 获得size
		int count = Integer.MAX_VALUE;
		// A single image gets a count of 1 so it cannot be swiped, and an empty list no pages, so
		// instantiateItem never takes a modulo by zero size.
		if (mImageIds.size() <= 1) {
			count = mImageIds.size();
		}
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		LinearLayout layout = new LinearLayout(mContext);
		
		final ImageView image = new ImageView(mContext);

		// Wraps the position onto the list: with 3 ids, position 7 shows 7 % 3 = 1, the second
		// image.
		image.setImageResource(mImageIds.get(position % mImageIds.size()));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY stretches the drawable to fill what is left inside this pixel padding, without
		// keeping its aspect ratio.
		image.setPadding(100,80,100,80);
		((ViewPager) container).addView(image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.log("image = " + image.toString() 
						+ " hash = " + image.hashCode());
			}
		});
		// The view itself is the page key, which is what lets isViewFromObject compare by identity
		// and destroyItem remove it directly.
		return image;
	}

}
