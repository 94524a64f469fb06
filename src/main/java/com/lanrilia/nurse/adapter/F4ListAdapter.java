/*
 * Shows the profile settings list with one title per row from the given list, using text1 for the
 * title and text2 for a value. Only the row titled "清除缓存" shows the cache size string passed in,
 * and every other row gets an empty value. A click passes the row title and its text2 view to the
 * listener. The handler can then act on the title and rewrite the value, for example with the new
 * cache size after clearing.
 */
package com.lanrilia.nurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.nurse.R;

import java.util.List;

/**
 * 个人中心列表, 清除缓存一行显示缓存大小
 */
public class F4ListAdapter extends RecyclerView.Adapter<F4ListAdapter.Holder> {
    private final Context context;
    private final List<String> titles;
    private final String cache;
    private OnItemClickListener listener;

    public F4ListAdapter(Context context, List<String> titles, String cache) {
        this.context = context;
        this.titles = titles;
        this.cache = cache;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.recy_f4, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String title = titles.get(position);
        holder.title.setText(title);
        // Setting empty text on the other rows keeps a recycled view from still showing the cache
        // size.
        holder.text.setText("清除缓存".equals(title) ? cache : "");
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(title, holder.text);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Looks up both text views once for each inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, text;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text1);
            text = itemView.findViewById(R.id.text2);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String title, TextView textView);
    }
}
