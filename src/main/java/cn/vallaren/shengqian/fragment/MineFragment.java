/*
 * Shows the user's profile and menu screen. onCreateView inflates the layout, binds its views,
 * sets up the zooming header and routes each menu tap either to an activity or to
 * MainActivity.jumpTo with a numeric code. Each time the screen resumes or is shown again, it
 * first paints from the locally stored user, then asks MineLogic for fresh user info. The reply
 * replaces userData, is saved back with the stored token kept, and repaints the avatar, header
 * image, score and nickname. userData is the shared state: null means no stored user, and it
 * decides which of the login button and the register row is visible.
 */
package cn.vallaren.shengqian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.model.RegisterModel;
import cn.vallaren.shengqian.model.logic.MineLogic;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.model2.ResponseResult;
import cn.vallaren.shengqian.net.TaskCallback;
import cn.vallaren.shengqian.share.ShareHelper;
import cn.vallaren.shengqian.ui.AboutActivity;
import cn.vallaren.shengqian.ui.LoginActivity;
import cn.vallaren.shengqian.ui.NumSetActivity;
import cn.vallaren.shengqian.ui.QuandouDetailAcitity;
import cn.vallaren.shengqian.ui.RegistActivity;
import cn.vallaren.shengqian.ui.SelfActivity;
import cn.vallaren.shengqian.ui.ShopActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.JsonUtils;
import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.util.UserInfoStore;
import cn.vallaren.shengqian.view.HeadZoomScrollView;
import cn.vallaren.shengqian.view.ViewHelper;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment extends Fragment {

    private String mParam1;
    private String mParam2;
    private LinearLayout loginLayout, registerLayout, myQuanLayout, myOrderLayout,scanHistoryLayout, myQuandouLayout, shareLayout, feedSuggestLayout, aboutLayout,shopLayout;
    private LinearLayout scrollContent;
    private HeadZoomScrollView scrollView;
    private ImageView setButton;
    private CircleImageView avatarView;
    private FrameLayout scaleFrame;
    private ImageView scaleImage;
    private TextView loginButton;
    /**
     * Starts as an empty Data, then initZoomHeader and every refreshUserView overwrite it with the
     * stored user. Click routing and view visibility both read it, and null stands for the
     * logged-out case.
     */
    private RegisterModel.Data userData = new RegisterModel.Data();
    private TextView douNumView;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the arguments Bundle under "param1" and "param2", so they survive
     * fragment recreation; onCreate reads them back.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View mainView = inflater.inflate(R.layout.fragment_mine_new, container, false);
        // bindViews must run first: initZoomHeader and bindClickListeners both use the fields it
        // fills.
        bindViews(mainView);
        initZoomHeader();
        bindClickListeners();
        return mainView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding the fragment through a transaction does not call onResume again, so
        // the visible branch repeats the same refresh as onResume, passing null as the context.
        if (hidden) {
            // 不可见
            LogUtils.log("界面不可见");
        } else {
            // 可见
            LogUtils.log("界面可见");
            refreshUserView();
            refreshUserInfo(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("MineFragment onResume 方法");
        // Painting from the stored user first keeps the screen filled while the request runs, and
        // it also reloads userData, which refreshUserInfo then checks.
        refreshUserView();
        refreshUserInfo(getActivity());
    }

    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.headScroll);
        scrollContent = view.findViewById(R.id.scrollContent);
        loginLayout = view.findViewById(R.id.my_login_layout);
        registerLayout = view.findViewById(R.id.loginRegister);
        myQuanLayout = view.findViewById(R.id.myquan);
        myOrderLayout = view.findViewById(R.id.myorder);
        scanHistoryLayout = view.findViewById(R.id.scanHistory);
        myQuandouLayout = view.findViewById(R.id.myquandou);
        shareLayout = view.findViewById(R.id.share);
        feedSuggestLayout = view.findViewById(R.id.feedsuggest);
        setButton = view.findViewById(R.id.set);
        shopLayout = view.findViewById(R.id.ll_my_shop);
        aboutLayout = view.findViewById(R.id.about);
        avatarView = view.findViewById(R.id.avatar);
        scaleFrame = view.findViewById(R.id.scaleFrame);
        scaleImage = view.findViewById(R.id.scaleImg);
        loginButton = view.findViewById(R.id.my_login_btn);
        douNumView = view.findViewById(R.id.mydounum);
    }

    private void initZoomHeader() {
        // Loads the stored user early so taps made before the first resume already see it.
        userData = UserInfoStore.loadUser();
        // The scroll view scales scaleFrame, which holds the header image, as the user scrolls.
        scrollView.setZoomView(scaleFrame);
        adjustContentMinHeight();
    }

    private void bindClickListeners() {
        // The host must be a MainActivity, or this cast throws; it is captured once per created
        // view.
        final MainActivity mainActivity = (MainActivity) getActivity();
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.checkbg: {
                        mainActivity.jumpTo(new JumpModel(), 19);
                        break;
                    }
                    case R.id.set: {
                        ViewHelper.recordClickLog("YQ12");

                        // Hands the current userData, which may be null, to the settings screen.
                        ViewHelper.launchActivityWithSerializable(getActivity(),userData,NumSetActivity.class);

                        break;
                    }
                    case R.id.my_login_layout:
                    case R.id.avatar: {
                        // With no stored user, both targets open login, but only a tap on the
                        // login row records "YQ14"; a tap on the avatar logs nothing.
                        if (userData == null) {
                            if (v.getId() == (R.id.my_login_layout)) {
                                ViewHelper.recordClickLog("YQ14");
                            }
                            ViewHelper.launchActivity(getActivity(), LoginActivity.class);
                        } else {
                            if (userData!=null){
                                ViewHelper.launchActivityWithSerializable(getActivity(),userData,SelfActivity.class);
                            }
                        }
                        break;
                    }
                    case R.id.my_login_btn:{
                        // The login button is shown only in the logged-in state, so userData is
                        // normally non-null here.
                        ViewHelper.launchActivityWithSerializable(getActivity(),userData,SelfActivity.class);
                        break;
                    }

                    case R.id.loginRegister: {
                        ViewHelper.recordClickLog("YQ14");
                        ViewHelper.launchActivity(getActivity(), RegistActivity.class);
                        break;
                    }
                    case R.id.ll_my_shop:{
                        ViewHelper.launchActivity(getActivity(), ShopActivity.class);
                        break;
                    }
                    case R.id.myorder: {
                        JumpModel model = new JumpModel();
                        // The order URL is copied only when present; otherwise an empty JumpModel
                        // goes out with code 18.
                        if (userData != null && !TextUtils.isEmpty(userData.getOrderUrl())) {
                            model.setOrderUrl(userData.getOrderUrl());
                        }
                        mainActivity.jumpTo(model, 18);
                        break;
                    }
                    case R.id.myquan: {
                        mainActivity.jumpTo(new JumpModel(), 17);
                        break;
                    }
                    case R.id.scanHistory:{
                        mainActivity.jumpTo(new JumpModel(), 7);
                        break;
                    }
                    case R.id.myquandou: {

                        // The click is logged and the detail screen opens only when this call
                        // returns false; 20 is the request code it receives.
                        if (!ViewHelper.redirectToLoginForResult(getActivity(), 20)) {
                            ViewHelper.recordClickLog("YQ09");
                            ViewHelper.launchActivity(getActivity(), QuandouDetailAcitity.class);
                        }

                        break;
                    }
                    case R.id.share: {
                        ViewHelper.recordClickLog("YQ10");
                        ShareHelper.shareDefault(getActivity(), 1);
                        break;
                    }
                    case R.id.feedsuggest: {
                        mainActivity.jumpTo(new JumpModel(), 21);
                        break;
                    }
                    case R.id.about: {
                        ViewHelper.launchActivity(getActivity(),AboutActivity.class);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // One shared listener serves every row and tells them apart by view id in the switch.
        loginLayout.setOnClickListener(clickListener);
        registerLayout.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        myOrderLayout.setOnClickListener(clickListener);
        scanHistoryLayout.setOnClickListener(clickListener);
        myQuanLayout.setOnClickListener(clickListener);
        myQuandouLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        feedSuggestLayout.setOnClickListener(clickListener);
        setButton.setOnClickListener(clickListener);
        shopLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
    }

    private void refreshUserInfo(Context context) {
        // With no stored user, no request is sent: the avatar and score are reset, then the
        // logged-out state is repainted.
        if (userData == null) {
            avatarView.setImageResource(R.drawable.out);
            douNumView.setText("");
            refreshUserView();
            return;
        }
        // MineLogic performs the request, and its result is handed to onUserInfoLoaded.
        MineLogic.reqUserInfo(new TaskCallback() {
            @Override
            public void taskFinished(ResponseResult result) {
                onUserInfoLoaded(result);
            }
        }, context);
    }

    /**
     * 保存用户的参数之后，更新界面上面与用户相关的信息
     */
    private void onUserInfoLoaded(ResponseResult result) {

        // An empty or missing reply leaves everything unchanged.
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return;
        }

        // A reply with no user in it leaves the stored user and the screen as they are.
        RegisterModel model = JsonUtils.fromJson(result.getBody(), RegisterModel.class);
        if (model == null || model.getContent() == null) {
            return;
        }
        // From here on, the in-memory user is the server's copy, even if saving it below fails.
        userData = model.getContent();
        try {
            // The token is copied from the stored user into the new data before saving, so the
            // saved record keeps its session token. If loadUser returns null, the exception is
            // caught and nothing is saved.
            String token = UserInfoStore.loadUser().getToken();
            userData.setToken(token);
            UserInfoStore.saveUser(userData);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // An empty score or "0" shows a blank; for example, "120" is shown as is, while "0"
        // becomes "".
        if (!TextUtils.isEmpty(userData.getScore()) && !userData.getScore().equals("0")) {
            douNumView.setText(userData.getScore());
        } else {
            douNumView.setText("");
        }
        Glide.with(this)
                .load(userData.getHeadImg())
                .apply(ImageLoader.getDefaultOptions())
                .into(avatarView);
        // The zooming header image uses the same head image URL as the avatar.
        ImageLoader.loadUrl(scaleImage, userData.getHeadImg(), getContext(), 0);
        // A user without a nickname still gets the register row instead of the login button, even
        // though userData is non-null.
        if(!TextUtils.isEmpty(userData.getNickName())){
            UserSession.storage.saveNickName(getActivity(), userData.getNickName());
            loginButton.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            loginButton.setText(userData.getNickName());
        }else {
            loginButton.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshUserView(){
        // Reloading on every call means a logout done on another screen shows up here.
        userData = UserInfoStore.loadUser();
        if (userData == null) {
            douNumView.setText("");
            Glide.with(this)
                    .load(R.drawable.img_female)
                    .apply(ImageLoader.getDefaultOptions())
                    .into(avatarView);
            // Loading an empty string clears any head image left over from a previous user.
            Glide.with(this)
                    .load("")
                    .apply(ImageLoader.getDefaultOptions())
                    .into(scaleImage);
            loginButton.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            // Unlike onUserInfoLoaded, an empty or "0" score does not clear the text, so any
            // earlier value stays shown.
            if (!TextUtils.isEmpty(userData.getScore()) && !userData.getScore().equals("0")) {
                douNumView.setText(userData.getScore());
            }
            Glide.with(this)
                    .load(userData.getHeadImg())
                    .apply(ImageLoader.getDefaultOptions())
                    .into(avatarView);
            Glide.with(this)
                    .load(userData.getHeadImg())
                    .apply(ImageLoader.getDefaultOptions())
                    .into(scaleImage);
            // The nickname is saved and shown even when it is null or empty.
            UserSession.storage.saveNickName(getActivity(), userData.getNickName());
            loginButton.setText(userData.getNickName());
        }
    }

    /**
     * Gives the scroll content a minimum height of the screen height minus the action bar height.
     * For example, a 1920 px screen with a 168 px bar gives 1752 px.
     */
    private void adjustContentMinHeight(){
        // 获取屏幕高度
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenHeight = outMetrics.heightPixels;
        // 获取标题栏高度
        TypedValue typedValue = new TypedValue();
        int actionBarHeight = 0;
        // If the theme defines no actionBarSize, the height stays 0 and the full screen height is
        // used.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        scrollContent.setMinimumHeight(screenHeight - actionBarHeight);
    }
}
