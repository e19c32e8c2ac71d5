// Stand-in for SmartRefreshLayout v1 listener.OnRefreshLoadMoreListener: the v1 name of the served 3.x kernel interface.
package com.scwang.smartrefresh.layout.listener

typealias OnRefreshLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
