// Stand-in for woozzu's IndexableListView (not served here): a ListView whose letter index is the framework's fast scroll over the adapter's SectionIndexer.
package com.woozzu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexableListView extends ListView {

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
