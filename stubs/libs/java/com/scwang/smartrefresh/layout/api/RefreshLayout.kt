// Stand-in for SmartRefreshLayout v1 api.RefreshLayout: the v1 name of the served 3.x kernel interface.
package com.scwang.smartrefresh.layout.api

typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout
