/*
 * Runs a two-step password reset for a phone number. Tapping next checks the number and requests a
 * verification code. When the server answers with code 200, the first layout is swapped for the
 * second and a 60-second resend countdown starts. In the second step the code and new password are
 * checked on the device and sent for the reset; on success the phone is stored in UserSession and
 * the screen closes. Text watchers recolor the buttons as fields fill, and a background thread
 * posts each remaining second to a Handler that updates the resend button.
 */
package cn.vallaren.shengqian.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.logic.LoginLogic;
import cn.vallaren.shengqian.model.logic.ResetPWDLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.view.ViewHelper;

/**
 * 重置密码
 *
 */
public class ResetPasswordActivity extends BaseActivity{
	private EditText phoneEdit,verCodeEdit,passwordEdit;
	private TextView nextButton,infoTip,loginButton,titleText;
	private TextView verButton;
	private RelativeLayout topLayout;
	private LinearLayout style01Layout,style02Layout;
	private String phone;
	/**
	 * Lets the anonymous listeners and callbacks reach the activity, where plain this would mean
	 * the inner class.
	 */
	private ResetPasswordActivity activity=this;
	/**
	 * verSent is true from a successful code request until the countdown reaches zero, and blocks
	 * repeat requests in that window; the other two flags record whether the watched fields are
	 * non-empty.
	 */
	private boolean phoneCheck=false,allCheck=false,verSent=false;
	private int secondsLeft=0;//倒计时剩余秒数
	private boolean passwordVisible;
	private TextWatcher phoneWatcher,codeWatcher,passwordWatcher;
	
