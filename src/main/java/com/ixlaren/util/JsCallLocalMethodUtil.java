/*
 * Helpers that open the multi-image picker, turn a Baidu location into JSON, and find a gallery
 * image's content URI from its file path. The picker result comes back through the calling
 * activity's onActivityResult under CHOICE_PHOTO. The URI lookup answers asynchronously through a
 * loader callback.
 */
package com.ixlaren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.baidu.location.BDLocation;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallLocalMethodUtil {

    /**
     * Request code for the picker, so the activity's onActivityResult has to check for this value.
     */
    public static int CHOICE_PHOTO = 11;

    // 打开多图选择界面
    public static void toMultiImageSelector(Context mContext, boolean isShowCamera, int choiceNum, int mode) {
        // mContext must be an Activity, or the cast below fails. The extras set the camera option,
        // the maximum count and the selection mode, and mark the selection with the JS source
        // type.
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", isShowCamera);
        intent.putExtra("max_select_count", choiceNum);
        intent.putExtra("select_count_mode", mode);
        intent.putExtra(MultiImageSelectorActivity.SELECTED_TYPE, MessageEnum.choicePhotoType.TYPE_FROM_JS.getStringValue());
        ((Activity) mContext).startActivityForResult(intent, CHOICE_PHOTO);
    }

    // curr Location
    public static JSONObject getLocationJsonData(BDLocation location) {
        // Copies the Baidu fields into a JSON object, with radius written under the key accuracy.
        double mLongitude = location.getLongitude();
        double mLatitude = location.getLatitude();
        String mAdress = location.getAddrStr();
        float speed = location.getSpeed();
        float radius = location.getRadius();

        JSONObject json = new JSONObject();
        // org.json rejects NaN or infinite doubles with a JSONException, so position and the other
        // fields sit in separate try blocks. A NaN latitude, for example, skips both coordinates
        // but still lets speed, accuracy and address be added.
        try {
            json.put("latitude", mLatitude);
            json.put("longitude", mLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("speed", speed);
            json.put("accuracy", radius);
            json.put("address", mAdress);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json;
    }



    //通过图片路径向手机相册存储中查询图片并获取图片URI
    public static void getPathUriCallBack(FragmentActivity activity, final String fromPath, final CallbackInterface datascallback) {
        // Queries all external images, newest first, and scans for a row whose DATA column equals
        // fromPath exactly.
        LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

            final Uri mUri = Uri.parse("content://media/external/images/media");
            private final String[] IMAGE_PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {

                // Only loader id 0, the id passed to initLoader below, creates a cursor.
                if (id == 0) {
                    return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                            null, null, IMAGE_PROJECTION[2] + " DESC");
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                if (data != null) {
                    int count = data.getCount();
                    if (count > 0) {
                        data.moveToFirst();
                        do {
                            String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                            if (fromPath.equals(path)) {
                                String keyid = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                                Uri mImageUri = Uri.withAppendedPath(mUri, "" + keyid);
                                if (datascallback != null) {
                                    datascallback.onCallback(mImageUri);
                                }
                                return;
                            }
                        } while (data.moveToNext());
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        };
        // Starts loader 0 on this activity, or reuses it if it already exists. Results arrive
        // through onLoadFinished.
        activity.getSupportLoaderManager().initLoader(0, null, mLoaderCallback);
    }
}
