/*
 * Home tab list that first requests a top block of banner, popup and switch data. Each successful
 * top result resets page to 1, requests the first page of daily goods and requests splash loading
 * data. Goods results rebuild or extend the items list shown by HomeAdapter inside an
 * LRecyclerViewAdapter; page advances after each non-empty batch, and load-more asks for the next
 * page. Pull-to-refresh from both the PtrFrameLayout and the LRecyclerView, and the
 * REFRESH_HOME_BY_SALE event, all go through refreshData(). The top result also copies several
 * settings into static UserSession fields and may open one popup dialog.
 */
package cn.vallaren.shengqian.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ActivityStack;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.listener.OnRefreshListener;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.model.brand.BrandShop;
import cn.vallaren.shengqian.model.home.BannerModel;
import cn.vallaren.shengqian.model.home.CouponDailyUpdateModel;
import cn.vallaren.shengqian.model.home.CouponTopModel;
import cn.vallaren.shengqian.model.home.LoadingModel;
import cn.vallaren.shengqian.model.logic.HomeLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.EventActions;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.net.CacheManager;
import cn.vallaren.shengqian.net.PrefsStore;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.FileUtils;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.HeaderView;
import cn.vallaren.shengqian.view.RefreshHeader;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.adapter.HomeAdapter;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeCategoryFragment extends Fragment  implements OnRefreshListener {
	
	private static final String ARG_SHOW_SURPRISE = "param1";
	private static final String ARG_PARAM2 = "param2";

	private boolean showSurprise = false;
	private String paramString;

	private LinearLayout container;
	private LRecyclerView recyclerView;
	private HomeAdapter adapter;
	private List<HomeAdapter.HomeItem> items; // list data
	private PtrFrameLayout refreshLayout;

	private LinearLayout fabLayout;
	private View stickButton, footPrintButton;

	private boolean surpriseShown = false;
	private boolean showPageShown = false;
	private boolean hidden = false;
	private Activity activity;
	private boolean requesting = false;
	private CouponTopModel.CouponTopContent topContent; // "惊喜" 头部model

	private int page = 1;
	
	/**
	 * Stores the arguments in a Bundle so they survive re-creation by the framework; onCreate
	 * reads them back.
	 */
	public static HomeCategoryFragment newInstance(boolean showSurprise, String param2) {
		HomeCategoryFragment fragment = new HomeCategoryFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_SHOW_SURPRISE, showSurprise);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments, showSurprise stays false, so no popup can open, and paramString stays
		// null.
		if (getArguments() != null) {
			showSurprise = getArguments().getBoolean(ARG_SHOW_SURPRISE);
			paramString = getArguments().getString(ARG_PARAM2);
		}
		// Registration lasts from onCreate to onDestroy, which spans longer than the view created
		// in onCreateView.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Order matters: bindViews fills the view fields every later step uses, and initData
		// builds items and the adapter before the first top request can deliver results into them.
		View view = inflater.inflate(R.layout.fragment_home_category_all, container, false);
		bindViews(view);
		initPtr();
		initData();
		initFabState();
		// The first top request passes the Activity as context; refreshes pass null instead.
		loadBanner(getActivity());
		bindClickListeners();
		initScrollListener();
		return view;
	}

	private void bindViews(View view) {
		refreshLayout = view.findViewById(R.id.ptrFrame);
		container = view.findViewById(R.id.container);
		recyclerView = view.findViewById(R.id.recyclerView);
		fabLayout = view.findViewById(R.id.fabLinear);
		stickButton = view.findViewById(R.id.stick);
		footPrintButton = view.findViewById(R.id.footPrint);

	}

	private void initPtr() {
		HeaderView view = new HeaderView(getActivity());
		refreshLayout.setHeaderView(view);
		refreshLayout.addPtrUIHandler(view);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-to-refresh starts only when the list is scrolled to its top.
				return isListAtTop();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshData();
			}
		});
	}

	/**
	 * If UserSession.wasInBackground is set, it clears the flag and posts event 2001 instead of
	 * reloading, so that refresh does not fetch data.
	 */
	private void refreshData(){
		BaseActivity mainActivity = (BaseActivity)getActivity();
		if (UserSession.wasInBackground) {
			UserSession.wasInBackground = false;
			EventBus.getDefault().post(new IntHolder(EventActions.REFRESH_CATEGORY));
		}else {
			// A fresh load restarts from page 1; the goods request itself is sent from
			// handleTopResult once the top block succeeds.
			page = 1;
			loadBanner(null);
		}
	}

	/**
	 * 判断RecyclerView 列表是否在顶部，若是在顶部，开启下拉刷新，否则关闭
	 * @return
	 */
	public boolean isListAtTop() {
		// findViewByPosition() returns null when no child is laid out, for example with an empty
		// adapter; such a list is at its top.
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int firstVisItemPos = layoutManager.findFirstVisibleItemPosition();
		View firstItem = layoutManager.findViewByPosition(firstVisItemPos);
		// Example: a first child whose top is at -12 px gives false, so pulling down scrolls the
		// list instead of refreshing.
		boolean isListAtTop = firstItem == null || firstItem.getTop() >= 0;
		// true means list at top, should enable auto refresh, others
		// should not.
		if (isListAtTop) {
			// Resets the grey background each time the check passes; handleDailyResult sets it
			// transparent once goods arrive.
			container.setBackgroundResource(R.color._f2f2f2);
		}
		return isListAtTop;
	}

	private void initData() {
		page = 1;
		activity = getActivity();
		// items is handed to HomeAdapter below; handleDailyResult changes it in place and then
		// passes it again through setItems.
		items = new ArrayList<>();
		initRecyclerView();
	}

	private void initRecyclerView() {
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(manager);
		recyclerView.setRefreshHeader(new RefreshHeader(getActivity()));
		// init adapter
		adapter = new HomeAdapter(items, getActivity(), this);
		LRecyclerViewAdapter lRecyclerAdapter = new LRecyclerViewAdapter(adapter);
		recyclerView.setAdapter(lRecyclerAdapter);
		// Both this widget's own pull refresh and the surrounding PtrFrameLayout lead to
		// refreshData().
		recyclerView.setPullRefreshEnabled(true);
		recyclerView.setLoadMoreEnabled(true);
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more asks for the current page value, which handleDailyResult has already
				// moved past the last loaded page.
				loadDailyGoods(null);
			}
		});
		recyclerView.setOnRefreshListener(new com.github.jdsjlzx.interfaces.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
	}


	private void initFabState() {
		// The floating buttons start hidden; the scroll listener shows them once the list is
		// scrolled past its first few items.
		fabLayout.setVisibility(View.GONE);
		container.setBackgroundResource(R.color._f2f2f2);
	}

	// bind click listeners
	private void bindClickListeners() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// Scrolls so adapter position 1 sits at the very top with no offset.
					case R.id.stick:
						((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
						break;
					case R.id.footPrint:
						((MainActivity)getActivity()).jumpTo(new JumpModel(), 8);
						break;
					default:
						break;
				}
			}
		};
		stickButton.setOnClickListener(clickListener);
		footPrintButton.setOnClickListener(clickListener);
	}

	/**
	 * 载入广告或惊喜
	 */
	private void loadBanner(Context context){
		TaskCallback taskCallback = new TaskCallback() {
			@Override
			public void taskFinished(ResponseResult responseResult) {
				handleTopResult(responseResult);
			}
		};
		HomeLogic.reqHomeBanner(taskCallback, context);
	}


	/**
	 * 加载每日推荐商品列表
	 */
	private void loadDailyGoods(Context context){
		// Only one goods request runs at a time; a call while one is pending is dropped, not
		// queued, and handleDailyResult clears the flag first thing.
		if (requesting) {
			return;
		}
		requesting = true;
		TaskCallback taskCallback = new TaskCallback() {
			@Override
			public void taskFinished(ResponseResult responseResult) {
				handleDailyResult(responseResult);
			}
		};
		// Sends the current page; handleTopResult resets it to 1 and handleDailyResult advances
		// it.
		HomeLogic.reqHomeGoods("0", page, 1, taskCallback, context);
	}

	private void handleTopResult(ResponseResult responseResult){
		if (refreshLayout != null) {
			// The pull header is released first on every outcome, including failures.
			refreshLayout.refreshComplete();
		}
		if (responseResult == null || TextUtils.isEmpty(responseResult.getBody())) {
			// A null result posts NO_NET_WORK; an empty body only ends paging, with no event.
			if (responseResult == null) {
				EventBus.getDefault().post(new IntHolder(EventActions.NO_NET_WORK));
			}
			recyclerView.setNoMore(true);
			return;
		} else{
			CouponTopModel couponTopModel = JsonUtils.fromJson(responseResult.getBody(), CouponTopModel.class);
			// A code other than 200, or missing content, leaves topContent and the UserSession
			// settings unchanged and stops paging.
			if (couponTopModel.getCode() == 200 && couponTopModel.getContent() != null) {
				topContent = couponTopModel.getContent();
				UserSession.taoBaoJs = topContent.getAndroidTaoBaoJs();
				// baichuanFlag is true only when the flag is present and not "1"; a missing flag
				// gives false.
				if (!TextUtils.isEmpty(topContent.getAndroidBaichuanFlag())) {
					if ("1".equals(topContent.getAndroidBaichuanFlag())) {
						UserSession.baichuanFlag = false;
					} else {
						UserSession.baichuanFlag = true;
					}
				} else {
					UserSession.baichuanFlag = false;
				}
				// These three keep their previous UserSession values when the field is empty,
				// while the two switches below fall back to fixed defaults.
				if (!TextUtils.isEmpty(topContent.getAndroidJs())) {
					UserSession.closePopupJs = topContent.getAndroidJs();
				}
				if (!TextUtils.isEmpty(topContent.getAndroidCouponJs())) {
					UserSession.couponJs = topContent.getAndroidCouponJs();
				}
				if (!TextUtils.isEmpty(topContent.getTbAndroidStatus())) {
					UserSession.tbAndroidStatus = topContent.getTbAndroidStatus();
				}
				if (!TextUtils.isEmpty(topContent.getTbAndroidClientSwitch())) {
					UserSession.tbClientSwitch = topContent.getTbAndroidClientSwitch();
				} else {
					// Example: an empty client switch gives "1" and an empty tbSwitch gives "0",
					// whatever the values were before.
					UserSession.tbClientSwitch = "1";
				}
				if (!TextUtils.isEmpty(topContent.getTbSwitch())) {
					UserSession.tbSwitch = topContent.getTbSwitch();
				} else {
					UserSession.tbSwitch = "0";
				}
				if (topContent.getShowPageUser() != null) {
					final CouponTopModel.SharePageUser user = topContent.getShowPageUser();
					final int showType = topContent.getShowPageUser().getShowType();
					// showType 3 shows at most once per day, tracked under the "show_type"
					// preference key; 2 shows when the picture URL differs from the one stored
					// under "day_homepicurl"; any other type shows whenever surpriseShown is still
					// false.
					if (showType == 3) {
						if (ViewHelper.isNewDay(activity, "show_type") && !surpriseShown) {
							ViewHelper.saveCurrentDay(activity, "show_type");
							showSurprisePopup(activity, user, 1);
							// surpriseShown is set even when showSurprisePopup returns early
							// without a dialog, so this block fires at most once per fragment
							// instance.
							surpriseShown = true;
						}
					} else if (showType == 2) {
						if (ViewHelper.isValueChanged(activity, user.getPic(), "day_homepicurl") && !surpriseShown) {
							PrefsStore.putString(activity, "day_homepicurl", user.getPic());
							showSurprisePopup(activity, user, 1);
							surpriseShown = true;
						}
					} else {
						if (!surpriseShown) {
							showSurprisePopup(activity, user, 1);
							surpriseShown = true;
						}
					}
				}
				// The showPage popup is tried only when the user popup has not fired; it uses the
				// same two preference keys, so a day or picture saved by one block also gates the
				// other.
				if (topContent.getShowPage() != null && !surpriseShown) {
					int showType = topContent.getShowPage().getShowType();
					if (showType == 3) {
						if (ViewHelper.isNewDay(activity, "show_type") && !showPageShown) {
							ViewHelper.saveCurrentDay(activity, "show_type");
							showSurprisePopup(activity, topContent.getShowPage(), 2);
							showPageShown = true;
						}
					} else if (showType == 2) {
						if (ViewHelper.isValueChanged(activity, topContent.getShowPage().getPic(), "day_homepicurl") && !showPageShown) {
							PrefsStore.putString(activity, "day_homepicurl", topContent.getShowPage().getPic());
							showSurprisePopup(activity, topContent.getShowPage(), 2);
							showPageShown = true;
						}
					} else {
						if (!showPageShown) {
							showSurprisePopup(activity, topContent.getShowPage(), 2);
							showPageShown = true;
						}
					}
				}
				if (topContent.getBrandShopList() != null && !topContent.getBrandShopList().isEmpty()) {
					// Appends one extra BrandShop built from empty strings and true to the end of
					// a non-empty list; topContent is parsed anew for each response, so the entry
					// is added once per response.
					topContent.getBrandShopList().add(new BrandShop("", "", "", "", true));
				}

				// Each successful top result restarts goods from page 1 and requests the loading
				// data; if a goods request is still pending, loadDailyGoods returns without
				// sending another.
				page = 1;
				loadDailyGoods(null);
				requestLoading();
			} else {
				recyclerView.setNoMore(true);
			}
		}
	}

	/**
	 * 处理每日上新返回结果
	 * @param responseResult 返回结果
	 */
	private void handleDailyResult(ResponseResult responseResult){
		// Cleared first so a later load-more can proceed whatever this result turns out to be.
		requesting = false;
		if (responseResult == null || TextUtils.isEmpty(responseResult.getBody())) {
			recyclerView.setNoMore(true);
			return;
		} else {
			CouponDailyUpdateModel couponUpdateModel = JsonUtils.fromJson(responseResult.getBody(), CouponDailyUpdateModel.class);
			if (couponUpdateModel.getCode() == 200 && couponUpdateModel.getContent() != null) {
				CouponDailyUpdateModel.DailyUpdateContent content = couponUpdateModel.getContent();
				container.setBackgroundResource(R.color.alibc_transparent);
				// Page 1 rebuilds the list: all old items are dropped, and a type 1 header holding
				// both topContent and this daily content goes first.
				if (page == 1) {
					items.clear();
					HomeAdapter.HomeItem homeItem = new HomeAdapter.HomeItem();
					homeItem.setType(1);
					homeItem.setContent(topContent);
					homeItem.setDailyUpdate(content);
					items.add(homeItem);
				}

				// An empty goods list adds nothing, leaves page unchanged and calls neither
				// setItems nor refreshComplete.
				if (content.getGoodsList() == null || content.getGoodsList().isEmpty()) {
				} else {
					List<SingleGoodsModel> goods = content.getGoodsList();
					HomeAdapter.HomeItem item;
					if(content.getBannerList() != null && !content.getBannerList().isEmpty()){
						List<BannerModel> banners = content.getBannerList();
						// Example with one banner and 6 goods: six type 2 items, then the banner
						// as a type 3 item at the end.
						if(banners.size() == 1){
							for (int i = 0; i < goods.size(); i++) {
								SingleGoodsModel model = goods.get(i);
								item = new HomeAdapter.HomeItem();
								item.setType(2);
								item.setGoods(model);
								items.add(item);
							}
							item = new HomeAdapter.HomeItem();
							item.setType(3);
							item.setBanner(banners.get(0));
							items.add(item);
						}else if(banners.size() == 2) {
							// Example with two banners and 14 goods: goods 0 to 9, banner 0, goods
							// 10 to 13, banner 1; with 7 goods, all seven come first and then both
							// banners.
							if (goods.size() >= 10) {
								for (int i = 0; i < 10; i++) {
									addItem(2, null, null, goods.get(i), null);
								}
								addItem(3, null, null, null, banners.get(0));
								for (int j = 10; j < goods.size(); j++) {
									addItem(2, null, null, goods.get(j), null);
								}
								addItem(3, null, null, null, banners.get(1));
							} else if (goods.size() > 0){
								for (int i = 0; i < goods.size(); i++) {
									addItem(2, null, null, goods.get(i), null);
								}
								addItem(3, null, null, null, banners.get(0));
								addItem(3, null, null, null, banners.get(1));
							}
						}
						// Reports goods plus banners from this response as the loaded count, for
						// example 14 + 2 = 16.
						recyclerView.refreshComplete(goods.size() + banners.size());
					}else{
						for (int i = 0; i < goods.size(); i++) {
							addItem(2, null, null, goods.get(i), null);
						}
						recyclerView.refreshComplete(goods.size());
					}
					adapter.setItems(items);
					// page moves on only after a non-empty batch, so an empty response leaves
					// load-more asking for the same page.
					page++;
				}
			} else {
				recyclerView.setNoMore(true);
			}
		}
	}


	/**
	 * Parameters a type does not use are passed as null; each call appends one item to the end of
	 * items.
	 */
	private void addItem(int type, CouponTopModel.CouponTopContent content, CouponDailyUpdateModel.DailyUpdateContent updateContent, SingleGoodsModel goodsModel, BannerModel banner){
		// 包装成 HomeItem
		HomeAdapter.HomeItem item = new HomeAdapter.HomeItem();
		item.setType(type);
		item.setContent(content);
		item.setDailyUpdate(updateContent);
		item.setBanner(banner);
		item.setGoods(goodsModel);
		items.add(item);
	}


	public void showSurprisePopup(Context context, final CouponTopModel.SharePageUser user,
							   final int type) {
		// A dialog opens only while showSurprise is true and fewer than two MainActivity instances
		// are on the ActivityStack; showSurprise is cleared once a dialog is shown, so each
		// fragment shows at most one.
		if (!showSurprise || ActivityStack.countActivities(MainActivity.class) >= 2) {
			return;
		} else {
			// A nonzero forceUpdate, a null user, or a picture with zero width or height also
			// suppresses the dialog.
			if (UserSession.forceUpdate != 0 || user ==  null || user.getPicWidth() == 0 || user.getPicHeight() == 0) {
				return;
			}

			UserSession.forceUpdate = 0;
			final Dialog dialog = ViewHelper.createDimDialog(context,0.8f);
			dialog.setContentView(R.layout.pop_homesurprise);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			final float picW = user.getPicWidth(), picH = user.getPicHeight();

			// Example: picW 320, picH 480 and a 1080 px screen give width (320 / 640) * 1080 = 540
			// and height 540 * (480 / 320) = 810, which keeps the picture's aspect ratio.
			final int width = (int) ((picW / 640) * UserSession.getScreenWidth(context));
			final int height = (int) ((width) * (picH / picW));
			RelativeLayout layout = dialog.findViewById(R.id.relayoutview);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			layout.setLayoutParams(layoutParams); // setting custom layout size

			// load圖片
			ImageView picView = dialog.findViewById(R.id.itempic);
			// Glide is tied to the Activity saved in initData, not to the context argument.
			Glide.with(activity).load(user.getPic()).into(picView);
			RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(width, height);
			picView.setLayoutParams(picParams); // setting custom layout size

			dialog.findViewById(R.id.quit).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			picView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The event name takes a prefix chosen by type, where 1 is the user popup and
					// 2 the showPage popup, followed by the popup's pos.
					ViewHelper.trackEvent((type == 1 ? "YQ21" : "YQ70") + user.getPos());

					jumpToPage(user.getTopos(), user);
				}
			});

			dialog.show();
			showSurprise = false;
		}
	}


	protected void jumpToPage(int targetType, CouponTopModel.SharePageUser pageUser) {
		// The host must be a BaseActivity; the popup's target type, extra content and title make
		// up the JumpModel.
		BaseActivity baseActivity = ((BaseActivity) getActivity());
		JumpModel model = new JumpModel();
		model.setType(targetType);
		model.setIdOrUrl(pageUser.getExtraContent());
		model.setTitle(pageUser.getTitle());

		baseActivity.jumpTo(model, 0);
	}


	/**
	 * 请求首页的加载页面
	 */
	private void requestLoading() {
		TaskCallback taskCallback = new TaskCallback() {
			@Override
			public void taskFinished(ResponseResult responseResult) {
				showLoadingImages(responseResult);
			}
		};

		// Passes null as context, as the refresh path does for the top request.
		HomeLogic.reqLoading(taskCallback, null);
	}


	protected void showLoadingImages(ResponseResult responseResult) {
		if (responseResult == null || TextUtils.isEmpty(responseResult.getBody())) {
			return;
		} else {
			LoadingModel model = JsonUtils.fromJson(responseResult.getBody(), LoadingModel.class);
			// Only a 200 response is written to the cache file and preloaded; any other code
			// leaves the stored file as it was.
			if (200 == model.getCode()) {
				// kept for SplashActivity's next start
				FileUtils.writeLines(CacheManager.loadingPath, Collections.singletonList(responseResult.getBody()));
				List<LoadingModel.LoadingData> dataList = model.getContent();
				if (dataList != null && dataList.size() != 0) {
					for (LoadingModel.LoadingData data : dataList) {
						// Each non-empty pic1 and pic2 URL goes to ImageLoader with a new
						// ImageView that is never attached to any layout.
						if (!TextUtils.isEmpty(data.getPic1())) {
							ImageView imageView = new ImageView(activity);
							ImageLoader.loadUrl(imageView, data.getPic1(), getActivity(), 2);
						}

						if (!TextUtils.isEmpty(data.getPic2())) {
							ImageView imageView = new ImageView(activity);
							ImageLoader.loadUrl(imageView, data.getPic2(), getActivity(), 2);
						}
					}
				}
			}
		}
	}


	private void initScrollListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				// The floating buttons appear once the first visible position is 4 or more and
				// hide again at 3 or less.
				if (firstVisiblePosition > 3) {
					// show floating buttons
					fabLayout.setVisibility(View.VISIBLE);
				}else {
					// hide floating buttons
					fabLayout.setVisibility(View.GONE);
				}
			}
		});
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// hidden records the last visibility hint; a visible hint redraws the list only if the
		// adapter exists, which is the case only after onCreateView.
		hidden = !isVisibleToUser;  //Fragment是否显示
		if (isVisibleToUser && adapter != null) {  //Fragment已经创建，并且显示
			adapter.notifyDataSetChanged();

		}
	}




	/**
	 * Public way to load the next goods page; the same single-request guard applies.
	 */
	public void reloadGoods(){
		loadDailyGoods(null);
	}




	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealEvent(IntHolder event) {
		// Only REFRESH_HOME_BY_SALE is handled and every other value is ignored; the subscription
		// delivers events on the main thread.
		switch (event.getValue()) {
			case EventActions.REFRESH_HOME_BY_SALE:
				refreshData();
				break;
			default:
				break;
		}
	}


	/**
	 * This fragment is handed to HomeAdapter as its OnRefreshListener; the callback only scrolls
	 * back to position 0 and loads nothing.
	 */
	@Override
	public void onRefresh() {
		((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
	}
}
