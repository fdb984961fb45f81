/*
 * Builds TaskCallback objects that pass a finished request's ResponseResult on to a screen: the
 * activity's or fragment's handleResult, or the search fragment's handleHotSearchResult. Each
 * anonymous callback holds only the final reference it was given and does no work itself.
 */
package cn.vallaren.shengqian.net;

import cn.vallaren.shengqian.fragment.BaseFragment;
import cn.vallaren.shengqian.fragment.SearchCardFragment;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.ui.BaseActivity;

public class CallbackFactory {

	public static TaskCallback forActivity(final BaseActivity activity) {
		
		return new TaskCallback() {
			
			@Override
			public void taskFinished(ResponseResult result) {
				
				activity.handleResult(result);
			}
		};
		
	}
	
	public static TaskCallback forFragment(final BaseFragment fragment) {
		
		return new TaskCallback() {
			
			@Override
			public void taskFinished(ResponseResult result) {
				fragment.handleResult(result);
			}
		};
	}

    public static TaskCallback forHotSearch(final SearchCardFragment fragment) {
		
		return new TaskCallback() {
			
			@Override
			public void taskFinished(ResponseResult result) {
				fragment.handleHotSearchResult(result);
			}
		};
	}
}
