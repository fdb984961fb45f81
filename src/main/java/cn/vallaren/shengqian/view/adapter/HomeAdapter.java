/*
 * Feeds a RecyclerView home feed built from HomeItem entries, where each entry's type picks one of
 * three row kinds: a top section with a carousel, four shortcut icons and an activity image; a
 * goods row; or a banner row with a horizontal strip of goods. getItemViewType returns the entry's
 * type, onCreateViewHolder inflates the matching layout into a holder that looks up its views
 * once, and onBindViewHolder dispatches to the bind method for that holder. Taps are turned into a
 * JumpModel and handed to the hosting activity's jumpTo, so the Context given to the constructor
 * must be a BaseActivity, and a MainActivity for goods inside banner rows. Binding the row ten
 * from the end asks the owning fragment to load more goods.
 */
package cn.vallaren.shengqian.view.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.common.ImageLoader;
import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.fragment.HomeCategoryFragment;
import cn.vallaren.shengqian.model.CommonGoodsModel;
import cn.vallaren.shengqian.model.SingleGoodsModel;
import cn.vallaren.shengqian.model.home.BannerModel;
import cn.vallaren.shengqian.model.home.CouponDailyUpdateModel;
import cn.vallaren.shengqian.model.home.CouponTopModel;
import cn.vallaren.shengqian.model.mine.JumpModel;
import cn.vallaren.shengqian.ui.BaseActivity;
import cn.vallaren.shengqian.ui.SurpriseDetailActivity;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.util.StringUtils;
import cn.vallaren.shengqian.view.IconfontTextView;
import cn.vallaren.shengqian.view.ViewHelper;
import cn.vallaren.shengqian.view.record.GoodsClickRecorder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders are recycled across rows of the same type, so most bind methods set visibility both ways
 * and replace click listeners on every bind rather than relying on the state left by a previous
 * row.
 */
