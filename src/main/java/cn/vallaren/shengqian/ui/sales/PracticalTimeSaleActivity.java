/*
 * Shows a paged list of goods under a header with a countdown. The first 10 goods get one ranked
 * row each, later goods are paired two per row, and a footer row reports whether more pages can
 * load. loadData requests the current page, handleResult parses the JSON reply into goods and
 * content, and getListCount, getDefaultViewType and getListItemView turn goods into list rows. The
 * fields page, itemCount, loading and refreshing are shared by refresh, loadMore and handleResult,
 * so a reload or a next page must go through those methods. When the countdown reaches zero, the
 * list reloads from page 1.
 */
package cn.vallaren.shengqian.ui.sales;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ChannelUtil;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.model2.CountdownItem;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.model.home.RealTimeGood;
import cn.vallaren.shengqian.model.home.RealTimeGoodsModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.BaseListActivity;
import cn.vallaren.shengqian.view.CountdownManager;
import cn.vallaren.shengqian.view.IconfontTextView;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.list.XListView;

import java.util.ArrayList;
import java.util.List;

public class PracticalTimeSaleActivity extends BaseListActivity {
	/**
	 * Outer-instance reference, used as the Context and the click target inside the anonymous
	 * listeners below, where this would mean the listener.
	 */
	private PracticalTimeSaleActivity activity = PracticalTimeSaleActivity.this;

	/**
	 * All goods loaded so far, in reply order. List rows index into it, so it is cleared only for
	 * page 1 or a full reload.
	 */
	private List<RealTimeGood> goods = new ArrayList<>();
	/**
	 * Page sent by loadData; refresh resets it to 1 and loadMore raises it by one before each
	 * request.
	 */
	private int page = 1;
	/**
	 * A reply with fewer goods than this is taken as the last page.
	 */
	private int pageSize = 20;

	/**
	 * Digit and unit views of the header countdown, filled by createHeaderView and handed to the
	 * CountdownItem in startCountDown.
	 */
	private TextView firstHour;
	private TextView secondHour;
	private TextView hourUnit;

	private TextView firstMin;
	private TextView secondMin;
	private TextView minUnit;

	private TextView firstSec;
	private TextView secondSec;
	private TextView secondsUnit;

	private BaseActivity.ItemAdapter adapter;
	private LinearLayout countDown;

