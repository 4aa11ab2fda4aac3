/*
 * Lays the content out with a StaticLayout at the inner width of first (width minus left and right
 * padding) and reads each line's character range. The line count then picks the display: one line,
 * up to two wrapped lines, or a single line in first with the text from the second line onward
 * given to second. It must run after first has been measured; before layout, getWidth() returns 0.
 */
package com.calbedor.mainlib.business.voicesdk.input.tools;

import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures how content wraps in first and shows it there on one or two lines, or as a single line
 * with the remaining text continued in second.
 */
public class EllipsizeUtils {
    private static final String TAG = "EllipsizeUtils";
    private static final String ELLIPSIS_NORMAL = "\u2026";

    /**
     * Returns one Point per laid-out line: x is the line's start offset in text and y its end
     * offset, exclusive. The layout uses the given paint and width.
     */
    private static List<Point> getLineStartAndEnd(TextPaint textPaint,
                                                  CharSequence text, int wantWidth) {
        StaticLayout layout = new StaticLayout(text, textPaint, wantWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        int lineCount = layout.getLineCount();
        List<Point> list = new ArrayList<Point>();
        for (int i = 0; i < lineCount; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            list.add(new Point(start, end));
        }
        return list;
    }

    public static void ellipsize(TextView first, TextView second, String content) {
        LogUtil.i(TAG, "ellipsize " + content);
        int wantWidth = first.getWidth() - first.getPaddingLeft() - first.getPaddingRight();
        List<Point> positions = getLineStartAndEnd(first.getPaint(), content,
                wantWidth);
        // Empty content still gives the layout one line, so it takes this branch. second is made
        // INVISIBLE, not GONE, so it keeps its space.
        if (positions.size() <= 1) {
            second.setVisibility(View.INVISIBLE);
            first.setSingleLine(true);
            first.setText(content);
        } else if (positions.size() <= 2) {
            second.setVisibility(View.INVISIBLE);
            first.setSingleLine(false);
            first.setMaxLines(2);
            first.setText(content);
        } else {
            // With three or more lines, first is forced to one line. second gets the text starting
            // at line two. For example, with lines (0,12), (12,25) and (25,31), second gets
            // content.substring(12), which holds both remaining lines.
            second.setVisibility(View.VISIBLE);
            first.setSingleLine(true);
            first.setText(content);
            second.setText(content.substring(positions.get(1).x));
        }
    }

    private static Layout getLayout(TextPaint textPaint, CharSequence text, int wantWidth) {
        StaticLayout layout = new StaticLayout(text, textPaint, wantWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout;
    }
}
