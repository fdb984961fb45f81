/*
 * Shows a check-in screen whose list has one header row with the check-in state and, below it,
 * paged recommended goods and a loading footer. loadData asks for the check-in data; handleResult
 * stores it and calls refresh, which fetches page 1 of the goods, and loadMore fetches later pages
 * into the same list. Tapping the check-in control sends a sign request; on success the header is
 * rebound in its signed state, its circle animation runs, and the animation's callback opens the
 * reward dialog from tempSignContent. The page field and the inherited refreshing and loading
 * flags decide when another goods page may be requested.
 */
package cn.vallaren.shengqian.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.model.holder.IntHolder;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.UserInfoStore;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.EventActions;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.model.mine.SignGoodsModel;
import cn.vallaren.shengqian.model.mine.SignModel;
import cn.vallaren.shengqian.model.mine.SignModel.SignContent;
import cn.vallaren.shengqian.model.mine.SignModel.SignGift;
import cn.vallaren.shengqian.view.CircleLoadView;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.list.XListView;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CheckAcitity extends BaseListActivity {
	/**
	 * Row view types returned by getDefaultViewType; getItemViewTypeCount reports all three, so
	 * the list recycles each layout only for rows of its own type.
	 */
	private final int TYPE_HEADER = 0;
	private final int TYPE_ITEM = 1;
	private final int TYPE_FOOTER = 2;
    private XListView listView;
	private ItemAdapter adapter;
	/**
	 * Holder of the row being bound; getListItemView overwrites it for each row, so it only holds
	 * the right views during that call.
	 */
	private ViewHolder holder;
	private CheckAcitity activity = this ;
	private List<SignModel.SignAction> actionList;
	private List<SignGoodsModel.SignRecommendGoods> recommendGoods;
	/**
	 * Recommended-goods page to request next: refresh resets it to 1 and loadMore increments it.
	 */
	private int page = 1 ;
	private SignModel.SignContent signContent ;
	private boolean remindEnabled = false; //是否开启签到提醒
	private boolean signed = false;
	private LinearLayout closeLayout ;
	/**
	 * Content kept from the last successful sign request until the reward dialog is dismissed; the
	 * header's circle animation callback passes it to showSignSuccessDialog, which does nothing
	 * when it is null.
	 */
	private SignModel.SignContent tempSignContent ;
	/**
	 * Parsed from the sign info's action count; scrollToToday uses it for the scroll offset.
	 */
	private int signDays ;

	@Override
	protected int getLayoutId() {
		return  R.layout.check;
	}


	@Override
	protected void initView() {
		actionList = new ArrayList<>();
		recommendGoods = new ArrayList<>();
		adapter = new ItemAdapter();
		listView = findViewById(R.id.xlistview);
		// Both pull gestures start disabled, and the goods handler only ever sets pull-load to
		// false again.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setDivider(null);

		closeLayout = findView(R.id.closed);
		closeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ViewHelper.recordClickLog("YQ61");
	}



	@Override
	protected void loadData(int action) {
		// Requests check-in data with action 0, where requestSign passes 1; the action argument is
		// not used, and the reply goes to the activity-bound callback.
		MineLogic.reqSign(0, CallbackFactory.forActivity(this), activity);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the check-in data whenever the activity returns from being stopped.
		loadData(0);
	}

	private void requestRecommendGoods() {
         TaskCallback callback = new TaskCallback() {

			@Override
			public void taskFinished(ResponseResult result) {
				handleRecommendGoods(result);
			}
        };
		// The third argument is null here, unlike loadData, which passes the activity.
		MineLogic.reqSignRecommendGoods(page, callback, null);
	}

	private void handleRecommendGoods(ResponseResult result) {
		// The in-flight flag is cleared first, so loadMore can fire again even when the reply is
		// empty or not a 200.
		loading = false;
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return;
        }
		SignGoodsModel model = JsonUtils.fromJson(result.getBody(),SignGoodsModel.class);
		// Only a 200 code changes the list; any other code leaves the goods and the flags as they
		// were.
		if (model.getCode() == 200 ) {
			List<SignGoodsModel.SignRecommendGoods> pageGoods = model.getContent();
			// Page 1 replaces the list; later pages append to it.
			if (page == 1) {
				recommendGoods.clear();
			}
			if (pageGoods.isEmpty()) {
				// Setting refreshing to true marks the end of the data. The footer then shows the
				// empty text and loadMore stops loading pages.
				refreshing = true;
				listView.setPullLoadEnable(false);
			} else {
				recommendGoods.addAll(pageGoods);
				// Fewer than 10 goods in total also counts as the end: with 7 goods after page 1,
				// refreshing becomes true and no page 2 is requested.
				if (recommendGoods.size() < 10) {
					refreshing = true;
					listView.setPullLoadEnable(false);
				}
			}
			refreshList();
		}
	}

	@Override
	public void handleResult(ResponseResult result) {
        // A missing or empty reply is ignored, so the previous state stays on screen.
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return;
        }
        SignModel model = JsonUtils.fromJson(result.getBody(),SignModel.class);
		if (model.getCode() == 200) {
			signContent = model.getContent();
			if (actionList != null) {
				actionList.clear();
			}
			SignContent content = model.getContent();
			actionList = content.getActionList();
			SignModel.SignInfo info = content.getSign();
			// An empty count leaves signDays at its previous value.
			if (!TextUtils.isEmpty(info.getActionCount())) {
				signDays = Integer.valueOf(info.getActionCount());
			}
            // Any notice value other than "0" turns the reminder on.
            if (info.getActionNotice().equals("0")) {
				remindEnabled = false;
            } else {
				remindEnabled = true;
            }
			// Restarts the goods list from page 1 once the header data is in.
			refresh();
        }
	}

	private void refreshList() {
		// Ends any refresh or load-more indicator, then rebinds every visible row, the header
		// included.
		listView.stopRefresh();
		listView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}



	@Override
	protected  int getItemViewTypeCount() {
		return 3;
	}

	@Override
    protected int getListCount() {
		// With no goods the list is just the header once check-in data exists, or empty before
		// that; otherwise it is header plus goods plus footer, so 10 goods give 12 rows and
		// pageIndex becomes 12.
		int curCount = 0;
		if (recommendGoods.size() == 0) {
			curCount = signContent == null ? 0 : 1;
		} else {
			pageIndex = curCount =  recommendGoods.size() + 1 + 1;
		}
        return curCount;
    }


	@Override
	protected int getDefaultViewType(int position) {
		// pageIndex comes from getListCount: with pageIndex 12, position 0 is the header, 11 the
		// footer and 1 to 10 are goods rows.
		return position == 0 ? TYPE_HEADER : (pageIndex - 1 == position ? TYPE_FOOTER : TYPE_ITEM);
	}

	@Override
    protected View getListItemView(int position, View convertView,
			ViewGroup parent) {
		final int type = getDefaultViewType(position);
		View view = null;
		// A new row fills only the holder fields of its own type, so the other fields stay null; a
		// recycled row reuses the holder kept in its tag.
		if (convertView == null) {
			holder = new  ViewHolder();
			view = null;
			switch (type) {
				case TYPE_HEADER:
					view = layoutInflater.inflate(R.layout.check_topitem, parent, false);
					holder.scoreText = view.findViewById(R.id.mydou);
					holder.checkButton = view.findViewById(R.id.checkbtn);
					holder.checkDayNum = view.findViewById(R.id.checkdaynum);
					holder.tipIcon = view.findViewById(R.id.checktipicon);
					holder.checkBg = view.findViewById(R.id.checkbg);
					holder.checkedLayout = view.findViewById(R.id.havechecklayout);
					holder.dayMoveLayout = view.findViewById(R.id.daymove_layout);
					holder.circleLoadView = view.findViewById(R.id.circleloadview);
					holder.tipText = view.findViewById(R.id.checktip);
					holder.checkDays = view.findViewById(R.id.checkdays);
					holder.douDesc = view.findViewById(R.id.doudes);
					holder.dayScrollView = view.findViewById(R.id.horizontallview);
					holder.bottomTitle = view.findViewById(R.id.bomtitle);
					break;
				case TYPE_ITEM:
					view = layoutInflater.inflate(R.layout.check_item, parent, false);
					holder.divider = view.findViewById(R.id.space);
					holder.itemPic = view.findViewById(R.id.itempic);
					holder.itemName = view.findViewById(R.id.name);
					holder.shopTypeIcon = view.findViewById(R.id.shoptype);
					holder.itemPrice = view.findViewById(R.id.price);
					holder.tipMoney = view.findViewById(R.id.tipmoney);
					holder.quanPrice = view.findViewById(R.id.quanprice);
					break;
				case TYPE_FOOTER:
					view = layoutInflater.inflate(R.layout.list_bom_load, parent, false);
					holder.loadingIcon = view.findViewById(R.id.loading);
					holder.emptyText = view.findViewById(R.id.tx_notip);
					View bgLayout = view.findViewById(R.id.bglayout);
					bgLayout.setBackgroundColor(Color.WHITE);
					break;
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

        switch (type) {
        case TYPE_HEADER:
			bindTopItem(holder, view);
            break;

        case TYPE_ITEM:
			// Goods rows are shifted by the header, so list position 1 binds goods index 0.
			view = bindGoodsItem(holder, view, position - 1);
            break;

        case TYPE_FOOTER:
            if (holder.emptyText != null) {
                // refreshing true here means the last page was reached, so the footer shows the
                // end text instead of the spinning icon.
                if (refreshing) {
                    holder.emptyText.setVisibility(View.VISIBLE);
					holder.loadingIcon.setVisibility(View.GONE);
					holder.loadingIcon.clearAnimation();
                } else {
                    startRotateAnimation(holder.loadingIcon);
                }
            }
            break;
        }

        return view;
    }

	private View bindTopItem(ViewHolder holder, View view) {
		// Nothing is bound until check-in data exists, which is also when getListCount first
		// returns a row.
		if (signContent !=null) {
			final SignModel.SignInfo info = signContent.getSign();
			// The goods section title shows only while goods are loaded.
			if (recommendGoods.size() == 0) {
				holder.bottomTitle.setVisibility(View.GONE);
			} else {
				holder.bottomTitle.setVisibility(View.VISIBLE);
			}
			holder.scoreText.setText(info.getScore());
			// Status "0" shows the sign button; any other status shows the signed layout, the day
			// count and the circle animation.
			if (info.getActionStatus().equals("0")) {
				holder.checkBg.setBackgroundResource(R.drawable.bg_circle_check);
				holder.checkButton.setVisibility(View.VISIBLE);
				holder.checkedLayout.setVisibility(View.GONE);
				holder.circleLoadView.setVisibility(View.GONE);
			} else {
				holder.checkBg.setBackgroundResource(R.drawable.checkiconbg13);
				holder.checkButton.setVisibility(View.GONE);
				holder.checkedLayout.setVisibility(View.VISIBLE);
				holder.checkDayNum.setText(info.getActionCount());
				holder.circleLoadView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(info.getActionCount())) {
					// The animation target is the day count times 12, so 5 days give 60; its
					// finish callback shows the dialog only while tempSignContent is still set
					// from a fresh sign.
					int num = Integer.valueOf(info.getActionCount()) * 12;
					holder.circleLoadView.startLoading(activity, num, new TaskCallback() {
						@Override
						public void taskFinished(ResponseResult result) {
								showSignSuccessDialog(tempSignContent);
						}
					});
				}
			}

			if (remindEnabled) {
				holder.tipIcon.setBackgroundResource(R.drawable.icon_check_tip);
			} else {
				holder.tipIcon.setBackgroundResource(R.drawable.check_tip_normal);
			}
            // The trailing space on str1 keeps the span offsets right: with str1 "ab" and str2
            // "12" the text starts "ab 12", and the bold 1.3x spans cover offsets 3 to 5, which is
            // just str2.
            String str1 = info.getStr1() + " ";
            String str2 = info.getStr2();
			String str3 = info.getStr3();
			holder.tipText.setText( str1 + str2 + " " + str3);
			Spannable spannable = new SpannableString(holder.tipText.getText());
			spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), str1.length(), str1.length() + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new RelativeSizeSpan(1.3f), str1.length(), str1.length() + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //1.3f is 1.3 times of the font size of TextView
			holder.tipText.setText(spannable);
			// Day cells are rebuilt on every bind, so the strip holds exactly one cell per entry
			// of actionList.
			holder.dayMoveLayout.removeAllViews();
			for (int i = 0 ; i < actionList.size() ; i++ ) {
				holder.dayMoveLayout.addView(createDayItem(i,holder.dayMoveLayout,actionList.get(i)));
			}
			scrollToToday(holder.dayScrollView);
			holder.checkDays.setText(info.getActionCount());
			// Both the background and the button send a sign request only while the status bound
			// here is still "0".
			holder.checkBg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (info.getActionStatus().equals("0")) {
						requestSign();
					}
				}
			});

			holder.checkButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (info.getActionStatus().equals("0")) {
						requestSign();
					}
				}
			});

			holder.tipIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSignNotice();
				}
			});

			holder.douDesc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.launchActivity(activity,QuandouDetailAcitity.class);
				}
			});
		}
		return view;
	}

	private View createDayItem(int index,LinearLayout layout, SignModel.SignAction action) {
		View view = layoutInflater.inflate(R.layout.check_dayitem,layout,false);
		LinearLayout bg;
		TextView daynumTv = view.findViewById(R.id.daynum);
		TextView daystrTv = view.findViewById(R.id.daystr);
		TextView infoTv = view.findViewById(R.id.info);
		bg = view.findViewById(R.id.bg);
		View douicon = view.findViewById(R.id.icon);
		// Cells are numbered from 1 by their position in the list, not by any value in the action.
		daynumTv.setText(index + 1 + "");
        // Status "1" marks a signed day; any other value is drawn grey with its reward text.
        if (action.getStatus().equals("1")) {
			bg.setBackgroundResource(R.drawable.icon_day_check_highlight);
			daystrTv.setTextColor(Color.WHITE);
			daynumTv.setTextColor(Color.WHITE);
			infoTv.setText("已签");
			infoTv.setTextColor(getResources().getColor(R.color.main_color));
			douicon.setVisibility(View.VISIBLE);
        } else {
			bg.setBackgroundResource(R.drawable.checkdayicon13);
			daystrTv.setTextColor(0xFFB3B3B3);
			daynumTv.setTextColor(0xFFB3B3B3);
			// For a "券币" reward the amount is put first, so 10 and "券币" show as "10券币".
			if (action.getContent().equals("券币")) {
				infoTv.setText(action.getSign_num() + action.getContent());
			} else {
				infoTv.setText(action.getContent());
			}

			infoTv.setTextColor(0xFF999999);
			douicon.setVisibility(View.GONE);
        }
		return view;
	}


	private View bindGoodsItem(ViewHolder holder,View view,int position) {
		// position is already the goods index, shifted past the header by the caller.
		final SignGoodsModel.SignRecommendGoods goods = recommendGoods.get(position);
		// The first goods row hides its top divider.
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		ImageLoader.loadUrl(holder.itemPic,goods.getItemMainImg(), this, 2);
		holder.itemName.setText(goods.getItemName());
		holder.tipMoney.setText("下单减" + goods.getCouponValueNum() + "元");
		holder.itemPrice.setText("¥" + goods.getItemPrice());
		holder.quanPrice.setText("" + goods.getCouponPrice());
		// Platform type 1 gets one shop icon; every other value gets the other.
		if (goods.getPlatformType() == 1) {
			holder.shopTypeIcon.setBackgroundResource(R.drawable.tbcion13);
		} else {
			holder.shopTypeIcon.setBackgroundResource(R.drawable.tmallicon13);
		}

		//点击进入购物或优惠卷页面
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens here when redirectToLoginIfNeeded returns true.
				if (!ViewHelper.redirectToLoginIfNeeded(activity)) {
					ViewHelper.recordClickLog("YQ52" + goods.getProductId());
					int couponType = goods.getCouponType();
					// Coupon type 0 sets the shared web title and opens one web screen; any other
					// type opens the other screen, both with the product id.
					if (couponType == 0) {
						UserSession.webTitle = "淘宝/天猫";
						ViewHelper.launchActivityWithStr(activity, goods.getProductId(),
								QuanTwoOneWebActivity.class);
					} else {
						ViewHelper.launchActivityWithStr(activity, goods.getProductId(),
								FLWebBomExtActivity.class);

					}

				}
			}
		});
		return view;
	}

	/**
	 * 签到
	 */
	private void requestSign() {
		ViewHelper.recordClickLog("YQ48");
		// Action 1 submits the sign; the reply is handled inline rather than through the activity
		// callback.
		MineLogic.reqSign (1, new TaskCallback() {

			@Override
			public void taskFinished(ResponseResult result) {
				if (result == null || TextUtils.isEmpty(result.getBody())) {
					return;
				}
				SignModel model = JsonUtils.fromJson(result.getBody(),SignModel.class);
				// A non-200 reply only shows the server message and changes no state.
				if (model.getCode() != 200) {
					Toast.makeText(activity,model.getMessage(),Toast.LENGTH_LONG).show();
				} else {
					signed = true;
					signContent = model.getContent();
					if (actionList != null) {
						actionList.clear();
					}
					actionList = signContent.getActionList();
					SignGift signGift = signContent.getActions();
					// A gift without an image is shown as a toast built from its three strings; a
					// gift with one is left to showSignSuccessDialog, which returns early when
					// there is no image.
					if (signContent != null && signGift != null && StringUtils.isEmpty(signGift.getPic1())) {
						String tipStr = signGift.getStr1() + signGift.getStr2() + signGift.getStr3();
						Toast.makeText(activity, tipStr, Toast.LENGTH_LONG).show();
					}
					// Kept for the circle animation callback, which runs after refreshList rebinds
					// the header in its signed state.
					tempSignContent = signContent;
					RegisterModel.Data user;
					// Copies the signed status and the new score into the stored user; a failure
					// here is only logged and the list still refreshes.
					try {
						user = UserInfoStore.loadUser();
						user.setActionStatus("1");
						user.setScore(signContent.getSign().getScore());
						UserInfoStore.saveUser(user);
					} catch (Exception e) {
						e.printStackTrace();
					}
					refreshList();
				}
			}
		}, null);
	}

	public void showSignSuccessDialog(SignContent content) {
		if (content == null ) {
			return;
		}
		final SignGift gift = content.getActions();
		if (gift == null || StringUtils.isEmpty(gift.getPic1())) {
			return;
		}

		if (activity == null || activity.isFinishing()) {
			return;
		}
		// 签到弹出框
		final Dialog dialog = ViewHelper.createDimDialog(activity);
		dialog.setContentView(R.layout.pop_checksucces);
		final TextView str01, str02, str03, str04, info;
		final ImageView itemPic;

		str01 = dialog.findViewById(R.id.str01);
		str02 = dialog.findViewById(R.id.str02);
		str03 = dialog.findViewById(R.id.str03);
		str04 = dialog.findViewById(R.id.str04);
		info = dialog.findViewById(R.id.info);

		itemPic = dialog.findViewById(R.id.itempic);

		str01.setText(gift.getStr1() + " ");
		str02.setText(gift.getStr2());
		str03.setText(" " + gift.getStr3());
		str04.setText(gift.getStr4());
		info.setText(gift.getContent());

		itemPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A topos of 0 only closes the dialog; any other value becomes the jump type, with
				// the gift URL as target and its content as title.
				if (gift.getTopos() == 0) {
					return;
				}
				ViewHelper.recordClickLog("YQ51");
				int tpyeCode = gift.getTopos();
				if (tpyeCode ==  0) {
                    if (gift.getAwardNum() != 0) {
						Toast.makeText(activity,"领取成功," + gift.getAwardNum() + "券币已入账",Toast.LENGTH_LONG).show();
                    }

				} else {
					JumpModel model = new JumpModel();
					model.setType(tpyeCode);
					model.setIdOrUrl(gift.getToUrl());
					model.setTitle(gift.getContent());
					activity.jumpTo(model, 0);
				}
			}
		});

		ImageLoader.loadUrl(itemPic,gift.getPic1(), this, 2);

		View closeView = dialog.findViewById(R.id.close);
		closeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the kept content means a later header rebind, whose animation callback
				// passes tempSignContent, shows no second dialog.
				tempSignContent = null;
			}
		});
		dialog.show();
	}

	private void toggleSignNotice() {
		int opreateType = 1; // 1添加,0 删除
		String pointId = "YQ49";
		// The request is the opposite of the current state: enabled sends 0 and logs YQ50,
		// disabled sends 1 and logs YQ49.
		if (remindEnabled) {
			opreateType = 0;
			pointId = "YQ50";
		}
		ViewHelper.recordClickLog(pointId);
		MineLogic.reqSignSetting(opreateType, new TaskCallback() {

			@Override
			public void taskFinished(ResponseResult result) {
				if (result == null || TextUtils.isEmpty(result.getBody())) {
					return;
				}
				BaseModel model = JsonUtils.fromJson(result.getBody(),BaseModel.class);
				if (model.getCode() == 200) {
					// The local flag flips only on a 200 reply; the server message is shown either
					// way.
					remindEnabled =  !remindEnabled;
					refreshList();
				}
				Toast.makeText(activity,model.getMessage(),Toast.LENGTH_LONG).show();
			}
		}, null);
	}



	@Override
	public void refresh() {
		// Starts over from page 1 and clears the end-of-data flag, so loadMore can work again;
		// itemCount is set for the base class.
		page = 1;
		itemCount = 2;
		refreshing = false;
		requestRecommendGoods();
	}

	@Override
	public void loadMore() {
		// refreshing blocks paging past the last page and loading blocks a second request while
		// one is pending; handleRecommendGoods clears loading.
		if (!refreshing && !loading) {
			loading = true;
			itemCount = 1;
			page ++;
			requestRecommendGoods();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls use the same name in onResume and onPause, so each visit is
		// recorded as one page view.
		MobclickAgent.onPageStart("CheckAcitity");
		MobclickAgent.onResume(this);
	}
	

	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("CheckAcitity");
		MobclickAgent.onPause(this);
	}




	@Override
	public void onBackPressed() {
		// The event is posted on every back press, the close button included, before the default
		// back handling runs.
		EventBus.getDefault().post(new IntHolder(EventActions.ENTER_SIGN_ATY));
        super.onBackPressed();
	}

	/**
	 * Set inside the posted runnable, so after the first scroll has run, later binds do not scroll
	 * the strip again.
	 */
	private  boolean scrolledToToday = false;
	private void scrollToToday (final HorizontalScrollView scrollView) {
		// From 4 signed days on, the strip scrolls by (signDays - 3) steps of 55dp, so 6 days give
		// 165dp; the post lets the scroll run after the new day cells are added.
		if (signDays >= 4) {
			if (!scrolledToToday) {
				scrollView.post(new Runnable() {

					@Override
					public void run() {
						scrolledToToday = true;
						scrollView.smoothScrollTo((signDays -3) * ViewHelper.dpToPx(activity, 55f),0);
					}
				});
			}
		}
	}


	/**
	 * One holder class serves all three row types; only the fields of the layout that was inflated
	 * are set, and the rest stay null.
	 */
	class ViewHolder {
		 private TextView checkButton;
		 private TextView checkDayNum;
		 private TextView tipText;
		 private TextView scoreText;
		private TextView checkDays;
		private TextView tipMoney;
		private TextView quanPrice;
		private TextView douDesc;
		private TextView bottomTitle;
		private  TextView emptyText;

		private ImageView loadingIcon;
		private ImageView itemPic;


		 private View checkBg;
		 private View tipIcon;
		 private View shopTypeIcon;
		private View divider;

		private LinearLayout checkedLayout;
		 private LinearLayout dayMoveLayout;
		 private CircleLoadView circleLoadView;
		private TextView itemName;
		private TextView itemPrice;
		private HorizontalScrollView  dayScrollView;
	}
}