	@Override
	protected void initView() {
		verButton=findView(R.id.ver_btn);
		infoTip=findView(R.id.infotip);
		phoneEdit=findView(R.id.edit_phone);
		nextButton=findView(R.id.next_btn);
		style01Layout=findView(R.id.style01);
		style02Layout=findView(R.id.style02);
		loginButton=findView(R.id.login);
		passwordEdit=findView(R.id.edit_passwords);
		verCodeEdit=findView(R.id.edit_verid);
		topLayout=findView(R.id.top_title);
		titleText=findView(R.id.title_text);
		
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final View eyeIcon=findView(R.id.ps_icon_icon);
		eyeIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// passwordVisible tracks the visible state. It flips only after the input type changes, so
				// each tap toggles between masked and visible-password input.
				if (passwordVisible) {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					eyeIcon.setBackgroundResource(R.drawable.eyeclose01);
				} else {
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					eyeIcon.setBackgroundResource(R.drawable.eyeopen01);
				}
				// Puts the cursor back at the end of the text after the input type change.
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
				passwordVisible=!passwordVisible;
			}
		});
		// Only recolors the next button; tapping next still runs its own length check in onClick.
		phoneWatcher=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String phoneText=phoneEdit.getText().toString();
				if (!TextUtils.isEmpty(phoneText)) {
					phoneCheck=true;
					nextButton.setTextColor(Color.WHITE);
				}else {
					phoneCheck=false;
					// A packed ARGB color int, used as the idle text color.
					nextButton.setTextColor(-10544);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
		phoneEdit.addTextChangedListener(phoneWatcher);
		codeWatcher=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This and passwordWatcher run the same check, so typing in either field re-evaluates
				// both. The button turns red only when both the code and the password are
				// non-empty.
				String codeText=verCodeEdit.getText().toString();
				String passwordText=passwordEdit.getText().toString();
				if (!TextUtils.isEmpty(codeText) && !TextUtils.isEmpty(passwordText)) {
					loginButton.setBackgroundResource(R.drawable.red_btn01);
					allCheck=true;
				}else {
					loginButton.setBackgroundResource(R.drawable.gray_btn01);
					allCheck=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
		verCodeEdit.addTextChangedListener(codeWatcher);
		passwordWatcher=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String codeText=verCodeEdit.getText().toString();
				String passwordText=passwordEdit.getText().toString();
				if (!TextUtils.isEmpty(codeText) && !TextUtils.isEmpty(passwordText)) {
					loginButton.setBackgroundResource(R.drawable.red_btn01);
					allCheck=true;
				}else {
					loginButton.setBackgroundResource(R.drawable.gray_btn01);
					allCheck=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
		passwordEdit.addTextChangedListener(passwordWatcher);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.resetpw;
	}

	@Override
	protected void loadData(int pageNo) {

	}

	@Override
	public void handleResult(ResponseResult result) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closed:
			// Closing opens RegistActivity and finishes this screen, so back does not return here.
			ViewHelper.launchActivity(activity, RegistActivity.class);
			activity.finish();
			break;
			
		case R.id.login:
			submitReset();
			break;
			
		case R.id.ver_btn:
			if (!verSent) {
				// Resends to the phone captured when next was tapped, since only the next branch
				// assigns that field.
				sendVerCode();
			}
			break;
			
		case R.id.next_btn:
			phone=phoneEdit.getText().toString();
			// Needs at least 10 characters: "123456789" (9) is rejected with a toast, an 11-digit
			// number passes.
			if (TextUtils.isEmpty(phone) || phone.length()<10) {
				Toast.makeText(activity, "手机号输入有误，请重新填写", Toast.LENGTH_LONG).show();
				return;
			}
			sendVerCode();
			break;

		default:
			break;
		}
	}
	
	private void sendVerCode() {
		if (verSent) {
			return;
		}
		TaskCallback mCallback=new TaskCallback() {
			
			@Override
			public void taskFinished(ResponseResult result) {
				// A null or empty response is ignored, and verSent stays false, so another tap can
				// retry.
				if (result==null || TextUtils.isEmpty(result.getBody())) {
					return;
				}
				BaseModel baseModel=JsonUtils.fromJson(result.getBody(), BaseModel.class);
				// Only code 200 counts as sent; any other code shows the server message if there
				// is one.
				if (200==baseModel.getCode()) {
					verSent=true;
					startCountdown();
				}else {
					String errorMessage=baseModel.getMessage();
					if (!TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		// The argument 1 is passed through unchanged to the request.
		LoginLogic.sendSecurityCode(phone, 1, mCallback, activity);
	}

	private void submitReset() {
		String verId=verCodeEdit.getText().toString();
		String password=passwordEdit.getText().toString();
		// Checks run in order and stop at the first failure: empty code, code under 3 characters,
		// then password empty or under 6 characters, so "12345" gets the length toast and nothing
		// is sent.
		if (TextUtils.isEmpty(verId)) {
			Toast.makeText(activity, "验证码不能为空!", Toast.LENGTH_LONG).show();
		}else {
			if (verId.length()<3) {
				Toast.makeText(activity, "验证码输入有误!", Toast.LENGTH_LONG).show();
			}else {
				if (TextUtils.isEmpty(password) || password.length()<6) {
					Toast.makeText(activity, "密码长度不能少于6位", Toast.LENGTH_LONG).show();
				}else {
					TaskCallback mCallback=new TaskCallback() {
						
						@Override
						public void taskFinished(ResponseResult result) {
							if (result==null || TextUtils.isEmpty(result.getBody())) {
								return;
							}
							BaseModel baseModel=JsonUtils.fromJson(result.getBody(), BaseModel.class);
							String errorMessage=baseModel.getMessage();
							if (200==baseModel.getCode()) {
								// On success the server message is shown even though this branch
								// does not check it for emptiness. The phone is then kept in
								// UserSession.resetPhone before closing.
								Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
								UserSession.resetPhone=phone;
								activity.finish();
							}else {
								if (!TextUtils.isEmpty(errorMessage)) {
									Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
								}
							}
						}
					};
					// Sends the phone from step one with the typed code and password; the reply is
					// read as a BaseModel like the code request.
					ResetPWDLogic.resetPwd(phone, verId, password, mCallback, activity);
				}
			}
		}
	}
	
	//获取验证码后的处理及倒计时
	private void startCountdown(){
		// Marks the resend button as counting down before the first tick arrives.
		verButton.setBackgroundResource(R.drawable.linebtn01);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Starting at 60 and decrementing before each send posts 59, 58, … 0, about 999 ms
				// apart, and the loop ends right after posting 0.
				secondsLeft=60;
				while(true){
					secondsLeft--;
					// onDestroy nulls the handler, so the thread stops at its next check instead
					// of posting to a closed screen.
					if (timerHandler==null) {
						return;
					}
					timerHandler.sendEmptyMessage(secondsLeft);
					if(secondsLeft==0){
						return;
					}
					try {
						Thread.sleep(999);//每过1s
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		// After the countdown starts, the view switches to step two: hides the phone layout, shows
		// the title and code/password layout, and changes the top background.
		infoTip.setText("请输入手机号 "+phone+" 收到的验证码");
		style01Layout.setVisibility(View.GONE);
		topLayout.setBackgroundResource(R.drawable.i_top_w);
		titleText.setVisibility(View.VISIBLE);
		style02Layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Created as a field while the activity is being constructed, so it is bound to that thread's
	 * looper; msg.what carries the seconds left.
	 */
	private Handler timerHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (verButton==null) {
				return;
			}
			// Zero ends the countdown: the button returns to its send state and verSent is cleared
			// so a new code can be requested.
			if (msg.what==0) {
				verSent=false;
				verButton.setBackgroundResource(R.drawable.sendver13);	
				verButton.setText("获取验证码");
				verButton.setTextColor(Color.WHITE);
			}else {
				// Any other value shows as e.g. "42s" in a highlight color given as a packed ARGB
				// int.
				verButton.setText(msg.what+"s");
				verButton.setTextColor(-39322);
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onDestroy() {
		// Detaches the watchers before the views are released.
		phoneEdit.removeTextChangedListener(phoneWatcher);
		verCodeEdit.removeTextChangedListener(codeWatcher);
		passwordEdit.removeTextChangedListener(passwordWatcher);
		timerHandler=null;
		super.onDestroy();
	}
}
