/*
 * Base for screen sections built as LinearLayout views inside an Activity rather than as framework
 * fragments. show() makes the view visible and inflates its layout only the first time, then calls
 * loadData() and onLoadPage(0) on every show. hide() sets the view to GONE and then calls
 * onHide(). Subclasses supply the layout id and views and receive results through handleResult().
 * The inner PageAdapter sends list callbacks to overridable hooks: one set when its page type is
 * 0, another otherwise.
 */
package cn.vallaren.shengqian.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model2.ResponseResult;

public abstract class BaseFragment extends LinearLayout {
	protected LayoutInflater inflater;
	protected List<View> pageViews;

	protected int screenWidth;
	protected int screenHeight;
	protected Activity activity;
	protected boolean inited = false;

	public BaseFragment(Context context) {
		super(context);
		// The context must be an Activity; any other Context fails here with a ClassCastException,
		// and findView and the screen size lookups depend on this field.
		activity = (Activity) context;
		
	}

	public BaseFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		
	}
	
	public boolean getIsInited() {
		return inited;
	}
	
	public void hide() {
		setVisibility(View.GONE);
		onHide();
	}

	/**
	 * Looks the id up in the whole Activity window, not only under this view, so the id must be
	 * unique there.
	 */
	protected <T extends View> T findView(int id) {
		return activity.findViewById(id);
	}

	public void initLayout() {
		inflater = LayoutInflater.from(getContext());
		// Inflated with no parent, so the layout_ attributes on the layout's root are not applied
		// before addView.
		addView(inflater.inflate(getLayoutId(), null));
		this.screenWidth = UserSession.screenInfo.getScreenWidth(activity);
		this.screenHeight = UserSession.screenInfo.getScreenHeight(activity);
		// pageViews is created before initViews() so that subclasses can add their pages to it
		// there.
		pageViews = new ArrayList<View>();

		initViews();
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
		
		// The layout is built only on the first show; later shows reuse the views but still reload
		// data and page 0.
		if(!inited) {
			initLayout();
			inited = true;
		}

		loadData();
		
		
		onLoadPage(0);
	}

	protected void loadData() {}

	/**
	 * @Title: handleResult
	 * @param result
	 * @return void 返回类型
	 */
	public abstract void handleResult(ResponseResult result);

	protected abstract void onLoadPage(int pageType);

	/** 
	 * @Title: initViews 
	 * @Description: 初始化视图,注:需要调用 pageViews.add() 将view填入pageViews
	 * @return void 返回类型 
	 */
	protected abstract void initViews();

	protected abstract int getLayoutId();

	/**
	 * 
	 * @Title: onHide
	 * @Description: 当被隐藏时，调用该函数
	 * @return void 返回类型
	 */
	public abstract void onHide();

	/****************************************************************
	 * 协助fragment产生页面
	 ****************************************************************/
	public class PageAdapter extends BaseAdapter {
		
		/*
		 * 页面的类型，0表示展示功能按钮，其它值对应页面类型
		 */
		private int pageType = 0;

		@Override
		public int getCount() {
			// Type 0 takes the function-button count; any other type asks getPageFunCount for that
			// type.
			if(pageType == 0) {
				return getFunCount();
			}
			else {
				return getPageFunCount(pageType);
			}
		}

		/**
		 * Item and id lookups ignore pageType and use the function hooks.
		 */
		public Object getItem(int position) {
			return getFunItem(position);
		}

		public long getItemId(int position) {
			return getFunItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return pageType == 0 ? getFunView(position, convertView, parent) :
					getPageView(pageType, position, convertView, parent);
		}

		public int getItemViewType(int position) {
			return pageType == 0 ? getFunItemViewType(position) :
					getPageItemViewType(pageType, position);
		}

		public int getViewTypeCount() {
			return getFunViewTypeCount();
		}
	}

	protected int getFunViewTypeCount() {
		return 1;
	}

	protected int getFunItemViewType(int position) {
		return position;
	}
	
	protected int getPageItemViewType(int pageType, int position) {
		return position;
	}

	protected View getPageView(int pageType, int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	protected View getFunView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	protected long getFunItemId(int position) {
		return position;
	}

	protected Object getFunItem(int position) {
		return position;
	}

	protected int getFunCount() {
		return 0;
	}

	protected int getPageFunCount(int pageType) {
		return 0;
	}

	/**
	 * pageViews stays null until initLayout runs, so this needs at least one prior show().
	 */
	protected int getPageCount() {
		return pageViews.size();
	}
}
