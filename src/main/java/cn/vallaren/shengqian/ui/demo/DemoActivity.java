/*
 * Demo of a horizontal category strip above a ViewPager. initCategories builds ten tab labels and
 * ten matching page views at once. Each page has a 40-row sample list and an empty 4-column grid.
 * initPager then shows those prebuilt views through CategoryPagerAdapter. Tapping tab i selects
 * page i. getScrollDistance estimates how far a list has scrolled, and ScrollCheckHandler calls
 * it. initCategories must run before initPager, because the pager adapter takes its page count
 * from categoryPages.
 */
package cn.vallaren.shengqian.ui.demo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.ui.BaseListActivity;
import cn.vallaren.shengqian.util.DensityUtils;
import cn.vallaren.shengqian.view.adapter.SubCategoryGridAdapter;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DemoActivity extends BaseListActivity {

    private HorizontalScrollView categoryScroll;
    private ViewPager viewPager;
    private LinearLayout container;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Indexed by tab position and filled once in initCategories, which the pager adapter then
     * reads.
     */
    private List<View> categoryPages = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        categoryScroll = findViewById(R.id.category);
        viewPager = findViewById(R.id.viewPager);
        container = findViewById(R.id.container);
        initCategories();
        initPager();
    }

    /**
     * Estimates the scroll offset by assuming every row has the same height as the first visible
     * one. For example, first position 3, row height 100 px and top -40 px give 3*100 - (-40) =
     * 340 px. It needs a LinearLayoutManager and at least one visible row.
     */
    public int getScrollDistance(LRecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstPosition);
        return firstPosition * firstView.getHeight() - firstView.getTop();
    }

    private void initCategories(){
        // Each pass creates one tab label and its matching page, so tab i and page i share the
        // same index.
        for (int i = 0; i < 10; i++) {
            TextView textView = new TextView(this);
            // Each tab is 50 dp wide, converted to pixels, and as tall as the strip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 50.0F),LinearLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(getResources().getColor(R.color.red));
            textView.setText("分类："+i);
            // The loop counter is copied to a final local so the click listener can capture it.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            container.addView(textView);

            View item = LayoutInflater.from(this).inflate(R.layout.item_category,null);
            final LRecyclerView recyclerView = item.findViewById(R.id.recyclerView);
            PtrFrameLayout frame = item.findViewById(R.id.ptrFrame);
            RecyclerView subRecyclerView = item.findViewById(R.id.subRecycleView);


            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            subRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            // The grid starts with an empty list, so it shows no cells.
            subRecyclerView.setAdapter(new SubCategoryGridAdapter(this, new ArrayList<>()));

            List<String> items = new ArrayList<>();
            // Fills the page list with 40 placeholder rows.
            for (int j=0;j<40;j++){
                items.add("item --- "+j);
            }
            SubCategoryAdapter adapter = new SubCategoryAdapter(items);
            LRecyclerViewAdapter recyclerAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(recyclerAdapter);


            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadMoreEnabled(true);

            recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more adds nothing; after 2000 ms it only marks the list as having no
                    // more rows.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setNoMore(true);
                        }
                    }, 2000);
                }
            });
            categoryPages.add(item);
        }

    }

    /**
     * Serves the prebuilt page views. instantiateItem adds the stored view and returns that same
     * view as the key, so isViewFromObject can compare by identity. destroyItem only detaches the
     * view from the pager, and the view stays in categoryPages so it can be added again later.
     */
    private class CategoryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return categoryPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(categoryPages.get(position));
            return categoryPages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(categoryPages.get(position));
        }
    }

    private void initPager(){
        pagerAdapter = new CategoryPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Starts on the first category page.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demo;
    }

    /**
     * Holds the text view of one sub-category row so it is looked up once, when the row is
     * created.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder{

        TextView titleText;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Shows the given strings one per row, with a single view type, inflating item_sub_category
     * for each new holder.
     */
    private class SubCategoryAdapter extends RecyclerView.Adapter{

        private List<String> items;
        public SubCategoryAdapter(List<String> items){
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout params on the root of the row layout
            // are not applied.
            View view = LayoutInflater.from(DemoActivity.this).inflate(R.layout.item_sub_category,null);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CategoryViewHolder)holder).titleText.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
