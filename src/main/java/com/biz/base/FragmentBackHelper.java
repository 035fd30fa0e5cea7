package com.biz.base;

/**
 * Back-press hook for fragments: the hosting BaseActivity asks each registered helper, from the
 * last one down, before it handles the press itself.
 */
public interface FragmentBackHelper {

    /**
     * Returns true when the fragment consumed the back press.
     */
    boolean onBackPressed();
}
