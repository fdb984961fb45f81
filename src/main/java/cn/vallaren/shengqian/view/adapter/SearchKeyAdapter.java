/*
 * Lists suggested search keys in an AdapterView and passes each key, the typed keyword and a grey
 * colour to TextHighlighter. updateData replaces the keyword and the list together and then
 * redraws, so highlights always match the current keyword. getView reuses row views, keeping their
 * holders in the view tag. A tap passes the chosen key to the hosting screen.
 */
package cn.vallaren.shengqian.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.ui.QuanSearchDetailActivity;
import cn.vallaren.shengqian.ui.SearchActivity;
import cn.vallaren.shengqian.ui.history.SearchHistory;
import cn.vallaren.shengqian.ui.main.MainActivity;
import cn.vallaren.shengqian.ui.search.SearchSpecificActivity;
import cn.vallaren.shengqian.util.TextHighlighter;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyAdapter extends BaseAdapter {
    private Context context;
    private String keyword;
    /**
     * The constructor overwrites this initial list. A null argument would make getCount throw.
     */
    private List<String> keywords = new ArrayList<>();

    public SearchKeyAdapter(String keyword, List<String> keywords, Context context) {
        this.keyword = keyword;
        this.keywords = keywords;
        this.context = context;
    }

    public void updateData(String keyword, List<String> keywords) {
        this.keyword = keyword;
        this.keywords = keywords;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Its holder is stored in the
        // tag so that later calls skip findViewById.
        if (convertView == null) {
            holder = new KeyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_extend_keys, parent, false);
            holder.keyText = convertView.findViewById(R.id.key);
            convertView.setTag(holder);
        } else {
            holder = (KeyViewHolder) convertView.getTag();
        }
        final String key = getItem(position).toString();
        // The plain key is set first, and then TextHighlighter receives the same text along with
        // the keyword.
        holder.keyText.setText(key);
        int color = context.getResources().getColor(R.color._999999);
        TextHighlighter.highlight(holder.keyText, this.keyword, key,
                color);
        // The listener is reattached on every call because a recycled row would otherwise still
        // hold the previous key.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is sent to whichever search screen hosts the adapter, or to the main
                // screen, whose search tab shows these keys; any other context ignores it.
                if (context instanceof SearchActivity) {
                    ((SearchActivity) context).searchKeyword(key);
                } else if (context instanceof QuanSearchDetailActivity) {
                    ((QuanSearchDetailActivity) context).searchKeyword(key);
                } else if (context instanceof SearchSpecificActivity) {
                    ((SearchSpecificActivity) context).searchKeywordFromTag(key);
                    // Only the SearchSpecificActivity path records the key in SearchHistory here.
                    SearchHistory.addHistory(key);
                } else if (context instanceof MainActivity) {
                    ((MainActivity) context).searchKeyword(key);
                }
            }
        });
        return convertView;
    }

    private class KeyViewHolder {
        private TextView keyText;
    }
}
