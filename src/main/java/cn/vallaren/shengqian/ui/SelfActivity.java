/*
 * Profile screen that shows the avatar, nickname and phone number. It starts from a user passed in
 * the intent bundle, or else from the locally stored user. Every onResume then asks the server for
 * fresh data, which comes back through handleResult and is redrawn by showUser. Changing the
 * avatar takes several steps: the avatar row starts a camera task, and a result with request code
 * 2030 uploads the temporary image to OSS. The public URL of that image is then sent with
 * reqUpdateUserInfo, and on success the user info is fetched again so the new avatar appears.
 */
package cn.vallaren.shengqian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.model.BaseModel;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.UserLoginHelper;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.CacheManager;
import cn.vallaren.shengqian.net.CallbackFactory;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.service.OssService;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.UserInfoStore;
import cn.vallaren.shengqian.view.ViewHelper;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 个人资料：头像、昵称、手机号
 */
public class SelfActivity extends BaseActivity {
    private static final String BUCKET = "shengqian-avatar";
    /**
     * Points to the outer instance so the anonymous callbacks below can pass or use the activity.
     */
    private SelfActivity activity = this;
    /**
     * May stay null if neither the bundle nor UserInfoStore provides a user. showUser then draws
     * nothing until the server replies.
     */
    private RegisterModel.Data userData;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView phoneView;

    @Override
    protected int getLayoutId() {
        return R.layout.self;
    }

    @Override
    protected void initView() {
        avatarView = findView(R.id.avatar);
        nickNameView = findView(R.id.nickname);
        phoneView = findView(R.id.phone);
        Bundle bundle = getIntent().getBundleExtra(ViewHelper.KEY_BUNDLE);
        if (bundle != null) {
            userData = (RegisterModel.Data) bundle.getSerializable(ViewHelper.KEY_OBJ);
        }
        if (userData == null) {
            // Falls back to the stored user only when the bundle is missing or holds no KEY_OBJ.
            userData = UserInfoStore.loadUser();
        }
        showUser();
    }

    private void showUser() {
        if (userData == null) {
            return;
        }
        Glide.with(this).load(userData.getHeadImg()).into(avatarView);
        nickNameView.setText(userData.getNickName());
        phoneView.setText(userData.getPhoneNumber());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, such as after ReNameActivity closes, so edits made
        // there show up without extra wiring.
        MineLogic.reqUserInfo(CallbackFactory.forActivity(this), activity);
    }

    @Override
    protected void loadData(int msg) {

    }

    @Override
    public void handleResult(ResponseResult result) {
        // An empty or missing reply keeps the current display.
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return;
        }
        RegisterModel model = JsonUtils.fromJson(result.getBody(), RegisterModel.class);
        // A reply whose content is null leaves userData and the views as they were.
        if (model.getContent() != null) {
            userData = model.getContent();
            showUser();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_row:
                cameraTask();
                break;
            case R.id.nickname_row:
                ViewHelper.launchActivity(activity, ReNameActivity.class);
                break;
            case R.id.style_row:
                ViewHelper.launchActivity(activity, MyDegreeActivity.class);
                break;
        }
        // Runs after the switch for every click, so the base class still handles its shared views.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2030 with RESULT_OK starts an upload. Cancelled or unrelated results
        // go no further than super.
        if (requestCode == 2030 && resultCode == RESULT_OK) {
            uploadAvatar();
        }
    }

    /**
     * 拍好的照片（临时图片）上传到OSS，再把地址设为头像
     */
    private void uploadAvatar() {
        // Reads the photo from the temp-image path that CacheManager provides, loading the whole
        // file into one array sized from its length.
        File image = new File(CacheManager.createTempImageUri().getPath());
        byte[] bytes = new byte[(int) image.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(image));
            in.readFully(bytes);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        final OSS oss = new OSSClient(getApplicationContext());
        // Gives every upload a unique name of the form userId_millis.jpg. For example, user 42 at
        // 1234 ms produces "42_1234.jpg", so an earlier avatar object is not overwritten.
        final String object = UserLoginHelper.getUserId() + "_" + System.currentTimeMillis() + ".jpg";
        new OssService(oss, BUCKET).asyncPutImage(object, bytes, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The OSS SDK calls this off the main thread. runOnUiThread moves updateAvatar
                // back to the main thread, where its Toast and request start.
                final String url = oss.presignPublicObjectURL(BUCKET, object);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAvatar(url);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, Exception exception) {
                // A failed upload is only logged, and the user sees no change.
                exception.printStackTrace();
            }
        });
    }

    private void updateAvatar(String url) {
        MineLogic.reqUpdateUserInfo(url, "", "", new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                if (result == null || TextUtils.isEmpty(result.getBody())) {
                    return;
                }
                BaseModel model = JsonUtils.fromJson(result.getBody(), BaseModel.class);
                // Code 200 triggers a new reqUserInfo, and handleResult then redraws the avatar.
                // Any other code shows the server's message, if one was sent.
                if (model.getCode() == 200) {
                    MineLogic.reqUserInfo(CallbackFactory.forActivity(activity), activity);
                } else if (!TextUtils.isEmpty(model.getMessage())) {
                    Toast.makeText(activity, model.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, activity);
    }
}
