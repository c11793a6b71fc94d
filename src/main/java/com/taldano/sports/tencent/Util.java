package com.taldano.sports.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Small helpers of the QQ, WeChat and Weibo code: toasts and dialogs for SDK answers, and the
 * bitmap conversions that share messages need.
 */
public class Util {

	/** Longest side, in pixels, of a picture handed to the Weibo client. */
	private static final int MAX_SHARE_IMAGE_SIDE = 1024;

	/**
	 * Shows a short toast on the activity's UI thread, so SDK callbacks may call it from any
	 * thread. A null activity or message shows nothing.
	 */
	public static void toastMessage(final Activity activity, final String message) {
		if (activity == null || message == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A dialog with a title, a message and one button that closes it. A context that is not a
	 * running Activity cannot hold a dialog, so the message becomes a toast there.
	 */
	public static void showResultDialog(final Context context, final String msg, final String title) {
		if (context == null || msg == null) {
			return;
		}
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
						.setNegativeButton(android.R.string.ok, null).create().show();
			}
		});
	}

	/**
	 * The bitmap as PNG bytes (a WeChat thumbnail). With needRecycle the bitmap is recycled after
	 * the conversion. A null bitmap gives null.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Scales the bitmap down, keeping its proportions, until its longer side is at most
	 * MAX_SHARE_IMAGE_SIDE pixels; a smaller bitmap is returned as it is. Null gives null (a
	 * thumbnail that failed to download).
	 */
	public static Bitmap bmpToCompressBmp(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int longer = Math.max(width, height);
		if (longer <= MAX_SHARE_IMAGE_SIDE) {
			return bmp;
		}
		float scale = (float) MAX_SHARE_IMAGE_SIDE / longer;
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		return Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
	}
}
