/*
 * Shows one text row per visible section, holding the section's title. Both the count and the
 * bound text read presenter.getShownSections() at call time. When the presenter pages further, the
 * adapter only shows the new rows once it is notified of the change.
 */
package com.garreza.peach.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreza.peach.R;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.presenter.PageDataPresenter;

/**
 * 页面分区列表, 每行显示分区标题
 */
public class PageSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PageDataPresenter presenter;

    public PageSectionAdapter(PageDataPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_section, parent, false);
        // Rows are scaled once, at inflation. Recycled holders keep their scaled sizes, so scaling
        // in bind as well would shrink or grow them again each time.
        DisplayManager.adaptView(view);
        // The holder's view is the inflated root, which bind casts to TextView, so
        // item_page_section must have a TextView as its root.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(presenter.getShownSections().get(position).getStrOrEmpty("title"));
    }

    @Override
    public int getItemCount() {
        return presenter.getShownSections().size();
    }
}
