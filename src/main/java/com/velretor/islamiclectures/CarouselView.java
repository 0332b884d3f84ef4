/*
 * A Gallery with only a Context constructor, so it is built in code and not declared in a layout.
 */
package com.velretor.islamiclectures;

import android.content.Context;
import android.widget.Gallery;

/**
 * The lecturer carousel: a centred, horizontally scrolling strip that keeps one item selected.
 */
public class CarouselView extends Gallery {

    public CarouselView(Context context) {
        super(context);
    }
}
