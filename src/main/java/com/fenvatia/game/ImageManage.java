package com.fenvatia.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks an image from the gallery for the game and sends its file path to Unity.
 */
public class ImageManage {
    public static final int REQUEST_PICK_IMAGE = 3001;
    public static final int REQUEST_STORAGE_PERMISSION = 3002;

    private final Activity mActivity;

    public ImageManage(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens the image picker, asking for the storage permission first when it is missing.
     */
    public void TakePhotoImage() {
        if (!PermissionsRequest.hasPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            TakePhotoImage();
        }
    }

    /**
     * Sends {"eventName":"photo","code":"success","path":...} to Unity for a picked image; results
     * of other requests, and a cancelled pick, are ignored.
     */
    public void getRealPathFromUri(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = getPath(context, data.getData());
        if (path == null) {
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("eventName", "photo");
            jo.put("code", "success");
            jo.put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonTools.onSendMsgToUnity(jo.toString());
    }

    private static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Log.e("ceaponFire3D", "getRealPathFromUri " + e.getMessage());
        }
        return null;
    }

    /**
     * The logo image's bytes.
     */
    public byte[] getFromRawLogo() {
        try (InputStream in = mActivity.getResources().openRawResource(R.drawable.logo)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e("ceaponFire3D", "getFromRawLogo " + e.getMessage());
            return new byte[0];
        }
    }
}
