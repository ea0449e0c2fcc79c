/*
 * Wraps one ImageView and loads URLs into it with Glide; each call starts a new request that
 * targets this view. The two variants that take holderResId show it both while loading and on
 * failure. One crops the image to a circle; the other keeps every cached form on disk.
 */
package com.zalrerex.cloudlive.imageload;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 图片加载：GlideImageLoader.create(imageView).load(url)
 */
public class GlideImageLoader {
    private final ImageView mImageView;

    /**
     * Private, so create is the only way to get an instance.
     */
    private GlideImageLoader(ImageView imageView) {
        mImageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    /**
     * 加载网络图片
     */
    public void load(String url) {
        Glide.with(mImageView).load(url).into(mImageView);
    }

    /**
     * 加载圆形图片，加载中与失败时显示 holderResId
     */
    public void loadCircleImage(String url, int holderResId) {
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(holderResId)
                .error(holderResId);
        Glide.with(mImageView).load(url).apply(options).into(mImageView);
    }

    /**
     * 加载图片并缓存到本地，加载中与失败时显示 holderResId
     */
    public void loadLocalImage(String url, int holderResId) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(holderResId)
                .error(holderResId);
        Glide.with(mImageView).load(url).apply(options).into(mImageView);
    }
}
