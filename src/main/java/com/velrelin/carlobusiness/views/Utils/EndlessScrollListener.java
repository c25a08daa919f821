/*
 * Scroll listener for paged lists: after each scroll it checks whether the last item is in view
 * and, unless the subclass reports that it is loading or on the last page, it calls loadMore.
 */
package com.velrelin.carlobusiness.views.Utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // With 10 children shown from position 40 of 50 items, 40 + 10 >= 50 triggers a load;
        // firstVisibleItemPosition is -1 when nothing is shown, and the last check stops a load
        // then.
        if (!isLastPage() && !isLoading()
                && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                && firstVisibleItemPosition >= 0) {
            loadMore();
        }
    }

    protected abstract void loadMore();
    protected abstract boolean isLastPage();
    protected abstract boolean isLoading();
}
