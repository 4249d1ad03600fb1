/*
 * Screen that saves a screenshot of the foreground activity to the device gallery. The capture
 * button checks write-storage permission and either requests it or captures at once. The
 * permission callback captures only when that same request is granted. screenshot() renders the
 * current activity's decor view into a bitmap, writes it as a JPEG in the uPic folder on external
 * storage, registers it with MediaStore, broadcasts a media scan and finishes this activity.
 */
package com.calvonia.mars.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.BaseActivity;
import com.calvonia.mars.base.OnSdkMultiClickListener;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.data.PermCodeConfig;
import com.calvonia.mars.ui.ActManager;
import com.calvonia.mars.utils.MResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class p005fastregister extends BaseActivity {

	private MarsData userData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public int initLayout() {
		return MResource.getIdByName(this, "layout", "p005fastregister");
	}

	@Override
	public void initData() {
		userData = MarsSDK.getUserData();
	}
	@Override
	public void initView() {
		super.setAddActMgr(false);
		//截屏按钮
		Button btn_cut = findViewById(MResource.getIdByName(this, "id", "btn_p005_cut"));
		btn_cut.setOnTouchListener(this);
		btn_cut.setOnClickListener(new OnSdkMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				//检查写存储权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
				if (ContextCompat.checkSelfPermission(p005fastregister.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					//申请权限
					ActivityCompat.requestPermissions(p005fastregister.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermCodeConfig.REQUEST_WRITE_EXTERNAL_STORAGE);

				} else {
					screenshot();
				}
			}
		});
	}
	@Override
	public boolean doOnKeyDown() {
		MarsSDK.stateManager.onCancel();
		return true;
	}
	@Override
	public void doOnActivityResult(int requestCode, int resultCode, Intent data) {

	}
	@Override
	public void doOnDestroy() {

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//授权回调
		if (requestCode == PermCodeConfig.REQUEST_WRITE_EXTERNAL_STORAGE && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// Reached only for this class's storage request. A denial does nothing and still
			// returns without calling super; other request codes go to the base class.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				screenshot();
			}
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	//开始截屏
	private void screenshot() {
		// Uses the window of ActManager's current activity rather than this activity's own window.
		View view = ActManager.Instance().currentActivity().getWindow().getDecorView();
		Context context = ActManager.Instance().currentActivity().getBaseContext();
		saveImageToGallery(context,getViewBitmap(view));
		finish();
	}

	//截图方法
	private Bitmap getViewBitmap(View v) {
		// Clears focus and pressed state so their highlights are not drawn into the capture.
		v.clearFocus();
		v.setPressed(false);

		// The original cache flag and background color are saved here and restored after the copy.
		boolean willNotCache = v.willNotCacheDrawing();
		// 清空cache，去除duplicate problem
		v.setWillNotCacheDrawing(false);
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);

		// A non-zero background color means an existing cache was drawn with it. The cache is
		// destroyed so the rebuild uses the color 0 set above.
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		// Null when no cache could be built; saveImageToGallery then returns without writing
		// anything.
		if (cacheBitmap == null) {
			return null;
		}
		// Copies the cache because destroyDrawingCache below releases the cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		// Restore the view
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);
		return bitmap;
	}

	//保存到相册方法
	private void saveImageToGallery(Context context,Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		//文件名为时间戳
		String fileName;
		//保存文件夹为uPic
		File file = new File(Environment.getExternalStorageDirectory(), "uPic");
		if (!file.exists()) {
			// mkdir creates only the single uPic level directly under external storage.
			file.mkdir();
		}

		// The name is the current millisecond count plus ".jpg"; for example, 1234 gives
		// "1234.jpg".
		fileName = System.currentTimeMillis() + ".jpg";
		file = new File(file, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// JPEG at quality 100; the stream is flushed and closed only on the success path.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//保存过程
		try {
			// insertImage copies the written file into MediaStore with fileName as its title, and
			// throws FileNotFoundException if the file is absent.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The scan broadcast for the file URI lets media indexers pick up the copy in uPic.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
		context.sendBroadcast(intent);
	}
}
