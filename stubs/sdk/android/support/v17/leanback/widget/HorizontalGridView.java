/*
 * Puts the spacing after every item, the last one too, and ignores the leanback XML attributes
 * that the real view reads.
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for leanback's HorizontalGridView (not served): a RecyclerView laid out in one
 * horizontal row, with a gap between items. */
public class HorizontalGridView extends RecyclerView {
    private int itemSpacing;

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.right = itemSpacing;
            }
        });
    }

    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
        invalidateItemDecorations();
    }
}
