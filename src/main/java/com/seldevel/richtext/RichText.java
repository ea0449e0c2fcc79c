/*
 * Shows an HTML string in a TextView and fetches its <img> tags from their URLs. setRichText
 * parses the HTML and gives each image an empty drawable that loadImage fills later. It numbers
 * the images by their position in the text and lays a click span over each one. When a bitmap
 * arrives, its display size is computed and the text is set again so lines are measured with the
 * new height. Taps on an image reach the listener passed to setOnRichTextImageClickListener.
 */
package com.seldevel.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 显示带图片的 HTML 文本（题干、材料、解析、商品详情）。
 * The HTML goes through Html.fromHtml; each &lt;img&gt; is loaded with Glide and shown at its
 * size in dp, scaled down to the view's width when wider. Tapping an image calls
 * OnRichTextImageClickListener with all image URLs of the text, in document order, and the index
 * of the tapped one.
 */
public class RichText extends TextView {

    private OnRichTextImageClickListener onRichTextImageClickListener;

    public RichText(Context context) {
        super(context);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置 HTML 文本；null 显示为空
     */
    public void setRichText(String text) {
        if (text == null) {
            text = "";
        }
        // Html calls the ImageGetter synchronously inside fromHtml, once per <img>. So one Glide
        // load starts for each image, even when two images share a URL.
        Spanned spanned = Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                UrlDrawable drawable = new UrlDrawable();
                loadImage(source, drawable);
                return drawable;
            }
        }, null);
        // The cast path is the usual one when fromHtml already returns a SpannableStringBuilder;
        // otherwise the text is copied. Either way the result must be mutable, because click spans
        // are added to it below.
        final SpannableStringBuilder builder = spanned instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) spanned : new SpannableStringBuilder(spanned);

        // 图片按在文中的先后顺序编号
        ImageSpan[] imageSpans = builder.getSpans(0, builder.length(), ImageSpan.class);
        // getSpans does not promise position order, so the spans are sorted by start offset.
        // Offsets are non-negative, so the subtraction cannot overflow. With three images, the
        // first in the text gets index 0 and its URL is imageUrls.get(0).
        Arrays.sort(imageSpans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                return builder.getSpanStart(a) - builder.getSpanStart(b);
            }
        });
        final List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < imageSpans.length; i++) {
            imageUrls.add(imageSpans[i].getSource());
            // The index is copied into a final local so each click span keeps its own position.
            // imageUrls is shared by all spans and is complete before setText, so before any tap.
            final int index = i;
            int start = builder.getSpanStart(imageSpans[i]);
            int end = builder.getSpanEnd(imageSpans[i]);
            // The click span covers exactly the image span's range. EXCLUSIVE_EXCLUSIVE keeps it
            // from growing when text is inserted at either edge.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is read at tap time, so it may be set after setRichText.
                    if (onRichTextImageClickListener != null) {
                        onRichTextImageClickListener.imageClicked(imageUrls, index);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // 图片不加链接颜色和下划线
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod turns touches into ClickableSpan.onClick calls; without it, image
        // taps do nothing. Text without images keeps whatever movement method the view already
        // has.
        if (imageSpans.length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(builder);
    }

    private void loadImage(String source, final UrlDrawable urlDrawable) {
        // Glide gets the application context, so the request is not cancelled when the hosting
        // activity ends. The callback still refers to this view and changes its text.
        Glide.with(getContext().getApplicationContext())
                .asBitmap()
                .load(source)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        float density = getResources().getDisplayMetrics().density;
                        // The bitmap's pixel size is treated as dp and multiplied by density. For
                        // example, a 400×300 bitmap at density 3 becomes 1200×900.
                        int width = (int) (resource.getWidth() * density);
                        int height = (int) (resource.getHeight() * density);
                        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                        if (maxWidth <= 0) {
                            // 尚未布局时按屏幕宽度计算
                            maxWidth = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
                        }
                        // Wider images are scaled down to maxWidth with their aspect ratio kept.
                        // With 1200×900 and maxWidth 1000, height becomes 900*1000/1200 = 750 and
                        // width 1000. The long cast keeps height*maxWidth from overflowing int. If
                        // padding leaves maxWidth at zero or below, no scaling happens.
                        if (width > maxWidth && maxWidth > 0) {
                            height = (int) ((long) height * maxWidth / width);
                            width = maxWidth;
                        }
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resource);
                        // The inner drawable and the wrapper get the same bounds. ImageSpan
                        // measures the wrapper, while the wrapper's draw delegates to the inner
                        // drawable.
                        bitmapDrawable.setBounds(0, 0, width, height);
                        urlDrawable.drawable = bitmapDrawable;
                        urlDrawable.setBounds(0, 0, width, height);
                        // 重新设置文本，按图片的新尺寸重新排版
                        setText(getText());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public void setOnRichTextImageClickListener(OnRichTextImageClickListener onRichTextImageClickListener) {
        this.onRichTextImageClickListener = onRichTextImageClickListener;
    }

    public interface OnRichTextImageClickListener {
        /**
         * @param imageUrls  all image URLs of the text, in document order
         * @param clickIndex index of the tapped image in imageUrls
         */
        void imageClicked(List<String> imageUrls, int clickIndex);
    }

    /**
     * Stand-in drawable handed to Html.fromHtml; it draws the loaded image once it arrives and is
     * empty (zero size) until then.
     */
    private static class UrlDrawable extends BitmapDrawable {
        /**
         * Stays null until the load finishes, and draw paints nothing while it is null.
         */
        private Drawable drawable;

        @SuppressWarnings("deprecation")
        UrlDrawable() {
            super();
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
