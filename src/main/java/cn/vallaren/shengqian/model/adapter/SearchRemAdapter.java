/*
 * Lists related search keywords as tappable text cells. Each cell shows its keyword, cut to seven
 * characters plus an ellipsis when longer, and a tap asks the hosting SearchSpecificActivity to
 * search for the full keyword.
 */
package cn.vallaren.shengqian.model.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.view.ViewHelper;

import java.util.List;

public class SearchRemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> remKeys;

    public SearchRemAdapter(Context context, List<String> remKeys) {
        this.context = context;
        this.remKeys = remKeys;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_rem,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String key = remKeys.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;
        // Empty or null keys skip both setting the text and attaching the click listener.
        if (!TextUtils.isEmpty(key)){
            String shownKey = key;
            // Keys longer than seven characters are cut: a ten-character key shows its first seven
            // characters followed by ..., while a tap still searches the full key.
            if (shownKey.length() > 7){
                shownKey = key.substring(0,7) + "...";
            }
            viewHolder.content.setText(shownKey);
            viewHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap does nothing unless the context is a SearchSpecificActivity, which
                    // guards the cast below.
                    if (context instanceof SearchSpecificActivity){
                        ViewHelper.trackEvent("YQ120-"+key);
                        ((SearchSpecificActivity)context).searchKeywordFromTag(key);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return remKeys.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView content;
        public ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
        }
    }
}
