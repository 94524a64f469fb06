/*
 * Turns a column-style map into RecyclerView rows: each key holds a list, and index i of every
 * list belongs to row i. All rows use one item layout, with an optional header view in front. The
 * row count follows the "text1" list; other lists are read by the same index and missing entries
 * are skipped. Binding fills up to four text views and one image, and a click hands the listener
 * every key's value for that row as strings.
 */
package com.lanrilia.nurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用列表适配器: map 里每个 key 一个列表, 下标 i 是第 i 行.
 * text1..text4 显示到同名 TextView, picture 是图片网址, img 是图片资源 ID
 */
public class CommonlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final String[] TEXT_KEYS = {"text1", "text2", "text3", "text4"};
    private static final int[] TEXT_IDS = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};

    private final Context context;
    /**
     * The map is kept as passed in, not copied, so callers change its lists and then call a notify
     * method to refresh.
     */
    private final Map<String, ?> map;
    private final int layout;
    /**
     * When null, text2 is shown without a suffix.
     */
    private final String unit;
    private View headerView;
    private OnItemClickListener listener;

    public CommonlyAdapter(Context context, Map<String, ?> map, int layout) {
        this(context, map, layout, null);
    }

    /**
     * @param unit 跟在 text2 后面的单位, 如 "人观看"
     */
    public CommonlyAdapter(Context context, Map<String, ?> map, int layout, String unit) {
        this.context = context;
        this.map = map;
        this.layout = layout;
        this.unit = unit;
    }

    public CommonlyAdapter(Context context, Map<String, ?> map, int layout, String unit, boolean flag) {
        this(context, map, layout, unit);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Setting a header moves every item down one position, so all rows are redrawn.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private String value(String key, int row) {
        List<?> list = (List<?>) map.get(key);
        // Returns null for a missing key, for a row past the end of that list, or for a null
        // element. Other values are turned into text with toString, so numbers work as well.
        return list == null || row >= list.size() || list.get(row) == null ? null : list.get(row).toString();
    }

    private int offset() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < offset() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        List<?> rows = (List<?>) map.get("text1");
        // Example: a header plus three entries in "text1" gives 4 positions, and position 2 then
        // shows row 1.
        return (rows == null ? 0 : rows.size()) + offset();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is set only for grids; other layout managers need none.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // 头部占满一行
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header view instance is returned as it is, not inflated, so only one header holder
        // exists.
        View view = viewType == TYPE_HEADER ? headerView
                : LayoutInflater.from(context).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        int row = position - offset();
        View item = holder.itemView;
        for (int i = 0; i < TEXT_KEYS.length; i++) {
            TextView textView = item.findViewById(TEXT_IDS[i]);
            String text = value(TEXT_KEYS[i], row);
            // A layout without one of the text ids, or a row without that key, leaves that view
            // untouched.
            if (textView != null && text != null) {
                // i == 1 is text2; with the unit "人观看" and the value "12" it shows "12人观看".
                textView.setText(i == 1 && unit != null ? text + unit : text);
            }
        }
        ImageView img = item.findViewById(R.id.img);
        if (img != null) {
            String picture = value("picture", row);
            String res = value("img", row);
            // A picture URL takes precedence over a resource id. img must hold an integer resource
            // id as text because it goes through Integer.parseInt.
            if (picture != null) {
                Picasso.get().load(picture).into(img);
            } else if (res != null) {
                img.setImageResource(Integer.parseInt(res));
            }
        }
        // row is captured at bind time, but the listener is read at click time, so a listener set
        // after binding still works.
        item.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // Keys come from the whole map, so the listener also receives keys the layout does not
            // show; a key whose list is shorter than row maps to null.
            HashMap<String, String> values = new HashMap<>();
            for (String key : map.keySet()) {
                values.put(key, value(key, row));
            }
            listener.onItemClick(values);
        });
    }

    public interface OnItemClickListener {
        /**
         * @param item 这一行的各个值, key 与传入的 map 相同
         */
        void onItemClick(HashMap<String, String> item);
    }
}
