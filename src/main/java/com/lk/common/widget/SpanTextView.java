/*
 * Joins the segments' contents into one spannable string and wraps each ClickSpanModel segment in
 * a ClickableSpan that reports that segment's index in the list. Plain BaseSpanModel segments are
 * shown but cannot be clicked. LinkMovementMethod is set so that taps on the spans are delivered.
 */
package com.lk.common.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * A line of text made of segments; clicking a ClickSpanModel segment reports its index.
 */
public class SpanTextView extends TextView {

    public static class BaseSpanModel {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class ClickSpanModel extends BaseSpanModel {
    }

    public interface SpanClickListener {
        void OnClickListener(int position);
    }

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(List<BaseSpanModel> models, final SpanClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < models.size(); i++) {
            // The index counts every segment, not only the clickable ones: for plain, click,
            // plain, click the clicks report 1 and 3.
            final int position = i;
            // start is taken before the append so the span covers exactly this segment; "Read "
            // followed by "terms" puts the span at 5 to 10.
            int start = builder.length();
            builder.append(models.get(i).getContent());
            if (models.get(i) instanceof ClickSpanModel) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // A null listener is allowed: the spans are still created, but clicks on
                        // them do nothing.
                        if (listener != null) {
                            listener.OnClickListener(position);
                        }
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
        // Without this movement method, taps on a ClickableSpan are never dispatched.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
