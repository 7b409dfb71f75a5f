// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: hands on to androidx SwipeRefreshLayout; only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout handed to OnRefreshListener. */
public interface RefreshLayout {

    RefreshLayout finishRefresh(int delayed, boolean success);
}
