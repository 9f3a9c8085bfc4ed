/*
 * A TextView that sets its own font from the app's assets, whichever of its three constructors
 * builds it.
 */
package com.quaranor.batterytheftalarm.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MontserratAlternates_LightTextView extends TextView {
    public MontserratAlternates_LightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MontserratAlternates_LightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MontserratAlternates_LightTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        // Each view loads its own Typeface from the asset file, and the bold style is then applied
        // on top of that light face.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "MontserratAlternates-Light.otf");
        setTypeface(tf, Typeface.BOLD);
    }


}
