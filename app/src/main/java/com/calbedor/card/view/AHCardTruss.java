package com.calbedor.card.view;

import android.text.SpannableStringBuilder;

import java.util.ArrayDeque;
import java.util.Deque;

import static android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE;

/**
 * A SpannableStringBuilder wrapper whose spans are opened with pushSpan and closed with popSpan,
 * covering everything appended in between.
 */
public class AHCardTruss {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final Deque<Span> stack = new ArrayDeque<>();

    public AHCardTruss append(String string) {
        builder.append(string);
        return this;
    }

    public AHCardTruss append(CharSequence charSequence) {
        builder.append(charSequence);
        return this;
    }

    public AHCardTruss append(char c) {
        builder.append(c);
        return this;
    }

    public AHCardTruss append(int number) {
        builder.append(String.valueOf(number));
        return this;
    }

    /**
     * Starts span at the current end of the text.
     */
    public AHCardTruss pushSpan(Object span) {
        stack.addLast(new Span(builder.length(), span));
        return this;
    }

    /**
     * Ends the most recently pushed span at the current end of the text.
     *
     * @throws IllegalStateException when no span is open
     */
    public AHCardTruss popSpan() {
        Span span = stack.removeLast();
        builder.setSpan(span.span, span.start, builder.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Closes any open spans and returns the text.
     */
    public CharSequence build() {
        while (!stack.isEmpty()) {
            popSpan();
        }
        return builder;
    }

    private static final class Span {
        final int start;
        final Object span;

        Span(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
