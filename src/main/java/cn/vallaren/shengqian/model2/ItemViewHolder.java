package cn.vallaren.shengqian.model2;

import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemViewHolder {

	public TextView primaryView;
	
	private int index;
	private TextView titleView;
	private TextView subtitleView;
	private TextView priceView;
	private TextView oldPriceView;
	private TextView salesView;
	private TextView shopView;
	private TextView commentView;
	private TextView likeView;
	private TextView ratingView;
	private TextView badgeView;
	private TextView hintView;
	private TextView extraView;
	
	private long remainingTime;
	private TextView tabOne, tabTwo, tabThree, tabFour;
	
	private TimeListener listener;
	
	private LinearLayout footerLayout;
	private LinearLayout actionLayout;
	
	public ItemViewHolder() {}
	
	public ItemViewHolder(TextView title, TextView subtitle,
			TextView price, TextView oldPrice, TextView sales,
			TextView shop, TextView comment, TextView like, TextView rating) {
		super();
		this.titleView = title;
		this.subtitleView = subtitle;
		this.priceView = price;
		this.oldPriceView = oldPrice;
		this.salesView = sales;
		this.shopView = shop;
		this.commentView = comment;
		this.likeView = like;
		this.ratingView = rating;
	}
	
	
	public ItemViewHolder(TextView titleView, TextView priceView,
			LinearLayout footer, TextView oldPrice, TextView sales,
			LinearLayout actions, TextView hitsView, TextView likeView) {
		super();
		this.titleView = titleView;
		this.subtitleView = priceView;
		this.footerLayout = footer;
		this.oldPriceView = oldPrice;
		this.salesView = sales;
		this.actionLayout = actions;
		this.commentView = hitsView;
		this.likeView = likeView;
	}
	
	public void setTabViews(TextView first, TextView second, TextView third, TextView fourth) {
		this.tabOne = first;
		this.tabTwo = second;
		this.tabThree = third;
		this.tabFour = fourth;
	}
	
	public interface TimeListener {
		public void onTimeChanged(long time);
	}
	
    public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public TextView getTitleView() {
		return titleView;
	}
	public TextView getSubtitleView() {
		return subtitleView;
	}
	public TextView getPriceView() {
		return priceView;
	}
	public TextView getOldPriceView() {
		return oldPriceView;
	}
	public TextView getSalesView() {
		return salesView;
	}
	public TextView getShopView() {
		return shopView;
	}
	
	public TextView getCommentView() {
		return commentView;
	}
	
	public TextView getLikeView() {
		return likeView;
	}
	
	public TextView getRatingView() {
		return ratingView;
	}
	
	public long getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	public TextView getTabOne() {
		return tabOne;
	}

	public TextView getTabTwo() {
		return tabTwo;
	}

	public TextView getTabThree() {
		return tabThree;
	}

	public TextView getTabFour() {
		return tabFour;
	}

	public TextView getPrimaryView() {
		return primaryView;
	}

	public void setPrimaryView(TextView primaryView) {
		this.primaryView = primaryView;
	}

	public TextView getBadgeView() {
		return badgeView;
	}

	public TextView getHintView() {
		return hintView;
	}


	public TextView getExtraView() {
		return extraView;
	}
	
	public TimeListener getListener() {
		return listener;
	}

	public void setListener(TimeListener listener) {
		this.listener = listener;
	}
}
