/*
 * Integer codes that tell SearchView which search layout to build; -1 means no layout.
 */
package com.biz.sfa.widget.search;

public interface SearchType {

    int TYPE_NONE = -1;

    int TYPE_SEARCH = 0;

    int TYPE_SEARCH_WITH_ALL = 1;

    int TYPE_SEARCH_DATE = 2;

    int TYPE_SEARCH_WITH_DATE = 3;

}
