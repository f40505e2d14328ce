/*
 * Describes the area a guide step cuts out of the dim layer, taken from a view or from a fixed
 * window rectangle, and converts it into the layer's coordinates on request.
 */
package com.norvinor.library.ui.widget.newbie.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 高亮区域：一个视图或一个矩形，以及挖空的形状
 */
public class Highlight {
    /**
     * CIRCLE draws a circle with a radius of half the larger side around the area's centre; OVAL
     * fits the area.
     */
    public enum Shape {
        CIRCLE, OVAL
    }

    private final View view;
    private final RectF rect;
    private final Shape shape;

    /**
     * GuideStep sets exactly one of view and rect; getRect uses the view whenever it is not null.
     */
    Highlight(View view, RectF rect, Shape shape) {
        this.view = view;
        this.rect = rect;
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * The area in the coordinates of the given layer. A view is measured where it is now; a rect
     * is taken as window coordinates.
     */
    public RectF getRect(View layer) {
        int[] layerLocation = new int[2];
        layer.getLocationInWindow(layerLocation);
        RectF area;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            area = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        } else {
            // A copy, so the offset below leaves the stored rect unchanged.
            area = new RectF(rect);
        }
        // For example, a layer at 0,80 in the window and a 100 by 50 view at 40,300 give an area
        // from 40,220 to 140,270.
        area.offset(-layerLocation[0], -layerLocation[1]);
        return area;
    }
}
