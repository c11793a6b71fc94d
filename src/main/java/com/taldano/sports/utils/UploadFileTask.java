/*
 * Uploads one image file in the background and returns its URL to the calling Activity. The flag
 * chooses whether the reply is saved as the team logo ("logoUrl", extra "path1") or as the user's
 * head image ("headUrl", extra "path"). On success the Activity gets RESULT_OK and is finished.
 */
package com.taldano.sports.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.taldano.sports.view.RenrenProgressDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileTask extends AsyncTask<String, Void, String> {

	private RenrenProgressDialog pdialog;

	boolean flag = false; //true 上传 teamface

	private Activity context = null;

	public UploadFileTask(Activity ctx, boolean flag) {
		this.context = ctx;
		this.flag = flag;
	}

	/*
	 * 此方法在子线程中处理
	 */

	@Override
	protected String doInBackground(String... params) {
		// params[0] is a local file path and params[1] is the name passed on to the upload.
		String url = params[0];
		String fileName = params[1];

		File file = new File(url);

		return UploadUtils.uploadFile(file, fileName);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(String result) {
		if ("0".equalsIgnoreCase(result)) {
			Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				Intent intent = new Intent();
				if (flag) {
					// optString returns an empty string when "data" is missing, so such a reply
					// still counts as a success with an empty path.
					String path = jsonObject.optString("data");
					SPUtils.saveUserInfoString("logoUrl", path);
					intent.putExtra("path1", path);
				} else {
					String headUrl = jsonObject.optString("data");
					SPUtils.saveUserInfoString("headUrl", headUrl);
					intent.putExtra("path", headUrl);
				}
				// Hands the saved URL back to the caller's onActivityResult and closes this
				// Activity.
				context.setResult(Activity.RESULT_OK, intent);
				context.finish();
			} catch (JSONException e) {
				// A non-JSON response is treated as a failed upload; the activity stays open.
				e.printStackTrace();
				Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
			}
		}
	}

	protected void onProgressUpdate(Void... values) {

	}

	protected void onCancelled() {
		super.onCancelled();
	}
}
