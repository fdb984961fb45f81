/*
 * Builds a dialog from an inflated layout with a fixed window size, a cancel flag and an optional
 * theme. The builder collects the settings, and build picks the themed constructor unless style is
 * still -1. onCreate then applies the content view, the cancel behaviour and the window width and
 * height.
 */
package cn.vallaren.shengqian.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 通用dialog
 */
public class CustomDialog extends Dialog {
	private View contentView;
	private Context context;
	private float width;
	private float height;
	private boolean cancelable;
	private int style;

	private CustomDialog(CustomDialogBuilder builder) {
		super(builder.context);
		contentView = builder.contentView;
		width = builder.width;
		height = builder.height;
		cancelable = builder.cancelable;
		context = builder.context;
		style = builder.style;
	}

	/**
	 * Used when a theme was set; the style field is not copied here.
	 */
	private CustomDialog(CustomDialogBuilder builder, int theme) {
		super(builder.context, theme);
		contentView = builder.contentView;
		width = builder.width;
		height = builder.height;
		cancelable = builder.cancelable;
		context = builder.context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.contentView);
		// One flag governs both outside-touch and back-button cancelling.
		this.setCanceledOnTouchOutside(cancelable);
		this.setCancelable(cancelable);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Floats are truncated to int pixels. If setWidth or setHeight was never called, that side
		// stays 0.
		layoutParams.height = (int) height;
		layoutParams.width = (int) width;
		window.setAttributes(layoutParams);
	}

	public static final class CustomDialogBuilder {
		private Context context;
		private View contentView;
		private float width;
		private float height;
		private boolean cancelable;
		/**
		 * -1 means no theme was chosen, so build uses the default-theme constructor.
		 */
		private int style = -1;

		public CustomDialogBuilder(Context context) {
			super();
			this.context = context;
		}

		public CustomDialogBuilder setContentLayout(int viewID) {
			// Inflated with no parent, so the layout root's own layout params are not applied.
			contentView = LayoutInflater.from(context).inflate(viewID, null);
			return this;
		}

		public CustomDialogBuilder setWidth(float width) {
			this.width = width;
			return this;
		}

		public CustomDialogBuilder setHeight(float height) {
			this.height = height;
			return this;
		}

		public CustomDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public CustomDialogBuilder setStyle(int style) {
			this.style = style;
			return this;
		}

		public CustomDialogBuilder setViewClickListener(int viewID,
				View.OnClickListener listener) {
			// Has no effect unless setContentLayout ran first. An id missing from the layout makes
			// findViewById return null, and the call then throws.
			if (contentView != null) {
				contentView.findViewById(viewID).setOnClickListener(listener);
			}
			return this;
		}

		public CustomDialog build() {
			CustomDialog dialog;
			if (style == -1)
				dialog = new CustomDialog(this);
			else
				dialog = new CustomDialog(this, style);
			return dialog;
		}
	}
}
