/*
 * A RelativeLayout measured with the width constraint in both directions, so its height comes out
 * equal to its width.
 */
package com.welrifen.addphotoonvideo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // height follows width so the layout stays square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent fixes the width at 300px, whatever the height spec, the layout is
        // measured as 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
