// Stand-in for com.zhy.view.flowlayout.TagFlowLayout (the FlowLayout library is not served here):
// shows one view per item of its TagAdapter in wrapping rows; a tap on a tag calls the
// OnTagClickListener with the tag's position.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    private final TagAdapter.OnDataChangedListener onDataChanged = new TagAdapter.OnDataChangedListener() {
        @Override
        public void onChanged() {
            showTags();
        }
    };

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.setOnDataChangedListener(null);
        this.adapter = adapter;
        if (adapter != null) adapter.setOnDataChangedListener(onDataChanged);
        showTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * Tags are added bare, and a tap only calls the listener. The library wraps each tag in a
     * checkable TagView, passes that wrapper to the listener and toggles its selection, which this
     * stub never does.
     */
    private void showTags() {
        removeAllViews();
        if (adapter == null) return;
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = tagView(adapter, i);
            if (tag.getLayoutParams() == null) {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
                tag.setLayoutParams(lp);
            }
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tag);
        }
    }

    private <T> View tagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }
}
