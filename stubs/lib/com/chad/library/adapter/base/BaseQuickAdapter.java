// Stand-in for the quick-adapter library (BaseRecyclerViewAdapterHelper): a small RecyclerView adapter with a load-more footer, only the members the app calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists the data rows through convert. When a load-more listener is set, load-more is enabled and
 * the data is not empty, it adds one TextView footer after the rows. Binding that footer while
 * IDLE switches to LOADING and posts onLoadMoreRequested. The complete, end and fail calls set the
 * footer's state, and tapping a failed footer returns it to IDLE. Row holders are built by
 * reflection from the subclass's holder type argument.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int TYPE_LOAD_MORE = 0x00000222;
    private static final int IDLE = 0, LOADING = 1, FAIL = 2, END = 3;

    private final int layoutResId;
    private List<T> data;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable;
    private int loadMoreState = IDLE;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnable = true;
        loadMoreState = IDLE;
        this.recyclerView = recyclerView;
    }

    /**
     * Turns load-more off, then back on after 50 ms if the list then counts as filling the screen
     * (the library's check: the last completely visible row is not the last row, or the first
     * completely visible row is not the first).
     */
    public void disableLoadMoreIfNotFullPage() {
        setEnableLoadMore(false);
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (manager.findLastCompletelyVisibleItemPosition() + 1 != getItemCount()
                        || manager.findFirstCompletelyVisibleItemPosition() != 0) {
                    setEnableLoadMore(true);
                }
            }
        }, 50);
    }

    private void setEnableLoadMore(boolean enable) {
        int old = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int now = getLoadMoreViewCount();
        if (old == 1 && now == 0) {
            notifyItemRemoved(data.size());
        } else if (old == 0 && now == 1) {
            loadMoreState = IDLE;
            notifyItemInserted(data.size());
        }
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            loadMoreEnable = true;
            loadMoreState = IDLE;
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyItemRangeInserted(data.size() - newData.size(), newData.size());
    }

    public void loadMoreComplete() {
        setLoadMoreState(IDLE);
    }

    /** No more pages: the footer stays and says so. */
    public void loadMoreEnd() {
        setLoadMoreState(END);
    }

    /** The footer asks to be tapped to retry. */
    public void loadMoreFail() {
        setLoadMoreState(FAIL);
    }

    private void setLoadMoreState(int state) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loadMoreState = state;
        notifyItemChanged(data.size());
    }

    private int getLoadMoreViewCount() {
        return loadMoreListener != null && loadMoreEnable && !data.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return data.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? 0 : TYPE_LOAD_MORE;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_LOAD_MORE) {
            return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }
        TextView footer = new TextView(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreState == FAIL) {
                    setLoadMoreState(IDLE);
                }
            }
        });
        return createViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != TYPE_LOAD_MORE) {
            convert(holder, data.get(position));
            return;
        }
        // Binding the footer means the list reached its end: ask for the next page once.
        if (loadMoreState == IDLE) {
            loadMoreState = LOADING;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
        ((TextView) holder.itemView).setText(loadMoreState == FAIL ? "加载失败，请点我重试"
                : loadMoreState == END ? "没有更多数据" : "正在加载中...");
    }

    /** Makes a K through its (View) constructor, K being read from the subclass's type arguments. */
    @SuppressWarnings("unchecked")
    private K createViewHolder(View view) {
        Class<?> type = getClass();
        // Walks up to the direct subclass of BaseQuickAdapter, because that class's generic
        // superclass carries K; this still works for adapters derived further down.
        while (type.getSuperclass() != BaseQuickAdapter.class) {
            type = type.getSuperclass();
        }
        for (Type arg : ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()) {
            if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                try {
                    Constructor<?> ctor = ((Class<?>) arg).getDeclaredConstructor(View.class);
                    ctor.setAccessible(true);
                    return (K) ctor.newInstance(view);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }
}
