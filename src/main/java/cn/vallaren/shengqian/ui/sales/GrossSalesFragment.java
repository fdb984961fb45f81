/*
 * Shows a pull-to-refresh list of limited-time sale goods under a header that counts down hours,
 * minutes and seconds. Each request goes to HomeLogic.reqLimitList with the current page, pageSize
 * and saleMode. The reply reaches handleResult, which fills goods, restarts the countdown and
 * decides whether more pages may be pulled. The adapter methods read goods to build one row per
 * item plus a trailing footer that shows either a spinner or a no-more tip. When the countdown
 * reaches zero it refreshes the previous tab of SalesActivity and reloads this list from page one,
 * with page, pageCount, refreshing and loadingMore shared between the load, reply and footer code.
 */
package cn.vallaren.shengqian.ui.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.CountdownItem;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.fragment.BaseFragment;
import cn.vallaren.shengqian.fragment.BaseListFragment;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.home.LimitSaleGoods;
import cn.vallaren.shengqian.model.home.LimitSaleGoodsContent;
import cn.vallaren.shengqian.model.home.LimitSaleModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.ToastUtil;
import cn.vallaren.shengqian.view.CountdownManager;
import cn.vallaren.shengqian.view.list.XListView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GrossSalesFragment extends BaseListFragment{
	/**
	 * 小时
	 */
	private TextView firstHourText;
	private TextView secondHourText;
	private LinearLayout hourUnit;
	/**
	 *分钟
	 */
	private TextView firstMinText;
	private TextView secondMinText;
	private LinearLayout minUnit;
	/**
	 * 秒
	 */
	private TextView firstSecText;
	private TextView secondSecText;
	/**
	 * The one CountdownItem this list has registered with CountdownManager; startCountDown and
	 * onDetachedFromWindow take it out before replacing it or leaving.
	 */
	private CountdownItem countDown;
	
	/**
	 * Compile-time constants, so getFunView can use them as switch case labels;
	 * getFunViewTypeCount reports these two types to the list.
	 */
	private final int itemViewType = 0;
	private final int loadingViewType = 1;
	private BaseFragment.PageAdapter adapter;
	/**
	 * 列表头
	 */
	private LinearLayout headerLayout;
	private XListView goodsList;
	private int saleMode = 0;//0：即将售罄；1：：即将开抢
	private List<LimitSaleGoods> goods;
	/**
	 * Page to request next, starting at 1; onRefresh resets it, onLoadMore advances it and
	 * stopFailedPage gives a failed load-more back.
	 */
	private int page = 1;
	/**
	 * Rows asked per page; a reply with fewer rows than this marks the end of the list.
	 */
	private int pageSize = 20;
	private LinearLayout containerLayout;
	   
	/**
	 * Built from a Context and an optional AttributeSet, as a view is; set-up work happens in
	 * initViews.
	 */
	public GrossSalesFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrossSalesFragment(Context context) {
		super(context);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		goods = new ArrayList<LimitSaleGoods>();
		containerLayout = findView(R.id.fragmentContainer);
		goodsList = findView(R.id.goodsList);
		// Load-more starts off and is only turned on by handleResult once a full page has arrived.
		goodsList.setPullLoadEnable(false);
		goodsList.setPullRefreshEnable(true);
		goodsList.setXListViewListener(this);
		
		adapter = new BaseFragment.PageAdapter();
		goodsList.setAdapter(adapter);
		headerLayout = findView(R.id.listHeader);
		findTimeViews();
	}

	/**
	 * Looks up the six digit views and two unit layouts that every CountdownItem built by
	 * startCountDown writes into, so it must run before the first reply.
	 */
	private void findTimeViews(){
		firstHourText = findView(R.id.firstHour);
		secondHourText = findView(R.id.secondHour);		
		firstMinText = findView(R.id.firstMin);
		secondMinText = findView(R.id.secondMin);
		firstSecText = findView(R.id.firstSec);
		secondSecText = findView(R.id.secondSec);
		hourUnit = findView(R.id.hourUnit);
		minUnit = findView(R.id.minUnit);
	}
	private void startCountDown(long lastTime){
		// The previous holder leaves first, so the one in the manager is always countDown.
		CountdownManager.getInstance().removeItem(countDown);
		countDown = new CountdownItem(firstHourText,secondHourText,hourUnit,firstMinText,secondMinText,minUnit,firstSecText,secondSecText);
		countDown.setRemainingTime(lastTime);
		countDown.setIndex(1);
		CountdownManager.getInstance().addItem(countDown);
		// The listener is called as the time changes; only a remaining time of zero or less acts
		// on it.
		countDown.setListener(new CountdownItem.TimeListener() {
		
			@Override
			public void onTimeChanged(long remainingTime) {
				// 倒计时结束后停止计时并重新加载列表
				if(remainingTime <= 0){
					// The finished item leaves the manager before the reload, since the reply will
					// register a fresh one through startCountDown.
					CountdownManager.getInstance().removeItem(countDown);
					((SalesActivity)activity).refreshPreviousTab();
					onRefresh();
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		// The screen is gone: its countdown leaves the manager, so it no longer ticks or reloads.
		CountdownManager.getInstance().removeItem(countDown);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLoadPage(int actionType) {
		// actionType is not read; the request is shaped only by page, pageSize and saleMode.
		TaskCallback callback = CallbackFactory.forFragment(this);
		HomeLogic.reqLimitList(page, pageSize, saleMode, callback, activity);
	}
	
	@Override
	public void handleResult(ResponseResult result) {
		// Clearing refreshing first lets the next onLoadMore through, whatever this reply holds.
		refreshing = false;
		// A missing reply or an empty body counts as a failed page.
		if(result == null || StringUtils.isEmpty(result.getBody())){
			stopFailedPage();
			return;
		}
		LimitSaleModel limitSaleModel = JsonUtils.fromJson(result.getBody(), LimitSaleModel.class);
		// If the body cannot be parsed, the header is hidden and the list is left as it was.
		if(limitSaleModel == null){
			headerLayout.setVisibility(View.GONE);
			stopFailedPage();
			return;
		}
		// pageCount 2 marks a refresh and page 1 a first load, so in both the old rows go before
		// new ones are added, while a load-more (pageCount 1, page above 1) appends. Example:
		// after two pages of 20, onRefresh sets page 1 and pageCount 2, so the reply clears 40
		// rows and adds the fresh first page.
		if((pageCount == 2 && goods != null) || (page == 1 && goods != null)){
			goods.clear();
		}
		LimitSaleGoodsContent goodsContent = limitSaleModel.getContent();
		if(goodsContent != null){
			headerLayout.setVisibility(View.VISIBLE);
			((SalesActivity)activity).showTimeSpans(goodsContent.getTitle());
			// Each successful response replaces the countdown holder on the same time views.
			startCountDown(goodsContent.getLastTime());
			// The row count decides the footer: none, or fewer than pageSize, means the end, so
			// loadingMore goes true and pull-up is turned off. A full page keeps pull-up on for
			// page+1. Example: 12 rows with pageSize 20 end the list.
			if(goodsContent.getSecKillGoodsList().isEmpty()){
				loadingMore = true;
				goodsList.setPullLoadEnable(false);
			}else{
				goods.addAll(goodsContent.getSecKillGoodsList());
				if(goodsContent.getSecKillGoodsList().size() < pageSize){
					loadingMore = true;
					goodsList.setPullLoadEnable(false);
				}else{
					loadingMore = false;
					goodsList.setPullLoadEnable(true);
				}
			}
		}
		// Runs for every parsed reply, including one with no content, so both indicators stop and
		// the adapter recounts goods.
		stopListRefresh();
	}
	
	/**
	 * A reply that failed, was empty or did not parse: a load-more gives its page back, so the
	 * next one asks for it again, and the refresh and load-more indicators stop.
	 */
	private void stopFailedPage() {
		if(pageCount == 1)
			page--;
		stopListRefresh();
	}

	/**
	 * Stops both list indicators and asks the adapter to rebuild its rows from goods and
	 * loadingMore.
	 */
	private void stopListRefresh() {
		goodsList.stopRefresh();
		goodsList.stopLoadMore();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_sales;
	}

	@Override
	public void onRefresh() {
		page = 1;
		pageCount = 2;
		onLoadPage(0);
	}
	
	@Override
	public void onLoadMore() {
		// loadingMore true means no further page exists, and refreshing true means a load-more
		// reply is pending, so either blocks a second request; pageCount 1 lets stopFailedPage
		// undo the page++ if the reply fails.
		if(loadingMore || refreshing)
			return;
		refreshing = true;
		page++;
		pageCount = 1;
		onLoadPage(0);
	}	

	@Override
	public void show() {
		// The container is shown only if initViews has already found it.
		if(containerLayout!= null)
			containerLayout.setVisibility(View.VISIBLE);
		super.show();
	}

	/**
	 * 显示该fragment，数据尚未加载时请求数据
	 */
	public void showFragment() {
		setVisibility(View.VISIBLE);
		// A request is made only while goods has not been created.
		if(goods == null){
			onLoadPage(0);
		}
	}

	@SuppressLint("StringFormatInvalid" )
	@SuppressWarnings("deprecation")
	private View bindItemView(final ViewHolder holder, View view, int position, ViewGroup parent) {
		// Nothing is bound when the list is empty or starts with null; the recycled view is
		// returned unchanged.
		if(goods == null || goods.isEmpty()||goods.get(0) == null)
			return view;
		final LimitSaleGoods item = goods.get(position);
		Glide.with(activity).load(item.getItemMainImg()).apply(ImageLoader.getOptions(2)).into(holder.goodsImg);
		// Percent 100 marks a sold-out item: its overlay shows, both price texts take the sold-out
		// color and the coupon views are disabled.
		final boolean soldOut = item.getPercent() == 100;
		holder.salesOverLayout.setVisibility(soldOut ? View.VISIBLE : View.GONE);
		holder.couponPriceText.setTextColor(activity.getResources().getColor(soldOut ? R.color._666666 : R.color._E01A3B));
		holder.priceUnitText.setTextColor(activity.getResources().getColor(soldOut ? R.color._666666 : R.color._E01A3B));
		holder.couponBgLayout.setEnabled(!soldOut);
		holder.couponValueText.setEnabled(!soldOut);
		holder.couponUnitText.setEnabled(!soldOut);
		holder.titleText.setText(item.getItemName());
		holder.salePriceText.setText(""+item.getItemPrice());

		// Upcoming-sale mode: a stock count and a remind toggle replace the progress bar, and the
		// sold-out overlay stays hidden.
		if(saleMode == 1){//即将开抢
			holder.onSalesLayout.setVisibility(View.GONE);
			holder.nextSalesLayout.setVisibility(View.VISIBLE);
			holder.salesOverLayout.setVisibility(View.GONE);
			holder.repertoryText.setText(String.format(getResources().getString(R.string.repertory),""+item.getRemain()));
			if(item.isRemind()){
				holder.remainMeText.setBackgroundResource(R.drawable.bg_cancel_remain_me);
				holder.remainMeText.setText(getResources().getString(R.string.cancel_remain_me));
			}else{
				holder.remainMeText.setText(getResources().getString(R.string.remain_me));
				holder.remainMeText.setBackgroundResource(R.drawable.bg_remain_me);
			}
			holder.remainMeText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends 0 to cancel an existing reminder and 1 to set one. Only a reply that
					// parses with code 200 flips isRemind and the button's text, background and
					// color, so a failed call leaves the row as it was.
					HomeLogic.reqLimitSaleNotice(item.getId(), item.isRemind() ? 0 : 1, new TaskCallback() {
						
						@SuppressLint("NewApi")
						@SuppressWarnings("deprecation")
						@Override
						public void taskFinished(ResponseResult result) {
							BaseModel model = JsonUtils.fromJson(result.getBody(), BaseModel.class);
							if(model != null && model.getCode() == 200){
								if(!item.isRemind()){
									item.setRemind(true);
									holder.remainMeText.setBackgroundResource(R.drawable.bg_cancel_remain_me);
									holder.remainMeText.setText(getResources().getString(R.string.cancel_remain_me));
									holder.remainMeText.setTextColor(getResources().getColor(R.color._8e8e8e));
								}else{
									item.setRemind(false);
									holder.remainMeText.setText(getResources().getString(R.string.remain_me));
									holder.remainMeText.setBackgroundResource(R.drawable.bg_remain_me);
									holder.remainMeText.setTextColor(getResources().getColor(R.color._E01A3B));
								}
							}
						}
					}, activity);
				}
			});
		}else{
			holder.onSalesLayout.setVisibility(View.VISIBLE);
			holder.nextSalesLayout.setVisibility(View.GONE);
			// In selling mode the bar has three states: full at 100, empty at 0, and a partial
			// fill in between.
			boolean nothingSold = item.getPercent() == 0 ;
			if(soldOut){
				holder.background.setBackgroundResource(R.drawable.bg_rate_full);
				holder.rateTipText.setText(String.format(getResources().getString(R.string.rate), item.getPercent())+"%");
				holder.rateTipText.setTextColor(getResources().getColor(R.color.white));
				holder.saleStatusText.setText(getResources().getString(R.string.sales_over));
				holder.selectedView.setVisibility(View.GONE);
			}else if(nothingSold){
				holder.background.setBackgroundResource(R.drawable.bg_rate_empty);
				holder.rateTipText.setText(String.format(getResources().getString(R.string.rate), item.getPercent())+"%");
				holder.rateTipText.setTextColor(getResources().getColor(R.color._E01A3B));
				holder.saleStatusText.setText(String.format(getResources().getString(R.string.sale_status), 0+""));
				holder.selectedView.setVisibility(View.GONE);
			}else{
				holder.background.setBackgroundResource(R.drawable.bg_rate_unselected);
				// The fill is the percent share of an 80dp track, converted to pixels first; with
				// 80dp as 160px and 45 percent the width is 72px.
				int rateWidth = (int)(DensityUtils.dip2px(activity, 80.0F)*item.getPercent()*0.01);
				FrameLayout.LayoutParams rateParams = new FrameLayout.LayoutParams(rateWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				holder.selectedView.setLayoutParams(rateParams);
				holder.selectedView.setBackgroundResource(R.drawable.bg_rate_selected);
				holder.rateTipText.setText(String.format(getResources().getString(R.string.rate), item.getPercent())+"%");
				holder.rateTipText.setTextColor(getResources().getColor(R.color.white));
				// The sold count shown is total minus remain, so total 50 with remain 12 shows 38.
				holder.saleStatusText.setText(String.format(getResources().getString(R.string.sale_status), item.getTotal()-(item.getRemain())+""));
				holder.selectedView.setVisibility(View.VISIBLE);
			}
			
		}
		// A coupon text with 满 before 减 is split into a condition and an amount: "满99减20" gives
		// condition "99" and number "20". When 减 is missing, indexOf returns -1, the check fails
		// and the raw text goes to the price view.
		if(item.getCouponPrice().contains("满") && item.getCouponPrice().indexOf("满") < item.getCouponPrice().indexOf("减")){
			int index_man = item.getCouponPrice().indexOf("满");
			int index_jian = item.getCouponPrice().indexOf("减");
			String condition = item.getCouponPrice().substring(index_man+1, index_jian);
			String rest = item.getCouponPrice().substring(index_jian, item.getCouponPrice().length());
			String num = "";
			// rest starts at 减, so dropping its first character leaves the amount; "满99减" gives an
			// empty number.
			if(!StringUtils.isEmpty(rest)){
				num = rest.substring(1, rest.length());			
			}
			holder.couponConditionText.setText(condition);
			holder.couponNumText.setText(num);
			holder.couponDescLayout.setVisibility(View.VISIBLE);
			holder.couponPriceLayout.setVisibility(View.GONE);
		}else{
			holder.couponPriceText.setText(""+item.getCouponPrice());
			holder.couponDescLayout.setVisibility(View.GONE);
			holder.couponPriceLayout.setVisibility(View.VISIBLE);
		}
		holder.couponValueText.setText(""+item.getCouponValueNum());
		// The listener is set on every bind, so a recycled row opens the item it now shows; a
		// sold-out item only shows a toast.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(soldOut){
					ToastUtil.showToast(activity, getResources().getString(R.string.tip_sale_over));
					return;
				}
				// Any exception while building or handing over the jump is printed, and the tap
				// then does nothing more.
				try{
					JumpModel jumpModel = new JumpModel();
					jumpModel.setSaleCouponType(item.getType());
					jumpModel.setProductId(item.getProductId());
					jumpModel.setShopId(item.getShopId());
					jumpModel.setSaleGoodsId(item.getId());
					((BaseActivity)activity).jumpTo(jumpModel, 9);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	@Override
	protected int getFunItemViewType(int position) {
		// The last position, currentPage - 1, is the footer; with 20 goods, currentPage is 21 and
		// position 20 is the footer. This relies on getFunCount having set currentPage first.
		return currentPage -1 == position ? loadingViewType : itemViewType;
	}

	@Override
	protected int getFunCount() {
		// currentPage here holds the row count: the goods plus one footer, or 0 with no goods, so
		// an empty list shows no footer either.
		if(goods == null || goods.isEmpty()){
			currentPage = 0;
		}else{
			currentPage = goods.size()+1;
		}
		return currentPage;
	}

	@Override
	protected int getFunViewTypeCount() {
		return 2;
	}


	/**
	 * One holder shared by all rows and reassigned on each getFunView call; it only refers to the
	 * row being built at that moment.
	 */
	private ViewHolder holder;

	@Override
	protected View getFunView(int position, View view, ViewGroup parent) {
		int viewType = getFunItemViewType(position);
		// A new view gets a holder for its type, stored as its tag; a recycled view hands back its
		// tag, which matches because the list knows both view types.
		if(view == null){
			holder = new ViewHolder();
			switch (viewType) {
			case itemViewType:
				view = LayoutInflater.from(activity).inflate(R.layout.item_limit_goods_sale, parent, false);
				holder.goodsImg = view.findViewById(R.id.goodsImg);
				holder.salesOverLayout = view.findViewById(R.id.salesOver);
				holder.titleText = view.findViewById(R.id.title);
				holder.salePriceText = view.findViewById(R.id.salePrice);
				holder.couponPriceText = view.findViewById(R.id.couponPrice);
				holder.background = view.findViewById(R.id.bg);
				holder.selectedView = view.findViewById(R.id.selected);
				holder.rateTipText = view.findViewById(R.id.rateTip);
				holder.saleStatusText = view.findViewById(R.id.saleStatus);
				holder.couponValueText = view.findViewById(R.id.couponValue);
				holder.platFormText = view.findViewById(R.id.platForm);
				holder.onSalesLayout = view.findViewById(R.id.onSales);
				holder.nextSalesLayout = view.findViewById(R.id.nextSales);
				holder.repertoryText =view.findViewById(R.id.repertory);
				holder.remainMeText = view.findViewById(R.id.remainMe);
				holder.couponDescLayout = view.findViewById(R.id.couponDescLinear);
				holder.couponPriceLayout = view.findViewById(R.id.couponPriceLinear);
				holder.couponConditionText = view.findViewById(R.id.couponCondition);
				holder.couponNumText = view.findViewById(R.id.couponNum);
				holder.priceUnitText = view.findViewById(R.id.priceUnit);
				holder.couponBgLayout = view.findViewById(R.id.couponBgLinear);
				holder.couponUnitText = view.findViewById(R.id.couponUnit);
				break;
			case loadingViewType:
				view = inflater.inflate(R.layout.list_bom_load, parent, false);
				holder.loadingImg = view.findViewById(R.id.loading);
				holder.tipText = view.findViewById(R.id.tx_notip);
				break;
			}
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		switch (viewType) {
		case itemViewType:
			view = bindItemView(holder, view, position, parent);
			break;
		case loadingViewType:
			// tipText is set only in the footer branch above, so an item holder is never bound as
			// a footer.
			if(holder.tipText != null){
				// loadingMore true shows the tip and stops the spinner, since no page is coming;
				// false keeps the spinner turning while the next page may load.
				if(loadingMore){
					holder.tipText.setVisibility(View.VISIBLE);
					holder.loadingImg.setVisibility(View.GONE);
					holder.loadingImg.clearAnimation();
				}else{
					holder.tipText.setVisibility(View.GONE);
					holder.loadingImg.setVisibility(View.VISIBLE);
					startRotateAnimation(holder.loadingImg);
				}
			}
			break;
		}
		return view;
	}

	/**
	 * Holds the views of one row: an item row fills every field but loadingImg and tipText, and a
	 * footer row fills only those two.
	 */
	public static class ViewHolder{
		private ImageView goodsImg;
		private FrameLayout salesOverLayout;
		private TextView titleText;
		private TextView salePriceText;
		private TextView couponPriceText;
		private View background;
		private View selectedView;
		private TextView rateTipText;
		private TextView saleStatusText;
		private TextView couponValueText;
		private TextView platFormText;
		private LinearLayout onSalesLayout;
		private LinearLayout nextSalesLayout;
		private TextView repertoryText;
		private TextView remainMeText;
		private LinearLayout couponPriceLayout;
		private LinearLayout couponDescLayout;
		private LinearLayout couponBgLayout;
		private TextView couponConditionText;
		private TextView couponNumText;
		private TextView priceUnitText;
		private TextView couponUnitText;
		private ImageView loadingImg;
		private TextView tipText;
	}
}
