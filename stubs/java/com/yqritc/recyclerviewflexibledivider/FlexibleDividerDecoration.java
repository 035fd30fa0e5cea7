// Stand-in for recyclerview-flexibledivider 1.4 (com.yqritc), which no registry serves here:
// the base of the divider decorations, with the providers adapters implement.
package com.yqritc.recyclerviewflexibledivider;

import android.support.v7.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }
}
