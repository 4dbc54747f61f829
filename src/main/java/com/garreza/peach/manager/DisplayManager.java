/*
 * Scales a freshly inflated view tree from design pixels to the device, using the ratio of screen
 * width to 1920. It walks the tree recursively. For each view it multiplies positive width and
 * height, margins and padding by the same factor, plus the text size of text views. Each call
 * scales again, so a view must pass through only once.
 */
package com.garreza.peach.manager;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 按 1920x1080 设计稿缩放界面的 px 尺寸
 */
public class DisplayManager {
    private static final float DESIGN_WIDTH = 1920f;

    public static void adaptView(View view) {
        // On a 1280-pixel-wide screen the scale is 1280/1920 ≈ 0.667, so a 300px width becomes
        // 200px.
        scaleView(view, view.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    private static void scaleView(View view, float scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as
            // they are. The int cast truncates, so 100 × 0.667 becomes 66.
            if (params.width > 0) params.width = (int) (params.width * scale);
            if (params.height > 0) params.height = (int) (params.height * scale);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale),
                        (int) (margins.rightMargin * scale), (int) (margins.bottomMargin * scale));
            }
        }
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize already returns pixels, so the scaled value is set in PX. Setting it in
            // SP would apply the density a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are scaled by the same factor as their parent, not by a compounded one.
                scaleView(group.getChildAt(i), scale);
            }
        }
    }
}
