/*
 * Caches child views per list row. The row's tag holds a SparseArray from view id to child view.
 * The first lookup of an id searches the row, and later lookups come from the cache.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的子 View 缓存：第一次 findViewById，之后从行的 tag 里取
 */
public class ViewHolderUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View view, int id) {
        // The cache takes over the row's tag, so the tag must not hold anything else, or this cast
        // fails.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // An id that is not found caches null, so it is searched again on every call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException in
        // the caller.
        return (T) childView;
    }
}
