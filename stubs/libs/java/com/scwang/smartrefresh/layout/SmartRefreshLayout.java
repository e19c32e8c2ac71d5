// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): the v1 class name over the served 3.x kernel.
// v1 came with a header and a footer; the kernel has none, so the classic ones are the default unless the app set its own.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {

    static {
        if (sHeaderCreator == null) setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        if (sFooterCreator == null) setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
