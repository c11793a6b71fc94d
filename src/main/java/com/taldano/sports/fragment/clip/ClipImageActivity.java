/*
 * Lets the user crop an image whose file path arrives in the "path" intent extra. The file is
 * decoded, passed through ImageUtil.processExifTransform and shown in a ClipImageLayout. The clip
 * button runs the work on a worker thread: it clips, saves a PNG in the cache dir, then either
 * uploads it with UploadFileTask or returns its path to the caller, depending on the "flag" extra.
 * If the file is missing or can't be decoded, only a toast is shown and the buttons get no
 * listeners.
 */
package com.taldano.sports.fragment.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.taldano.sports.R;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ImageUtil;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UploadFileTask;
import com.taldano.sports.view.RenrenProgressDialog;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.io.File;

public class ClipImageActivity extends Activity
{
	private ClipImageLayout mClipImageLayout;
	private String path;
	private String pathLocal;
	/**
	 * Read from the "flag" extra, defaulting to false. False uploads the clipped file; true hands
	 * its path back through setResult.
	 */
	private boolean flag;
	/**
	 * Progress Dialog
	 */
	protected RenrenProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView; Android throws if a feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mProgressDialog = new RenrenProgressDialog(this);
		mProgressDialog.setCancelable(false);
		flag = getIntent().getBooleanExtra("flag", false);
		
		path = getIntent().getStringExtra("path");
		// A missing path or a file that doesn't exist skips straight to the failure toast in the
		// else branch.
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			Bitmap bitmap = ImageUtil.DecodeFileDescriptor(path, 100, true);
			if (bitmap != null) {
				bitmap = ImageUtil.processExifTransform(path, bitmap);
			} else {
				Toast.makeText(ClipImageActivity.this, "CropImageActivity:: processExifTransform failed, bitmap is null", Toast.LENGTH_SHORT).show();
				Log.i("CropImageActivity", "processExifTransform failed, bitmap is null");
			}
			// This check covers both a failed decode and a null result from processExifTransform.
			if (bitmap == null) {
				Toast.makeText(this, getString(R.string.Image_loading_faild), Toast.LENGTH_SHORT).show();
			} else {
				
				mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
				mClipImageLayout.setBitmap(bitmap);
				
				findViewById(R.id.back_left).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
				// The file name is placed inside the cache dir, giving a path
				// like ".../cache/headImage.png".
				pathLocal = new File(getCacheDir(), "headImage.png").getPath();
				
				findViewById(R.id.id_action_clip).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						mProgressDialog.show();
						// Clipping and saving run off the main thread. The dialog, made
						// non-cancelable above, stays up meanwhile.
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								Bitmap bitmap = mClipImageLayout.clip();
								ClipUtils.savePhotoToSDCard(bitmap, pathLocal);
								// The bitmap is recycled only after it has been saved, since
								// nothing reads it afterward.
								if (!bitmap.isRecycled())
								{
									bitmap.recycle();
								}
								mProgressDialog.dismiss();
								// Both branches use the file at pathLocal. The upload task gets it
								// with a URL built from ServiceProvider.DEPLOYMENT; otherwise the
								// path goes back under "pathLocal1".
								if(!flag){
									UploadFileTask uploadFileTask = new UploadFileTask(ClipImageActivity.this,flag);
									uploadFileTask.execute(new String[]{pathLocal,ServiceProvider.DEPLOYMENT + "/user/updateHeadImg.do"});
								} else{
									Intent intent = new Intent();
									intent.putExtra("pathLocal1", pathLocal);
									// -1 is Activity.RESULT_OK.
									setResult(-1, intent);
									finish();
								}
							}
						}).start();
					}
				});
			}
		} else {
			Toast.makeText(this, getString(R.string.Image_loading_faild), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 上传用户补充信息
	 */
	private void sendUserInfoData(String pic) {
		File file = new File(pic);
		JsonObject object = new JsonObject();
		ServiceProvider.sendUferInfoPostRequest("/user/updateUser.do", object, submitRankResponse);
	}
	/**
	 * Checks that the reply is a JsonObject without a service error; it takes no further action
	 * either way.
	 */
	INetResponse submitRankResponse = new INetResponse() {
		
		@Override
		public void response(INetRequest req, JsonValue o) {
			
			if (o instanceof JsonObject) {
				
				JsonObject jsonObject = (JsonObject) o;
				
				if (ServiceError.noError(jsonObject)) {
					
				}
			}
			
		}
	};
	@Override
	protected void onDestroy()
	{
		// Dismissing before destruction keeps the dialog from staying attached to a window that is
		// going away.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
	
	
	
	
	
}
