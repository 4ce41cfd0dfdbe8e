// Stand-in for BlurKit's BlurLayout (a renderer, not served): a plain FrameLayout that draws its
// children without the blur.
package io.alterac.blurkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurLayout extends FrameLayout {
    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, unlike BlurKit.
     */
    public void startBlur() {
    }

    public void pauseBlur() {
    }
}