public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * The rows shown, held by reference; positions index straight into it, and setItems swaps it
     * wholesale.
     */
    private List<HomeItem> items;

    /**
     * Used for inflating, Glide loads and string resources, and cast to BaseActivity or
     * MainActivity inside click handlers, so it must be such an activity rather than an
     * application context.
     */
    private Context context;

    /**
     * Used only for its reloadGoods callback when binding nears the end of the list.
     */
    private HomeCategoryFragment fragment;

    /**
     * Replaces the list and calls notifyDataSetChanged, which rebinds every visible row with no
     * per-item diff, so a visible top row restarts its carousel on each call.
     */
    public void setItems(List<HomeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list without making a copy, so later changes the caller makes to it show up
     * only after a notify call.
     */
    public HomeAdapter(List<HomeItem> items, Context context, HomeCategoryFragment fragment) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for a view type other than 1, 2 or 3, so every HomeItem must carry one
        // of those three types.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        switch (viewType) {
            case 1:
                // Inflating with attachToRoot false gives the row layout params from parent while
                // leaving RecyclerView to add the view itself.
                view = inflater.inflate(R.layout.home_top_new_copy, parent, false);
                holder = new TopHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_home_goods, parent, false);
                holder = new GoodsHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.homeview_banneritem, parent, false);
                holder = new BannerHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 上拉加载更多
        if (position == getItemCount() - 10) {
            // With 30 items, binding position 20 triggers reloadGoods; the test is an exact match,
            // so it fires each time that one position is bound, including when scrolling back to
            // it, and never while the list holds fewer than 10 items.
            fragment.reloadGoods();
        }
        // Dispatch is by holder class, which onCreateViewHolder already chose from the item's
        // type, so holder and item kind agree as long as the list is not changed without a notify
        // call.
        if (holder instanceof TopHolder)
            bindTop((TopHolder) holder, items.get(position));
        else if (holder instanceof GoodsHolder)
            bindGoods((GoodsHolder) holder, items.get(position));
        else if (holder instanceof BannerHolder)
            bindBannerItem((BannerHolder) holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        // Calls size() on items directly, so a null list passed to the constructor or setItems
        // makes this throw.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw type value doubles as the view type: 1 is the top section, 2 a goods row and 3 a
        // banner row.
        return items.get(position).getType();
    }

    /**
     * All three read item.getContent(), so a type-1 item needs its content set; none of the three
     * depends on what another has bound.
     */
    private void bindTop(TopHolder holder, HomeItem item) {
        bindBanner(holder, item);
        bindDiy(holder, item);
        bindActivityBanner(holder, item);
    }

    /**
     * Binds up to the first four entries whenever the list is non-empty. Each entry is tied to a
     * fixed icon in this order: sale, hot, ranking, douyin.
     */
    private void bindDiy(TopHolder holder, HomeItem item) {
        // Each click listener captures its own entry object, so a tap jumps with the entry that
        // was bound to that icon.
        List<CouponTopModel.NewUser> diyList = item.getContent().getDiyList();
        if (diyList != null && diyList.size() != 0) {
            final CouponTopModel.NewUser saleEntry = diyList.get(0);
            Glide.with(context).asBitmap().load(saleEntry.getPic1()).into(holder.saleIcon);
            holder.saleIcon.setOnClickListener(v -> {
                jumpToDiy(saleEntry);
            });

            // With exactly two entries, sale and hot are bound and the method returns here before
            // touching the ranking and douyin icons.
            if (diyList.size() < 2)
                return;
            final CouponTopModel.NewUser hotEntry = diyList.get(1);
            Glide.with(context).asBitmap().load(hotEntry.getPic1()).into(holder.hotIcon);
            holder.hotIcon.setOnClickListener(v -> {
                jumpToDiy(hotEntry);
            });

            if (diyList.size() < 3)
                return;
            final CouponTopModel.NewUser rankingEntry = diyList.get(2);
            // These options, with dontAnimate, are applied only to the ranking and douyin loads;
            // sale and hot use Glide's defaults.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.dontAnimate();
            Glide.with(context).asBitmap().apply(requestOptions).load(rankingEntry.getPic1()).into(holder.rankingIcon);
            holder.rankingIcon.setOnClickListener(v -> {
                jumpToDiy(rankingEntry);
            });

            if (diyList.size() < 4)
                return;
            final CouponTopModel.NewUser douyinEntry = diyList.get(3);
            Glide.with(context).asBitmap().apply(requestOptions).load(douyinEntry.getPic1()).into(holder.douyinIcon);
            holder.douyinIcon.setOnClickListener(v -> {
                jumpToDiy(douyinEntry);
            });
        }
    }

    /**
     * Builds a JumpModel whose type is the entry's topos, id the tourl and title the content, then
     * asks the BaseActivity host to jumpTo it with mode 0.
     */
    public void jumpToDiy(CouponTopModel.NewUser model) {
        if (!TextUtils.isEmpty(model.getTopos() + "")) {
            int jumpType = model.getTopos();
            final BaseActivity activity = (BaseActivity) context;
            JumpModel jumpModel = new JumpModel();
            jumpModel.setType(jumpType);
            jumpModel.setIdOrUrl(model.getTourl());
            jumpModel.setTitle(model.getContent());
            // Types 121 to 123 pack tourl and content into the id: with tourl "a" and content "b",
            // 121 gives "a||b" while 122 and 123 give "a|b"; any other type keeps tourl alone.
            switch (jumpType) {
                case 121:
                    jumpModel.setIdOrUrl(model.getTourl() + "||" + model.getContent());
                    break;
                case 122:
                    jumpModel.setIdOrUrl(model.getTourl() + "|" + model.getContent());
                    break;
                case 123:
                    jumpModel.setIdOrUrl(model.getTourl() + "|" + model.getContent());
                    break;
                default:
                    break;
            }
            activity.jumpTo(jumpModel, 0);
        }
    }

    /**
     * Shows the carousel only when the content has banners; a null or empty list hides it so a
     * recycled holder shows no old slides.
     */
    private void bindBanner(TopHolder holder, HomeItem item) {
        final List<BannerModel> banners = item.getContent().getBannerList();
        if (banners == null || banners.isEmpty())
            holder.banner.setVisibility(View.GONE);
        else {
            holder.banner.setVisibility(View.VISIBLE);
            // urls is parallel to banners: slide i shows banners.get(i).getPic(), which lets the
            // click handler index banners by the slide position.
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                urls.add(banners.get(i).getPic());
            }

            holder.banner.setBannerStyle(1);
            holder.banner.setIndicatorGravity(6);
            // The loader casts each path to String, which holds because setImages receives only
            // the url strings built above.
            holder.banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context).asBitmap().load((String) path).into(imageView);
                }
            });

            // Pages switch every 5000 ms with autoplay on, and start() runs only after images,
            // loader and timing are set so it builds the pages with them.
            holder.banner.setDelayTime(5000);
            holder.banner.setImages(urls);
            holder.banner.isAutoPlay(true);
            holder.banner.start();

            // The listener captures the banners list from this bind, so position always refers to
            // the same list the slides were built from.
            holder.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    BannerModel model = banners.get(position);

                    // 记录log
                    ViewHelper.recordClickLog("YB01" + model.getQuanAppadid());
                    // The banner's type, extra content and title fill the JumpModel; types 121 to
                    // 123 join extra content and title the same way jumpToDiy joins tourl and
                    // content.
                    int type = model.getBannerType();
                    final BaseActivity activity = (BaseActivity) context;
                    JumpModel jumpModel = new JumpModel();
                    jumpModel.setType(type);
                    jumpModel.setIdOrUrl(model.getExtraContent());
                    jumpModel.setTitle(model.getTitle());
                    switch (type) {
                        case 121:
                            jumpModel.setIdOrUrl(model.getExtraContent() + "||" + model.getTitle());
                            break;
                        case 122:
                            jumpModel.setIdOrUrl(model.getExtraContent() + "|" + model.getTitle());
                            break;
                        case 123:
                            jumpModel.setIdOrUrl(model.getExtraContent() + "|" + model.getTitle());
                            break;
                        default:
                            break;
                    }
                    activity.jumpTo(jumpModel, 0);
                }
            });
        }
    }

    /**
     * Copies the content's activity banner list into a fresh list and hides the icon when there is
     * none; only the first entry's picture is loaded and only that entry is used on click, though
     * all pictures are collected.
     */
    private void bindActivityBanner(TopHolder holder, HomeItem item) {
        List<CouponTopModel.NewUser> activityBanners = new ArrayList<>();
        if (item.getContent().getActivityBanner() != null && !item.getContent().getActivityBanner().isEmpty())
            activityBanners.addAll(item.getContent().getActivityBanner());
        if (activityBanners.isEmpty())
            holder.activityIcon.setVisibility(View.GONE);
        else {
            holder.activityIcon.setVisibility(View.VISIBLE);
            List<String> imageList = new ArrayList<>();
            for (int i = 0; i < activityBanners.size(); i++) {
                imageList.add(activityBanners.get(i).getPic1());
            }
            Glide.with(context).asBitmap().load(imageList.get(0)).into(holder.activityIcon);
            holder.activityIcon.setOnClickListener(v -> {
                CouponTopModel.NewUser model = activityBanners.get(0);
                // Logs "YQ72" plus the entry's pos before jumping.
                ViewHelper.recordClickLog("YQ72" + model.getPos());
                final BaseActivity activity = (BaseActivity) context;
                JumpModel jumpModel = new JumpModel();
                jumpModel.setType(model.getTopos());
                jumpModel.setIdOrUrl(model.getTourl());
                jumpModel.setTitle(model.getContent());
                // For types 121 to 123 the id is rebuilt from extraContent joined with content,
                // "||" for 121 and "|" for the others, replacing the tourl set just above.
                switch (model.getTopos()) {
                    case 121:
                        jumpModel.setIdOrUrl(model.getExtraContent() + "||" + model.getContent());
                        break;
                    case 122:
                        jumpModel.setIdOrUrl(model.getExtraContent() + "|" + model.getContent());
                        break;
                    case 123:
                        jumpModel.setIdOrUrl(model.getExtraContent() + "|" + model.getContent());
                        break;
                    default:
                        break;
                }
                activity.jumpTo(jumpModel, 0);
            });
        }
    }


    /**
     * Fills a goods row from item.getGoods(), which must be set for a type-2 item. The related
     * special info picks the layout: none or type 1 gives plain goods info, type 2 adds an
     * online-count line, and type 3 shows the special block with the hot badge.
     */
    void bindGoods(GoodsHolder holder, HomeItem item) {

        SingleGoodsModel model = item.getGoods();

        // The spacer is hidden in every goods row.
        holder.space.setVisibility(View.GONE);
        // 设置图片
        ImageLoader.loadUrl(holder.goodsImg, model.getItemMainImg(), context, 2);
        // 设置商品信息: 标题,价格,优惠券,描述等
        SingleGoodsModel.RelativeSpecialModel specialModel = model.getRelateSpecialInfo();
        if (specialModel != null) {
            switch (specialModel.getType()) {
                case 1:
                    holder.specialHot.setVisibility(View.GONE);
                    bindGoodsInfo(holder, model);
                    break;
                case 2:
                    holder.specialHot.setVisibility(View.GONE);
                    bindSpecialCount(holder, model);
                    break;
                case 3:
                    holder.specialHot.setVisibility(View.VISIBLE);
                    bindSpecial(holder, model);
                    break;
                default:
                    break;
            }
        } else {
            holder.specialHot.setVisibility(View.GONE);
            bindGoodsInfo(holder, model);
        }
        // 点击事件
        setGoodsClick(holder.container, model);
    }

    /**
     * Resets the three section visibilities to the plain state first, which is why
     * bindSpecialCount and bindSpecial call it before changing them.
     */
    private void bindGoodsInfo(GoodsHolder holder, SingleGoodsModel model) {
        holder.normalLinear.setVisibility(View.VISIBLE);
        holder.specialCount.setVisibility(View.GONE);
        holder.specialLinear.setVisibility(View.GONE);
        holder.goodsTitle.setText(model.getItemName());
        holder.price.setText(model.getItemPrice());
        holder.couponPrice.setText(model.getCouponPrice());
        // Appending "" turns the number into text; an int passed to setText would be read as a
        // string resource id instead.
        holder.couponValue.setText(model.getCouponValueNum() + "");
        // Only platform types 1 and 2 set the label; any other type leaves the text unchanged.
        if (model.getPlatformType() == 1)
            holder.platformPrice.setText(context.getResources().getString(R.string.taobao_price));
        else if (model.getPlatformType() == 2)
            holder.platformPrice.setText(context.getResources().getString(R.string.tmall_price));
        // The sales label is the prefix "销量:" followed by the monthly sales figure.
        holder.salesNum.setText("销量:" + model.getItemMonthSale());
    }

    /**
     * Calls bindGoodsInfo first because that hides specialCount; the count is then shown through
     * the special_count format string, with the online goods number as its argument.
     */
    private void bindSpecialCount(GoodsHolder holder, SingleGoodsModel model) {
        bindGoodsInfo(holder, model);
        holder.specialCount.setVisibility(View.VISIBLE);
        // getRelateSpecialInfo is non-null here because bindGoods calls this only for special type
        // 2.
        holder.specialCount.setText(String.format(context.getResources().getString(R.string.special_count), model.getRelateSpecialInfo().getOnlineGoodNum() + ""));
    }

    /**
     * Fills the plain fields too, then swaps normalLinear for specialLinear, so only the special
     * title, language text and online count are visible.
     */
    private void bindSpecial(GoodsHolder holder, SingleGoodsModel model) {
        bindGoodsInfo(holder, model);
        holder.normalLinear.setVisibility(View.GONE);
        holder.specialLinear.setVisibility(View.VISIBLE);
        SingleGoodsModel.RelativeSpecialModel specialModel = model.getRelateSpecialInfo();
        holder.specialTitle.setText(specialModel.getSpecialTitle());
        holder.specialContent.setText(specialModel.getSpecialLanguage());
        holder.specialDesc.setText(String.format(context.getResources().getString(R.string.special_online_count), specialModel.getOnlineGoodNum() + ""));
    }

    /**
     * Replaces the container's click listener on each bind; the lambda captures goods, so the tap
     * uses this row's data.
     */
    private void setGoodsClick(View container, SingleGoodsModel goods) {

        container.setOnClickListener(v -> {
            SingleGoodsModel.RelativeSpecialModel specialModel = goods.getRelateSpecialInfo();
            JumpModel model = new JumpModel();
            model.setProductId(goods.getProductId());

            // Goods clicks need only a BaseActivity host, so CategoryAdapter and GoodsAdapter bind
            // their goods through here too.
            final BaseActivity activity = (BaseActivity) context;
            // The click is recorded before any jump, with source value 1.
            GoodsClickRecorder.recordClick(goods, 1);
            // Without special info the jump carries only the product id and uses mode 1.
            if (specialModel != null) {
                model.setIdOrUrl(specialModel.getSpecialContent());
                model.setType(specialModel.getSpecialFlag());
                model.setTitle(specialModel.getTitle());
                // The flag also becomes the jump type. With content "s", product "p" and title
                // "t", flag 121 yields "s|p|t", 122 yields "s|t" and 123 yields "p|t"; other flags
                // keep the content alone.
                switch (specialModel.getSpecialFlag()) {
                    case 0:
                        activity.jumpTo(model, 1);
                        break;
                    case 121:
                        // 专场外跳
                        model.setIdOrUrl(specialModel.getSpecialContent() + "|" + goods.getProductId() + "|" + specialModel.getTitle());
                        model.setType(specialModel.getSpecialFlag());
                        break;
                    case 122:
                        // 活动外跳
                        model.setIdOrUrl(specialModel.getSpecialContent() + "|" + specialModel.getTitle());
                        break;
                    case 123:
                        // 商品外跳
                        model.setIdOrUrl(goods.getProductId() + "|" + specialModel.getTitle());
                        model.setType(specialModel.getSpecialFlag());
                        break;
                    default:
                        break;
                }
                // Flags 121 to 123 and any flag not listed reach the host here with mode 0.
                activity.jumpTo(model, 0);
            } else
                activity.jumpTo(model, 1);
        });

    }

    /**
     * Fills a banner row from item.getBanner(), which must be set for a type-3 item: the picture
     * on top, then a horizontal strip rebuilt from the banner's goods list.
     */
    void bindBannerItem(BannerHolder holder, HomeItem item) {
        BannerModel model = item.getBanner();
        String url = model.getPic();
        int width = UserSession.screenInfo.getScreenWidth(context) - ViewHelper.dpToPx(context, 20.0F) + 2;
        ImageLoader.loadUrl(holder.pic, url, context, 4);

        // brandId and adId are turned into strings up front so the picture click lambda can
        // capture them.
        String brandId = model.getBrandId() + "";
        String adId = model.getQuanAppadid() + "";
        List<CommonGoodsModel> goodsModels = model.getGoodsList();
        // With no goods the strip is only cleared, and the picture click is still set.
        if (goodsModels == null)
            goodsModels = new ArrayList<>();
        // Clearing first keeps a recycled holder from piling up tiles from earlier rows.
        holder.viewContainer.removeAllViews();
        for (int i = 0; i < goodsModels.size(); i++) {
            final CommonGoodsModel goods = goodsModels.get(i);
            // Inflated with a null parent, so the params built below and passed to addView decide
            // the tile's size and margin.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_goods_item, null);
            ImageView pic = view.findViewById(R.id.image);
            TextView salePrice = view.findViewById(R.id.salePrice);
            TextView couponPrice = view.findViewById(R.id.couponPrice);
            LinearLayout couponDescLinear = view.findViewById(R.id.couponDescLinear);
            TextView couponCondition = view.findViewById(R.id.couponCondition);
            TextView couponValue = view.findViewById(R.id.couponValue);
            LinearLayout couponDescDraw = view.findViewById(R.id.couponDescDraw);

            // Goods with match status 1 and a non-empty coupon price use the drawn coupon block
            // showing that price; the others fall back to parsing couponValueShow.
            if (goods.getMatchStatus() == 1 && !TextUtils.isEmpty(goods.getCouponPrice())) {
                couponDescLinear.setVisibility(View.GONE);
                couponDescDraw.setVisibility(View.VISIBLE);
                couponPrice.setText(goods.getCouponPrice());
            } else {
                couponDescLinear.setVisibility(View.VISIBLE);
                couponDescDraw.setVisibility(View.GONE);
                // contains and indexOf are called on getCouponValueShow directly, so that value
                // must be non-null for goods that reach this branch.
                if (goods.getCouponValueShow().contains("满") && goods.getCouponValueShow().indexOf("满") < goods.getCouponValueShow().indexOf("减")) {
                    // For example, "满100减20" gives start 0 and end 4, so condition is "100",
                    // reduction is "减20" and valueShow is "20". The text is split at the first "满"
                    // and the first "减".
                    int start = goods.getCouponValueShow().indexOf("满");
                    int end = goods.getCouponValueShow().indexOf("减");
                    String condition = goods.getCouponValueShow().substring(start + 1, end);
                    String reduction = goods.getCouponValueShow().substring(end, goods.getCouponValueShow().length());
                    String valueShow = "";
                    if (!StringUtils.isEmpty(reduction)) {
                        // Drops the leading "减"; reduction always starts with it because end is
                        // the index of that character.
                        valueShow = reduction.substring(1, reduction.length());
                    }
                    couponCondition.setText(condition);
                    couponValue.setText(valueShow);
                } else {
                    // If either marker is missing, or "减" comes first, no coupon text is shown.
                    couponDescLinear.setVisibility(View.GONE);
                }
            }

            ImageLoader.loadUrl(pic, goods.getPic(), context, 2);
            salePrice.setText(goods.getSalePrice());
            couponPrice.setText(goods.getCouponPrice());
            // Each goods tile wraps its content and sits 5 dp to the right of the previous tile.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtils.dpToPx(context, 5.0F);
            params.setMargins(margin, 0, 0, 0);
            // This click needs context to be a MainActivity, not just a BaseActivity; it jumps
            // with mode 5, carrying the product id and coupon type.
            view.setOnClickListener(v -> {
                JumpModel jumpModel = new JumpModel();
                jumpModel.setProductId(goods.getProductId());
                jumpModel.setCouponType(Integer.valueOf(goods.getCouponType()));
                ((MainActivity) context).jumpTo(jumpModel, 5);
            });
            holder.viewContainer.addView(view, params);
        }

        // Four or more goods add a fixed 80 by 125 dp "look more" tile at the end of the strip;
        // three or fewer add none, and no listener is set on it here.
        if (goodsModels.size() >= 4) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_goods_item_look_more, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 80.0F), DensityUtils.dpToPx(context, 125.0F));
            int margin = DensityUtils.dpToPx(context, 5.0F);
            params.setMargins(margin, 0, 0, 0);
            holder.viewContainer.addView(view, params);
        }

        // Tapping the picture logs "YB03" plus the ad id, then opens SurpriseDetailActivity with
        // the brand id string.
        holder.pic.setOnClickListener(v -> {
            // 记录使用情况
            ViewHelper.recordClickLog("YB03" + adId);
            ViewHelper.launchActivityWithStr(context, brandId, SurpriseDetailActivity.class);
        });

    }

    /**
     * One feed row: type picks the layout and which payload is read, content for 1, goods for 2
     * and banner for 3; the other payloads are not read for that row.
     */
    public static class HomeItem {
        private int type;
        private CouponTopModel.CouponTopContent content;
        private CouponDailyUpdateModel.DailyUpdateContent dailyUpdate;
        private SingleGoodsModel goods;
        private BannerModel banner;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public CouponTopModel.CouponTopContent getContent() {
            return content;
        }

        public void setContent(CouponTopModel.CouponTopContent content) {
            this.content = content;
        }

        public void setDailyUpdate(CouponDailyUpdateModel.DailyUpdateContent dailyUpdate) {
            this.dailyUpdate = dailyUpdate;
        }

        public SingleGoodsModel getGoods() {
            return goods;
        }

        public void setGoods(SingleGoodsModel goods) {
            this.goods = goods;
        }

        public BannerModel getBanner() {
            return banner;
        }

        public void setBanner(BannerModel banner) {
            this.banner = banner;
        }
    }

    /**
     * Looks up the top section's views once per inflated row; bindTop fills the carousel, the four
     * shortcut icons and the activity icon.
     */
    private static class TopHolder extends RecyclerView.ViewHolder {

        Banner banner;
        RecyclerView circleList;
        CountdownView countdown;
        TextView startTime;
        AppCompatImageView saleIcon;
        AppCompatImageView rankingIcon;
        AppCompatImageView hotIcon;
        AppCompatImageView douyinIcon;
        AppCompatImageView activityIcon;

        public TopHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.ht_banner);
            circleList = itemView.findViewById(R.id.homeCircle);
            countdown = itemView.findViewById(R.id.cv_countdownView);
            startTime = itemView.findViewById(R.id.limitStartTime);
            saleIcon = itemView.findViewById(R.id.iv_9);
            hotIcon = itemView.findViewById(R.id.iv_hot);
            rankingIcon = itemView.findViewById(R.id.iv_ranking);
            douyinIcon = itemView.findViewById(R.id.iv_douyin);
            activityIcon = itemView.findViewById(R.id.iv_activity);
        }
    }

    /**
     * Caches the goods row views once per inflated row; the bind methods switch between the
     * normal, count and special sections and reuse the image, badge and container views.
     */
    static class GoodsHolder extends RecyclerView.ViewHolder {


        View space;
        View line;
        View bottomDivide;
        ImageView goodsImg;
        ImageView iconLevel;
        ImageView specialHot;
        TextView goodsTitle;
        TextView platformPrice;
        TextView price;
        TextView salesNum;
        TextView couponPrice;
        TextView couponDesc;
        TextView couponValue;
        TextView specialCount;
        TextView specialTitle;
        TextView specialContent;
        TextView specialDesc;
        LinearLayout couponPriceLinear;
        LinearLayout goodsContainer;
        RelativeLayout normalLinear;
        LinearLayout specialLinear;
        LinearLayout container;
        IconfontTextView platForm;


        public GoodsHolder(View itemView) {
            super(itemView);

            space = itemView.findViewById(R.id.space);
            line = itemView.findViewById(R.id.line);
            bottomDivide = itemView.findViewById(R.id.bottomDivide);
            goodsImg = itemView.findViewById(R.id.goodsImg);
            iconLevel = itemView.findViewById(R.id.iconLevel);
            specialHot = itemView.findViewById(R.id.specialHot);
            goodsTitle = itemView.findViewById(R.id.goodsTitle);
            platformPrice = itemView.findViewById(R.id.platFormPrice);
            price = itemView.findViewById(R.id.price);
            salesNum = itemView.findViewById(R.id.salesNum);
            couponPrice = itemView.findViewById(R.id.couponPrice);
            couponDesc = itemView.findViewById(R.id.couponDesc);
            couponValue = itemView.findViewById(R.id.couponValue);
            specialCount=itemView.findViewById(R.id.specialCount);
            specialTitle=itemView.findViewById(R.id.specialTitle);
            specialContent=itemView.findViewById(R.id.specialContent);
            specialDesc=itemView.findViewById(R.id.specialDesc);
            couponPriceLinear = itemView.findViewById(R.id.couponPriceLinear);
            goodsContainer = itemView.findViewById(R.id.goodsContainer);
            normalLinear = itemView.findViewById(R.id.normalLinear);
            specialLinear=itemView.findViewById(R.id.specialLinear);
            container = itemView.findViewById(R.id.container);
            platForm = itemView.findViewById(R.id.platForm);
        }
    }

    /**
     * pic is the banner picture and viewContainer the LinearLayout strip into which bindBannerItem
     * adds goods tiles.
     */
    static class BannerHolder extends RecyclerView.ViewHolder {


        ImageView pic;
        LinearLayout viewContainer;

        public BannerHolder(View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.itemPic);
            viewContainer = itemView.findViewById(R.id.viewContainer);
        }
    }

}
