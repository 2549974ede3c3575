/*
 * Stand-in for the Facebook SDK 3 (com.facebook.widget): the web dialog of a request or feed post.
 * The web page is not rebuilt: the person's answer is given by complete(values) (empty values when
 * the dialog was closed with nothing sent), fail(message), or cancel() as the back key would.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public final String action;
	public final Bundle parameters;
	private final OnCompleteListener onCompleteListener;

	private WebDialog(Context context, String action, Bundle parameters, OnCompleteListener onCompleteListener) {
		super(context);
		this.action = action;
		this.parameters = parameters;
		this.onCompleteListener = onCompleteListener;
		setOnCancelListener(dialog -> onCompleteListener.onComplete(null, new FacebookOperationCanceledException()));
	}

	public void complete(Bundle values) {
		dismiss();
		onCompleteListener.onComplete(values, null);
	}

	public void fail(String message) {
		dismiss();
		onCompleteListener.onComplete(null, new FacebookException(message));
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener onCompleteListener;

		/**
		 * The session is ignored; the SDK's builder takes its access token for the dialog.
		 */
		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.onCompleteListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters, onCompleteListener);
		}
	}
}
