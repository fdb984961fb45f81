package cn.vallaren.shengqian.util;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

/** *管理请求选项的选项 */
public final class GlideRequestOptions extends com.bumptech.glide.f.e implements Cloneable {

	// 以下重写方法都转到本类的同名选项方法，使链式调用返回 GlideRequestOptions

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(@FloatRange(from = 0.0, to = 1.0) float value) {
		// Each override forwards to its typed twin below, so callers holding this class always get
		// GlideRequestOptions back and can keep chaining.
		return sizeMultiplier(value);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(@DrawableRes int resourceId) {
		return fallback(resourceId);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(int width, int height) {
		return override(width, height);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(@NonNull com.bumptech.glide.b.b.i strategy) {
		return diskCacheStrategy(strategy);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(@NonNull com.bumptech.glide.b.d.a.j strategy) {
		return downsample(strategy);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(@NonNull com.bumptech.glide.b.h key) {
		return signature(key);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(@NonNull com.bumptech.glide.b.i option, @NonNull Object value) {
		return set(option, value);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(@NonNull com.bumptech.glide.b.m transformation) {
		return transform(transformation);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(@NonNull com.bumptech.glide.f.e options) {
		return apply(options);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(@NonNull com.bumptech.glide.i priority) {
		return priority(priority);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e b(@NonNull Class value) {
		return decode(value);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e c(boolean flag) {
		return onlyRetrieveFromCache(flag);
	}

	/**
	 * Object.clone and r both go to cloneOptions, so a copy made either way stays a
	 * GlideRequestOptions.
	 */
	@Override
	@CheckResult
	public Object clone() {
		return cloneOptions();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e d(boolean flag) {
		return skipMemoryCache(flag);
	}

	/**
	 * Has no CheckResult, like lock below, since it changes this options object itself and the
	 * return value may be ignored.
	 */
	@Override
	@NonNull
	public com.bumptech.glide.f.e j() {
		return autoClone();
	}

	@Override
	@NonNull
	public com.bumptech.glide.f.e k() {
		return lock();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e l() {
		return dontAnimate();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e m() {
		return circleCrop();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e n() {
		return centerInside();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e o() {
		return dontTransform();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e p() {
		return fitCenter();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.e q() {
		return centerCrop();
	}

	@Override
	@CheckResult
	public com.bumptech.glide.f.e r() {
		return cloneOptions();
	}

	/**
	 * value lies between 0.0 and 1.0, as the FloatRange annotation states.
	 */
	@CheckResult
	@NonNull
	public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
		// The typed methods must call super, never the overrides above, or each pair would call
		// each other forever. The cast relies on the superclass method returning an instance of
		// this class.
		return (GlideRequestOptions) super.b(value);
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions skipMemoryCache(boolean flag) {
		return (GlideRequestOptions) super.d(flag);
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.b.b.i strategy) {
		return (GlideRequestOptions) super.b(strategy);
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions priority(@NonNull com.bumptech.glide.i priority) {
		return (GlideRequestOptions) super.b(priority);
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions fallback(@DrawableRes int resourceId) {
		return (GlideRequestOptions) super.b(resourceId);
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
		return (GlideRequestOptions) super.c(flag);
	}

	/**
	 * Width and height are passed through unchanged to the superclass.
	 */
	@CheckResult
	@NonNull
	public final GlideRequestOptions override(int width, int height) {
		return (GlideRequestOptions) super.b(width, height);
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions signature(@NonNull com.bumptech.glide.b.h key) {
		return (GlideRequestOptions) super.b(key);
	}

	/**
	 * Returns the superclass copy cast to this type; it is not annotated NonNull.
	 */
	@CheckResult
	public final GlideRequestOptions cloneOptions() {
		return (GlideRequestOptions) super.r();
	}

	/**
	 * The generic T ties the value type to the option, which the untyped override above cannot
	 * enforce.
	 */
	@CheckResult
	@NonNull
	public final <T> GlideRequestOptions set(@NonNull com.bumptech.glide.b.i<T> option, @NonNull T value) {
		return (GlideRequestOptions) super.b(option, value);
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions decode(@NonNull Class<?> value) {
		return (GlideRequestOptions) super.b(value);
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions downsample(@NonNull com.bumptech.glide.b.d.a.j strategy) {
		return (GlideRequestOptions) super.b(strategy);
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions centerCrop() {
		return (GlideRequestOptions) super.q();
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions fitCenter() {
		return (GlideRequestOptions) super.p();
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions dontTransform() {
		return (GlideRequestOptions) super.o();
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions centerInside() {
		return (GlideRequestOptions) super.n();
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions circleCrop() {
		return (GlideRequestOptions) super.m();
	}

	@CheckResult
	@NonNull
	public final GlideRequestOptions dontAnimate() {
		return (GlideRequestOptions) super.l();
	}

	/**
	 * Only Bitmap transformations are accepted here, though the override above takes any
	 * transformation.
	 */
	@CheckResult
	@NonNull
	public final GlideRequestOptions transform(@NonNull com.bumptech.glide.b.m<Bitmap> transformation) {
		return (GlideRequestOptions) super.b(transformation);
	}

	/**
	 * Merges another options object into this one, so callers can pass a plain superclass instance
	 * as well.
	 */
	@CheckResult
	@NonNull
	public final GlideRequestOptions apply(@NonNull com.bumptech.glide.f.e options) {
		return (GlideRequestOptions) super.b(options);
	}

	/**
	 * No CheckResult: locking works on this object, and the result is the same chain.
	 */
	@NonNull
	public final GlideRequestOptions lock() {
		return (GlideRequestOptions) super.k();
	}

	@NonNull
	public final GlideRequestOptions autoClone() {
		return (GlideRequestOptions) super.j();
	}
}
