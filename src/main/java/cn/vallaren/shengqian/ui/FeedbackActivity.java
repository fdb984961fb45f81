/*
 * Collects free-text feedback and sends it to the server. Tapping the title-bar submit text reads
 * the text box, shows a toast and sends nothing when it is empty, and otherwise sends the text
 * through MineLogic.reqAdviceBack. The callback parses the reply body as a BaseModel and shows one
 * fixed toast for any reply that parses. It closes the screen only when the code is 200, so after
 * a failed submit the typed text stays for another try.
 */
package cn.vallaren.shengqian.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.logic.MineLogic;

public class FeedbackActivity extends BaseActivity {
    private FeedbackActivity activity = this;
    private EditText feedbackEdit;
    private String feedbackText;

    @Override
    protected void initView() {
        setTitleText("意见反馈");
        TextView submitButton = this.findView(R.id.title_right_tx);
        submitButton.setText("提交");
        submitButton.setTextColor(this.getResources().getColor(R.color.main_color));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.submitFeedback();
            }
        });
        // Pan mode shifts the whole window instead of resizing the layout, which keeps the text
        // box in view above the keyboard.
        FeedbackActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.feedbackEdit = this.findView(R.id.edit);

	}

    @Override
    protected void loadData(int page) {
    }

    protected void submitFeedback() {
        // The text is stored in a field before the emptiness check, so the request sends the same
        // text that was checked.
        this.feedbackText = this.feedbackEdit.getText().toString();
        if (TextUtils.isEmpty(this.feedbackText)) {
            Toast.makeText(this.activity, "反馈内容不能为空!", Toast.LENGTH_LONG).show();
        } else {
            TaskCallback taskCallback = new TaskCallback() {
                @Override
                public void taskFinished(ResponseResult result) {
                    // A null result or an empty body ends the callback with no toast, so a network
                    // failure gives the user no message here.
                    if (result != null && !TextUtils.isEmpty(result.getBody())) {
                        BaseModel baseModel = JsonUtils.fromJson(result.getBody(), BaseModel.class);
                        if (baseModel == null) return; // a reply that does not parse is ignored like an empty one
                        Toast.makeText(FeedbackActivity.this.activity, FeedbackActivity.this.getString(R.string.toast_log_back), Toast.LENGTH_SHORT).show();
                        if (baseModel.getCode() == 200) {
                            FeedbackActivity.this.finish();
                        }
                    }
                }
            };
            MineLogic.reqAdviceBack(this.feedbackText, taskCallback, this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback;
    }

    @Override
    public void handleResult(ResponseResult result) {
    }
}
