package cn.vallaren.shengqian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.e_2;

import java.io.File;

/** * 创建 GlideTypedRequestBuilder 的请求管理器，
 * 并保证使用的请求选项为 GlideRequestOptions */
public class GlideRequestManager extends com.bumptech.glide.l {

    /**
     * These overrides route the untyped superclass entry points to the typed methods below, so
     * every builder handed out is a GlideTypedRequestBuilder.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@Nullable File file) {
        return load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@NonNull Class resourceClass) {
        return as(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@Nullable Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@Nullable String string) {
        return load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k d() {
        return asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k e() {
        return asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k f() {
        return asBitmap();
    }

    public GlideRequestManager(@NonNull e_2 glide, @NonNull com.bumptech.glide.c.h requestTracker,
                               @NonNull com.bumptech.glide.c.m treeNode, @NonNull Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    /**
     * Builds the typed builder directly with the inherited fields a and b instead of calling
     * super, so the type is set here.
     */
    @NonNull
    @CheckResult
    public <ResourceType> GlideTypedRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        return new GlideTypedRequestBuilder<>(
                a, this, resourceClass, b);
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<Bitmap> asBitmap() {
        // The cast works only because the superclass reaches as, overridden above, to create its
        // builders.
        return (GlideTypedRequestBuilder<Bitmap>) super.f();
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<com.bumptech.glide.b.d.e.c> asGif() {
        return (GlideTypedRequestBuilder<com.bumptech.glide.b.d.e.c>)super.e();
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<Drawable> asDrawable() {
        return (GlideTypedRequestBuilder<Drawable>) super.d();
    }

    /**
     * The plain load methods produce Drawable builders.
     */
    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<Drawable> load(@Nullable String string) {
        return (GlideTypedRequestBuilder<Drawable>) super.b(string);
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<Drawable> load(@Nullable File file) {
        return (GlideTypedRequestBuilder<Drawable>) super.b(file);
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<Drawable> load(@Nullable Integer resourceId) {
        return (GlideTypedRequestBuilder<Drawable>) super.b(resourceId);
    }

    /**
     * Any options handed in are first wrapped, so the stored options are always a
     * GlideRequestOptions and their typed chain methods stay available.
     */
    @Override
    protected void a(@NonNull com.bumptech.glide.f.e toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.a(toSet);
        } else {
            // 其他选项先包装成 GlideRequestOptions
            super.a(new GlideRequestOptions().apply(toSet));
        }
    }
}
