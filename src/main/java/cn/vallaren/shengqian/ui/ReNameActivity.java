/*
 * Lets the user edit their nickname: the field is prefilled with the stored nickname, a clear
 * button shows only while it has text, and saving sends the name through
 * MineLogic.reqUpdateUserInfo. After a reply that is not an error, the new name is written to
 * UserSession.profile and UserSession.storage and the screen closes; an error reply that carries a
 * message is shown as a toast.
 */
package cn.vallaren.shengqian.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.UserLoginHelper;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.JsonUtils;

/*
 * 昵称修改页面
 */
public class ReNameActivity extends BaseActivity {

	private EditText etRename;
	private LinearLayout llRemoveName;// 清除昵称
	private ReNameActivity activity = this;

	@Override
	protected int getLayoutId() {
		return R.layout.rename;
	}

	@Override
	protected void initView() {
		llRemoveName = findView(R.id.removename);
		etRename = findView(R.id.set_username);
		etRename.setText(UserLoginHelper.getUserNickName());
		// The cursor goes to the end of the prefilled text when a user name is stored, otherwise
		// to position 0.
		int pos = TextUtils.isEmpty(UserLoginHelper.getUserName()) ? 0 : etRename
				.getText().toString().length();
		etRename.setSelection(pos);

		etRename.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {// etRename不为空的时候才显示清除input的按钮
				if (TextUtils.isEmpty(etRename.getText().toString())) {
					llRemoveName.setVisibility(View.GONE);
				} else {
					llRemoveName.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void loadData(int state) {

	}

	@Override
	public void handleResult(ResponseResult result) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.removename:// 1.清除昵称
		case R.id.removenameicon:
			// After clearing, the soft keyboard is opened on the empty field so the user can type
			// right away.
			etRename.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(etRename, 0);
			break;
		case R.id.right_btn:// 2.保存昵称
		case R.id.right_tx:
			submitName();
			break;
		}
		// Every click, whether handled here or not, is also passed on to the base class.
		super.onClick(v);
	}

	/**
	 * 提交昵称
	 */
	private void submitName() {
		final String name = etRename.getText().toString();
		// An empty name is rejected here with a toast and no request is sent.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(activity, "输入的昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// The first two arguments are passed empty; only the nickname carries a value.
		MineLogic.reqUpdateUserInfo("", "", name, new TaskCallback() {

			@Override
			public void taskFinished(ResponseResult result) {
				if (result == null || TextUtils.isEmpty(result.getBody())) {
					return;
				}
				BaseModel model = JsonUtils.fromJson(result.getBody(), BaseModel.class);
				if (model != null && model.getCode() != 200){
					String msg = model.getMessage();
					if(TextUtils.isEmpty(msg)){
						// An error code with no message is ignored and the screen stays open.
						return;
					}
					Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				} else {
					// Runs when the code is 200 and also when the body parses to null, saving the
					// name locally in both cases.
					UserSession.profile.putString("nick_name", name);
					UserSession.storage.saveNickName(activity, name);
					activity.finish();
				}

			}
		}, activity);
	}
}
