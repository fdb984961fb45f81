package cn.vallaren.shengqian.util;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.e_2;

import java.io.File;

/** *加载特定类型资源的请求构建器，链式调用均返回本类型 */
public class GlideTypedRequestBuilder<TranscodeType> extends com.bumptech.glide.k<TranscodeType> implements Cloneable  {

    /**
     * Both b() and clone go to cloneBuilder, so every copy keeps this builder type.
     */
    @Override
    @CheckResult
    public com.bumptech.glide.k b() {
        return cloneBuilder();
    }

    /**
     * These overrides only narrow the return type to GlideTypedRequestBuilder so chained calls
     * keep the typed methods; the real work stays in the superclass.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@Nullable com.bumptech.glide.f.d requestListener) {
        return listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@NonNull com.bumptech.glide.f.e options) {
        return apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@NonNull com.bumptech.glide.m transition) {
        return transition(transition);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@Nullable File file) {
        return load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@Nullable Object model) {
        return load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@Nullable String string) {
        return load(string);
    }

    @Override
    @CheckResult
    public Object clone() {
        return cloneBuilder();
    }

    /**
     * Package-private, so builders are made by GlideRequestManager.as in this package.
     */
    GlideTypedRequestBuilder(@NonNull e_2 glide, @NonNull com.bumptech.glide.l requestManager,
                             @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.f.e options) {
        // Each cast relies on the superclass method returning an instance of this class.
        return (GlideTypedRequestBuilder<TranscodeType>) super.b(options);
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<TranscodeType> transition(@NonNull com.bumptech.glide.m<?, ? super TranscodeType> transition) {
        return (GlideTypedRequestBuilder<TranscodeType>) super.b(transition);
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<TranscodeType> listener(@Nullable com.bumptech.glide.f.d<TranscodeType> requestListener) {
        return (GlideTypedRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    /**
     * The model and the other load inputs may be null, as their Nullable annotations state.
     */
    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideTypedRequestBuilder<TranscodeType>) super.b(model);
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideTypedRequestBuilder<TranscodeType>) super.b(string);
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (GlideTypedRequestBuilder<TranscodeType>) super.b(file);
    }

    @NonNull
    @CheckResult
    public GlideTypedRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideTypedRequestBuilder<TranscodeType>) super.b(resourceId);
    }

    /**
     * Not marked NonNull, unlike the other chain methods.
     */
    @CheckResult
    public GlideTypedRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideTypedRequestBuilder<TranscodeType>) super.b();
    }
}
