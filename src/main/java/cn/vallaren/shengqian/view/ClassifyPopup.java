/*
 * Shows category choices as a four-column grid in a popup and passes the position of a tapped
 * category to the caller's listener. The constructor inflates the layout and connects a
 * ClassifyAdapter that reports item taps back to this object. It then wraps the view in a
 * focusable, outside-touchable CustomPopup. showAtAnchor displays the popup and marks the selected
 * position. A tap on the close icon or the root view dismisses it, and an item tap dismisses it
 * and is then forwarded.
 */
package cn.vallaren.shengqian.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.listener.OnItemClickListener;
import cn.vallaren.shengqian.model.home.CouponDailyUpdateModel;
import cn.vallaren.shengqian.view.adapter.ClassifyAdapter;
import cn.vallaren.shengqian.widget.CustomPopup;

import java.util.List;

public class ClassifyPopup implements View.OnClickListener, OnItemClickListener {

    private View rootView;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private CustomPopup popup;
    private OnItemClickListener listener;
    private ClassifyAdapter adapter;

    public ClassifyPopup(Context context, List<CouponDailyUpdateModel.Category> categories, OnItemClickListener listener) {
        // popup is still null in a new instance, so this block runs on every construction.
        if (popup == null) {
            this.listener = listener;

            rootView = LayoutInflater.from(context).inflate(R.layout.popup_classify, null);
            closeButton = rootView.findViewById(R.id.iv_close);
            recyclerView = rootView.findViewById(R.id.classify_recycler_view);

            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            adapter = new ClassifyAdapter(categories);
            adapter.setListener(this);

            closeButton.setOnClickListener(this);
            // A tap on the root view that no child handles also reaches onClick(View) and closes
            // the popup.
            rootView.setOnClickListener(this);

            popup = new CustomPopup.Builder(context)
                    .setContentView(rootView)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .build();

            recyclerView.setAdapter(adapter);
        }
    }

    public void showAtAnchor(View view, int position) {
        if (popup != null) {
            popup.show(view);
            adapter.setSelectedPosition(position);
        }
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(int position) {
        // With no listener, an item tap is ignored and the popup stays open.
        if (listener != null) {
            dismiss();
            listener.onClick(position);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
