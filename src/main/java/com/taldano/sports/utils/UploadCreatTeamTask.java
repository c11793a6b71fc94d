/*
 * Uploads a team-creation form and one file in the background, then handles the server's reply.
 * The constructor shows a progress dialog at once, and onPostExecute dismisses it. A reply with
 * team data opens CreatTeamFragment for a result with the team's fields and updates UserInfo;
 * otherwise the server's message or a failure message is shown.
 */
package com.taldano.sports.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.CreatTeamInf;
import com.taldano.sports.fragment.createteam.CreatTeamFragment;
import com.taldano.sports.fragment.createteam.CreateTeamInfo;
import com.taldano.sports.view.RenrenProgressDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCreatTeamTask extends AsyncTask<String[], Void, String> {

	private ProgressDialog pdialog;

	private Activity context = null;

	public Gson gson = new Gson();

	/**
	 * The dialog is shown here, when the task is created, not in onPreExecute.
	 */
	public UploadCreatTeamTask(Activity ctx) {
		this.context = ctx;
		mProgressDialog = new RenrenProgressDialog(context);
		mProgressDialog.setCancelable(true);

		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mProgressDialog != null && !mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
				}
			});
		}
	}

	private RenrenProgressDialog mProgressDialog;

	/*
	 * 此方法在子线程中处理
	 */

	@Override
	protected String doInBackground(String[]... params) {
		// The caller must pass four arrays in this order: file paths, field names, field values,
		// file names.
		String[] files = params[0];
		String[] msgs = params[1];
		String[] values = params[2];
		String[] fileNames = params[3];

		// Only the first path and the first file name are used; any others are ignored.
		File file = new File(files[0]);

		return UploadUtils.uploadFile(file, msgs, values, fileNames[0]);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(String result) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
			});
		}
		// A "0" result ends the task quietly; the dialog has already been dismissed above.
		if ("0".equalsIgnoreCase(result)) {
			return;
		} else {
			JSONObject jsonObject;
			try {
				// A response that is not JSON lands in the catch, which tells the user the
				// upload failed.
				jsonObject = new JSONObject(result);
				Log.i("UploadCreatTeamTask", jsonObject.toString());
				// The response is parsed twice: JSONObject checks it is JSON, and Gson maps its
				// text onto CreatTeamInf.
				CreatTeamInf mCreatTeamInf = gson.fromJson(jsonObject.toString(), CreatTeamInf.class);
				String codeMessage = mCreatTeamInf.codeMessage;
				if (mCreatTeamInf.data!=null) {
					CreatTeamInf.Data.Team team = mCreatTeamInf.data.team;
				    Bundle bundle =new Bundle();
				     bundle.putString("logo", team.logo);
				     // Number fields are turned into strings with +"", so the fragment reads every
				     // value except "flg" as a string.
				     bundle.putString("eventId", team.eventId+"");
				     bundle.putString("teamId", team.id+"");
				     bundle.putString("teamLeaderName", team.teamLeaderName);
				     bundle.putString("name", team.name);
				     bundle.putString("authCode", team.authCode);
				     bundle.putString("maxNum", team.maxNum+"");
				     bundle.putString("memberNum", team.memberNum+"");
				     bundle.putString("minNum", team.minNum+"");
				     bundle.putString("note", team.note+"");
				     bundle.putBoolean("flg", false);
				     TerminalActivity.showFragmentForResult(context, CreatTeamFragment.class, bundle,CreateTeamInfo.REQUEST_CREAT_TEAM,true);
				     //更新用户信息
				     UserInfo.getInstance().checkTeamInfo(mCreatTeamInf.data.teamInfo);
				}else {
					// With no data block, the server's codeMessage is shown to the user as the
					// error text.
					Methods.showToast(codeMessage);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Methods.showToast("创建球队失败，请重试");
			}
		}
	}

	protected void onProgressUpdate(Void... values) {

	}

	protected void onCancelled() {
		super.onCancelled();
	}
}