	private XListView listView;
	/**
	 * Last parsed reply content. startCountDown reads its remaining time, so no countdown can
	 * start before a reply has arrived.
	 */
	private RealTimeGoodsModel.RealTimeGoodContent content;
	/**
	 * Non-null while a countdown is registered with CountdownManager. It is reset to null on
	 * expiry so a later header bind can start a new one.
	 */
	private CountdownItem countDownTimer;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the header and keeps its countdown views in fields. All nine digit and unit views
	 * start GONE; startCountDown passes them to a CountdownItem and makes the countDown container
	 * visible.
	 */
	private View createHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.header_real_time_sale, null);
		firstHour = view.findViewById(R.id.firstHour);
		secondHour = view.findViewById(R.id.secondHour);
		hourUnit = view.findViewById(R.id.hourUnit);
		firstMin = view.findViewById(R.id.firstMin);
		secondMin = view.findViewById(R.id.secondMin);
		minUnit = view.findViewById(R.id.minUnit);
		firstSec = view.findViewById(R.id.firstSec);
		secondSec = view.findViewById(R.id.secondSec);
		secondsUnit = view.findViewById(R.id.secondsUnit);
		countDown = view.findViewById(R.id.countDown);
		firstHour.setVisibility(View.GONE);
		secondHour.setVisibility(View.GONE);
		hourUnit.setVisibility(View.GONE);
		firstMin.setVisibility(View.GONE);
		secondMin.setVisibility(View.GONE);
		minUnit.setVisibility(View.GONE);
		firstSec.setVisibility(View.GONE);
		secondSec.setVisibility(View.GONE);
		secondsUnit.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Pull-to-load starts disabled, and only handleResult turns it on, after a full page arrives.
	 * Pull-to-refresh is on and this activity is the list listener.
	 */
	@Override protected void initView() {
		((TextView) (findView(R.id.title))).setText(getResources().getString(R.string.real_sale));
		findView(R.id.closed).setOnClickListener(activity);
		listView = findView(R.id.goodsList);
		adapter = new BaseActivity.ItemAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setDivider(null);
		ViewHelper.recordClickLog("YQ03");
	}

	@Override protected void loadData(int flags) {
		// The flags argument is unused: the page sent is the field page, so refresh and loadMore
		// set it before calling here.
		HomeLogic.reqRealSals(page, CallbackFactory.forActivity(this), null);
	}

	@Override public void handleResult(ResponseResult responseResult) {
		// Clearing loading first lets loadMore run again, even after a failed reply. The
		// refreshing flag set below means no further page: true blocks loadMore and makes the
		// footer show its tip.
		loading = false;
		// A missing or empty body, one that does not parse, or one without content takes the
		// failure branch below.
		RealTimeGoodsModel realTimeGoodsModel = responseResult == null ? null : JsonUtils.fromJson(responseResult.getBody(), RealTimeGoodsModel.class);
		if (realTimeGoodsModel != null && realTimeGoodsModel.getContent() != null) {
			content = realTimeGoodsModel.getContent();
			List<RealTimeGood> datas = content.getList();
			// itemCount 2 marks a full reload from refresh, so old goods are dropped
			// before the new page is added.
			if (itemCount == 2 || page == 1) {
				goods.clear();
			}
			if (datas != null && !datas.isEmpty()) {
				goods.addAll(datas);
				// With pageSize 20, a reply of 20 goods keeps paging on, while a reply of 13 marks
				// the last page and turns pull-to-load off.
				if (datas.size() < pageSize) {
					refreshing = true;
					listView.setPullLoadEnable(false);
				} else {
					refreshing = false;
					listView.setPullLoadEnable(true);
				}
			} else {
				// An empty page also ends paging; if it was page 1, goods stays empty after the
				// clear above.
				refreshing = true;
				listView.setPullLoadEnable(false);
			}
			stopListLoading();
		} else {
			// The goods already shown are kept, and paging stays off until a later successful
			// reply turns it back on.
			listView.setPullLoadEnable(false);
			stopListLoading();
		}
	}

	private void startCountDown() {
		if (content != null && countDownTimer == null) {
			long remainSeconds = content.getLastTime();
			// getListItemView calls this for each header bind; a holder is created only when none is
			// counting, i.e. first and after the time ran out.
			countDownTimer = new CountdownItem(firstHour, secondHour, hourUnit, firstMin, secondMin, minUnit, firstSec, secondSec, secondsUnit);
			countDownTimer.setRemainingTime(remainSeconds);
			countDownTimer.setIndex(2);
			// On reaching zero the list reloads from page 1, and the item is unregistered and
			// cleared, so a later header bind can register a fresh countdown.
			countDownTimer.setListener(new CountdownItem.TimeListener() {
				@Override public void onTimeChanged(long time) {
					if (time <= 0) {
						refresh();
						CountdownManager.getInstance().removeItem(countDownTimer);
						countDownTimer = null;
					}
				}
			});
			CountdownManager.getInstance().addItem(countDownTimer);
			countDown.setVisibility(View.VISIBLE);
		}
	}

	@Override protected int getLayoutId() {
		return R.layout.activity_real_time_sale;
	}

	/**
	 * Page 1 with itemCount 2 makes handleResult replace goods. Clearing refreshing lets loadMore
	 * run again and makes the footer show the spinner.
	 */
	@Override public void refresh() {
		page = 1;
		itemCount = 2;
		refreshing = false;
		loadData(0);
	}

	/**
	 * Loads the next page only when more pages may exist and no request is running; loading is
	 * set before the request so a repeat call cannot ask for the same page twice.
	 */
	@Override public void loadMore() {
		if (!refreshing && !loading) {
			loading = true;
			itemCount = 1;
			page = page + 1;
			loadData(0);
		}
	}

	/**
	 * Ends both pull animations and redraws the list so rows are rebuilt from the current goods.
	 */
	private void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	private View bindGoodsItemView(ViewHolder holder, View convertView, int position, ViewGroup parent) {
		bindGoodsItem(holder, convertView, position);
		return convertView;
	}

	@SuppressLint("SetTextI18n")
	private void bindGoodsItem(ViewHolder holder, View v, int position) {
		// A double row can name an index one past the end when the goods count is odd;
		// getDoubleRowView then hides that half.
		if (position + 1 <= goods.size()) {
			if (position >= 10 && position % 2 != 0) {
				final RealTimeGood good = goods.get(position);
				ImageLoader.loadUrl(holder.goodsImg2, good.getItemMainImg(), activity, 2);
				holder.goodsTitle2.setText(good.getItemName());
				holder.price2.setText(good.getItemPrice());
				// Type 1 picks the taobao price label and type 2 the tmall one; null or any other
				// value leaves the label untouched.
				if (good.getPlatformType() != null) {
					if (good.getPlatformType() == 1) {
						holder.platformPrice2.setText(getResources().getString(R.string.taobao_price));
					} else if (good.getPlatformType() == 2) {
						holder.platformPrice2.setText(getResources().getString(R.string.tmall_price));
					}
				}
				holder.salesNum2.setText(good.getItemMonthSale() + "");
				holder.couponPrice2.setText(good.getCouponPrice());
				holder.couponValue2.setText(good.getCouponValueNum() + "");
				holder.secondItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumpModel jumpModel = new JumpModel();
						jumpModel.setProductId(good.getProductId());
						jumpModel.setCouponType(good.getCouponType());
						activity.jumpTo(jumpModel, 3);
					}
				});
			} else {
				final RealTimeGood good = goods.get(position);
				ImageLoader.loadUrl(holder.goodsImg, good.getItemMainImg(), activity, 2);
				holder.goodsTitle.setText(good.getItemName());
				holder.price.setText(good.getItemPrice());
				if (good.getPlatformType() != null) {
					if (good.getPlatformType() == 1) {
						if (position < 10) {
							holder.platformIcon.setText(getResources().getString(R.string.taobao));
						}
						holder.platformPrice.setText(getResources().getString(R.string.taobao_price));
					} else if (good.getPlatformType() == 2) {
						if (position < 10) {
							holder.platformIcon.setText(getResources().getString(R.string.tmall));
						}
						holder.platformPrice.setText(getResources().getString(R.string.tmall_price));
					}
				}
				if (position < 10) {
					holder.salesNum.setText("销量:" + good.getItemMonthSale());
				} else {
					holder.salesNum.setText(good.getItemMonthSale() + "");
				}
				holder.couponPrice.setText(good.getCouponPrice());
				holder.couponValue.setText(good.getCouponValueNum() + "");
				if (position < 10) {
					// topRankIcons is indexed by the goods index, so it needs at least 10 entries.
					ImageLoader.loadResource(holder.iconLevel, ChannelUtil.topRankIcons[position], activity, 2);
				}
				if (position < 10) {
					// Index 9 is the last single row, so its divider is hidden before the paired
					// rows start.
					if (position == 9) {
						holder.bottomDivider.setVisibility(View.GONE);
					} else {
						holder.bottomDivider.setVisibility(View.VISIBLE);
					}
				}
				// Left halves of double rows take clicks on firstItem, single rows on the whole
				// container. Each click opens the good through jumpTo with its product id and
				// coupon type.
				if (position >= 10) {
					holder.firstItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JumpModel jumpModel = new JumpModel();
							jumpModel.setProductId(good.getProductId());
							jumpModel.setCouponType(good.getCouponType());
							activity.jumpTo(jumpModel, 3);
						}
					});
				} else {
					holder.container.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JumpModel jumpModel = new JumpModel();
							jumpModel.setProductId(good.getProductId());
							jumpModel.setCouponType(good.getCouponType());
							activity.jumpTo(jumpModel, 3);
						}
					});
				}
			}
		}
	}

	/**
	 * position is the list row minus the header, always 10 or more here, and it maps to goods
	 * 2*position-10 and the one after. Example: list row 12 gives position 11 and goods 12 and 13.
	 * With 13 goods that second index is past the end, so the right half is made INVISIBLE and
	 * keeps its space.
	 */
	private View getDoubleRowView(ViewHolder holder, View v, int position, ViewGroup parent) {
		if (position >= 10) {
			bindGoodsItem(holder, v, 2 * position - 10);
			bindGoodsItem(holder, v, 2 * position - 10 + 1);
			holder.secondItem.setVisibility(2 * position - 10 + 1 < goods.size() ? View.VISIBLE : View.INVISIBLE);
		}
		return v;
	}

	@Override protected void onDestroy() {
		// The countdown leaves the manager with the screen, so it no longer ticks or reloads.
		CountdownManager.getInstance().removeItem(countDownTimer);
		super.onDestroy();
	}

	/**
	 * Views looked up once per inflated row and stored as its tag. Single rows fill the plain
	 * fields plus platformIcon, bottomDivider and container. Double rows fill the plain fields
	 * plus the fields ending in 2, firstItem and secondItem. The footer fills loadingImg and
	 * noTipText, and the header holder stays empty.
	 */
	public static class ViewHolder {
		public ImageView goodsImg;
		public ImageView iconLevel;
		public TextView goodsTitle;
		public IconfontTextView platformIcon;
		public TextView platformPrice;
		public TextView price;
		public TextView salesNum;
		public TextView couponPrice;
		public TextView couponValue;
		public ImageView loadingImg;
		public TextView noTipText;
		public ImageView goodsImg2;
		public TextView goodsTitle2;
		public TextView platformPrice2;
		public TextView price2;
		public TextView salesNum2;
		public TextView couponPrice2;
		public TextView couponValue2;
		private View bottomDivider;
		private LinearLayout firstItem;
		private LinearLayout secondItem;
		private LinearLayout container;
	}

	// Rows: header, the first 10 goods one per row, the rest two per row, then the footer
	@Override protected int getListCount() {
		if (goods == null || goods.isEmpty()) {
			// With no goods the count is 1, so the only row is index 0, which getDefaultViewType
			// treats as the header.
			pageIndex = 1;
		} else if (goods.size() <= 10) {
			pageIndex = goods.size() + 2;
		} else {
			// Example: 15 goods leave 5 extra, an odd count, so 2 + 2 + 10 + 1 = 15 rows: header,
			// 10 single rows, 3 double rows and the footer. With 14 goods the count is 14, with 2
			// double rows.
			boolean evenExtra = (goods.size() - 10) % 2 == 0;
			if (!evenExtra) {
				pageIndex = 2 + (goods.size() - 10) / 2 + 10 + 1;
			} else {
				pageIndex = 2 + (goods.size() - 10) / 2 + 10;
			}
		}
		// The count is kept in pageIndex so getDefaultViewType can put the footer at the last
		// index.
		return pageIndex;
	}

	@Override protected int getItemViewTypeCount() {
		return 4;
	}

	// 3: header, 2: footer, 1: double row, 0: single row
	@Override protected int getDefaultViewType(int index) {
		if (index == 0) {
			return 3;
		} else if (pageIndex - 1 == index) {
			return 2;
		} else if (index >= 11) {
			return 1;
		}
		return 0;
	}

	/**
	 * Shared holder field, reassigned on every getListItemView call; it is only meaningful within one
	 * call.
	 */
	private PracticalTimeSaleActivity.ViewHolder holder;

	/**
	 * Inflates a row only when no recycled view is given and stores its holder as the tag. On
	 * reuse it reads the tag back, assuming the recycled view has the same type. Single and double
	 * rows then shift position down by one for the header. The footer shows its tip when
	 * refreshing is true and a spinning loader otherwise. The header starts the countdown if none
	 * is running.
	 */
	@Override protected View getListItemView(int position, View convertView, ViewGroup parent) {
		View view;
		final int viewType = getDefaultViewType(position);
		if (convertView == null) {
			holder = new PracticalTimeSaleActivity.ViewHolder();
			switch (viewType) {
				case 0:
					convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_result_new, parent, false);
					holder.goodsImg = convertView.findViewById(R.id.goodsImg);
					holder.iconLevel = convertView.findViewById(R.id.iconLevel);
					holder.goodsTitle = convertView.findViewById(R.id.goodsTitle);
					holder.platformIcon = convertView.findViewById(R.id.platForm);
					holder.platformPrice = convertView.findViewById(R.id.platFormPrice);
					holder.price = convertView.findViewById(R.id.price);
					holder.salesNum = convertView.findViewById(R.id.salesNum);
					holder.couponPrice = convertView.findViewById(R.id.couponPrice);
					holder.couponValue = convertView.findViewById(R.id.couponValue);
					holder.bottomDivider = convertView.findViewById(R.id.bottomDivide);
					holder.container = convertView.findViewById(R.id.container);
					break;
				case 1:
					convertView = LayoutInflater.from(activity).inflate(R.layout.layout_item_real_vertical, parent, false);
					holder.goodsImg = convertView.findViewById(R.id.goodsImg);
					holder.iconLevel = convertView.findViewById(R.id.iconLevel);
					holder.goodsTitle = convertView.findViewById(R.id.goodsTitle);
					holder.platformPrice = convertView.findViewById(R.id.platFormPrice);
					holder.price = convertView.findViewById(R.id.price);
					holder.salesNum = convertView.findViewById(R.id.salesNum);
					holder.couponPrice = convertView.findViewById(R.id.couponPrice);
					holder.couponValue = convertView.findViewById(R.id.couponValue);
					holder.firstItem = convertView.findViewById(R.id.firstItem);
					holder.goodsImg2 = convertView.findViewById(R.id.goodsImg2);
					holder.goodsTitle2 = convertView.findViewById(R.id.goodsTitle2);
					holder.platformPrice2 = convertView.findViewById(R.id.platFormPrice2);
					holder.price2 = convertView.findViewById(R.id.price2);
					holder.salesNum2 = convertView.findViewById(R.id.salesNum2);
					holder.couponPrice2 = convertView.findViewById(R.id.couponPrice2);
					holder.couponValue2 = convertView.findViewById(R.id.couponValue2);
					holder.secondItem = convertView.findViewById(R.id.secondItem);
					break;
				case 2:
					convertView = layoutInflater.inflate(R.layout.list_bom_load, parent, false);
					holder.loadingImg = convertView.findViewById(R.id.loading);
					holder.noTipText = convertView.findViewById(R.id.tx_notip);
					break;
				case 3:
					convertView = createHeaderView();
					break;
			}
			convertView.setTag(holder);
			view = convertView;
		} else {
			holder = (PracticalTimeSaleActivity.ViewHolder) convertView.getTag();
			view = convertView;
		}
		switch (viewType) {
			case 0:
				view = bindGoodsItemView(holder, view, position - 1, parent);
				break;
			case 1:
				view = getDoubleRowView(holder, view, position - 1, parent);
				break;
			case 2:
				// noTipText is set only by the footer layout above.
				if (holder.noTipText != null) {
					if (refreshing) {
						holder.noTipText.setVisibility(View.VISIBLE);
						holder.loadingImg.setVisibility(View.GONE);
						holder.loadingImg.clearAnimation();
					} else {
						holder.noTipText.setVisibility(View.GONE);
						holder.loadingImg.setVisibility(View.VISIBLE);
						startRotateAnimation(holder.loadingImg);
					}
				}
				break;
			case 3:
				startCountDown();
				break;
		}
		return view;
	}
}
