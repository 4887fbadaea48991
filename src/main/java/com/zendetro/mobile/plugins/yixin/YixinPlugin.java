/*
 * Bridges JavaScript calls to the Yixin SDK: execute builds a text, image, music, video or
 * web-page message from the JSON arguments and hands it to the SDK with sendRequest. The API
 * object comes from the hosting activity, which must implement YixinActivityInterface. It is kept,
 * together with the latest callback context, in static fields that YxEntryActivity reads when
 * Yixin reports the outcome. Each send action returns true at once without answering the callback,
 * so success or failure reaches JavaScript only later through that activity, while exceptions
 * raised here go straight to callbackContext.error. Thumbnails are read from file, content or
 * http(s) sources, scaled to 200x200 and turned into bytes with ImgUtil.
 */
package com.zendetro.mobile.plugins.yixin;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.zendetro.mobile.util.ImgUtil;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXVideoMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YixinPlugin extends CordovaPlugin {

    private static final String LOG_TAG = YixinPlugin.class.getCanonicalName();

    /**
     * Shared with YxEntryActivity, which answers this context when the SDK response arrives; each
     * execute call overwrites it, so only the most recent call can receive a response.
     */
    public static CallbackContext callbackContext = null;
    /**
     * Fetched from the activity on the first execute and reused until onDestroy clears it; while
     * it is null YxEntryActivity drops incoming responses.
     */
    public static IYXAPI api = null;

    /**
     * 方法执行入口
     *
     * @param action          方法名
     * @param data            参数
     * @param callbackContext 返回结果
     */
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // Stored before the action is even recognised, so it also replaces the context of an
        // earlier pending share.
        this.callbackContext = callbackContext;
        if (api == null) {
            // The cast throws ClassCastException if the host activity does not implement
            // YixinActivityInterface; this line sits outside the try, so that exception leaves
            // execute instead of reaching callbackContext.error.
            api = ((YixinActivityInterface) cordova.getActivity()).getYXAPI();
        }
        try {
            // Arguments by position: 0 is the text, 1 the scene number copied straight into
            // req.scene, 2 the comment; a missing index makes getString or getInt throw, which the
            // catch below reports.
            if ("sendTxt".equals(action)) {
                String text = data.getString(0);
                int isTimelineCb = data.getInt(1);
                String comment = data.getString(2);

                YXTextMessageData textObj = new YXTextMessageData();
                textObj.text = text;

                YXMessage msg = new YXMessage();
                msg.messageData = textObj;
                // The text is also used as the message description.
                msg.description = text;
                msg.comment = comment;

                SendMessageToYX.Req req = new SendMessageToYX.Req();
                // Gives an id such as "text" followed by the current milliseconds.
                req.transaction = buildTransaction("text");
                req.message = msg;
                req.scene = isTimelineCb;

                // Returns without answering the callback; the share result is delivered later
                // through YxEntryActivity.
                api.sendRequest(req);
                return true;
            } else if ("sendPic".equals(action)) {
                Bitmap bmp = null;
                YXImageMessageData imgObj = null;
                // Every key here is optional: each lookup has its own try, so a missing key leaves
                // the variable null instead of aborting the whole action.
                JSONObject config = data.getJSONObject(0);
                String imageUrl = null;
                try {
                    imageUrl = config.getString("imageUrl");
                } catch (Exception e) {

                }
                String filePath = null;
                try {
                    filePath = config.getString("filePath");
                } catch (Exception e) {

                }

                // thumb is tried first and any failure while reading it is swallowed, leaving bmp
                // null so the image sources below can supply the thumbnail instead.
                try {
                    String thumb = config.getString("thumb");
                    if (thumb.startsWith("file://")) {
                        bmp = BitmapFactory.decodeFile(thumb.replace("file://", ""));
                    } else if (thumb.startsWith("content://")) {
                        // Resolves a content URI to a file path by reading the MediaStore DATA
                        // column of the first row, then decodes that file.
                        Uri uri = Uri.parse(thumb);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = cordova.getActivity().managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        bmp = BitmapFactory.decodeFile(actualimagecursor.getString(actual_image_column_index));
                    } else if (thumb.startsWith("http://") || thumb.startsWith("https://")) {
                        // Downloads and decodes the image synchronously on the thread running
                        // execute.
                        bmp = BitmapFactory.decodeStream(new URL(thumb).openStream());
                    }
                } catch (Exception e) {

                }
                //imageUrl不为空时优先于filePath
                //filePath和imageUrl都为空时没有图片，会报错

                if (filePath != null) {
                    if (filePath.startsWith("file://")) {
                        filePath = filePath.replace("file://", "");
                    } else if (filePath.startsWith("content://")) {
                        Uri uri = Uri.parse(filePath);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = cordova.getActivity().managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        filePath = actualimagecursor.getString(actual_image_column_index);
                    }
                    imgObj = new YXImageMessageData();
                    imgObj.imagePath = filePath;
                    // The picture itself becomes the thumbnail source only when thumb produced
                    // nothing.
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeFile(filePath);
                    }
                }
                // A bitmap already obtained from thumb or filePath is kept, so the URL is
                // downloaded only when bmp is still null.
                if (imageUrl != null) {
                    imgObj = new YXImageMessageData();
                    imgObj.imageUrl = imageUrl;
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                    }
                }

                // Defaults to scene 0 when the key is missing or not a number.
                int sence = 0;
                try {
                    sence = config.getInt("sence");
                } catch (Exception e) {

                }
                String comment = null;
                try {
                    comment = config.getString("comment");
                } catch (Exception e) {

                }
                YXMessage msg = new YXMessage();
                msg.messageData = imgObj;
                msg.comment = comment;

                // Scaled to exactly 200x200 whatever the aspect ratio, e.g. an 800x400 image is
                // shrunk 4x in width and 2x in height; if no source gave a bitmap, bmp is null,
                // this call throws and the catch reports the error.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                // The source bitmap is recycled right after scaling, unless scaling returned it
                // as is, and only the 200x200 copy is kept, to save memory.
                if (thumbBmp != bmp) bmp.recycle();
                msg.thumbData = ImgUtil.bitmap2Bytes(thumbBmp);

                SendMessageToYX.Req req = new SendMessageToYX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = sence;

                api.sendRequest(req);
                return true;
            } else if ("sendMusic".equals(action)) {
                // musicDataUrl and sence are required: if either is missing, a JSONException goes
                // to the catch below and on to callbackContext.error; all other keys are optional.
                JSONObject config = data.getJSONObject(0);
                String musicDataUrl = config.getString("musicDataUrl");
                int sence = config.getInt("sence");

                String musicUrl = null;
                try {
                    musicUrl = config.getString("musicUrl");
                } catch (Exception e) {

                }
                String imgUrl = null;
                try {
                    imgUrl = config.getString("thumb");
                } catch (Exception e) {

                }
                String title = null;
                try {
                    title = config.getString("title");
                } catch (Exception e) {

                }
                String description = null;
                try {
                    description = config.getString("description");
                } catch (Exception e) {

                }
                String musicLowBandUrl = null;
                try {
                    musicLowBandUrl = config.getString("musicLowBandUrl");
                } catch (Exception e) {

                }
                String musicLowBandDataUrl = null;
                try {
                    musicLowBandDataUrl = config.getString("musicLowBandDataUrl");
                } catch (Exception e) {

                }
                String comment = null;
                try {
                    comment = config.getString("comment");
                } catch (Exception e) {

                }

                // Optional URLs that were absent are left null on the message data.
                YXMusicMessageData music = new YXMusicMessageData();
                music.musicLowBandUrl = musicLowBandUrl;
                music.musicLowBandDataUrl = musicLowBandDataUrl;
                music.musicDataUrl = musicDataUrl;
                music.musicUrl = musicUrl;

                YXMessage msg = new YXMessage();
                msg.messageData = music;
                msg.comment = comment;

                // Title and description are set only when present, otherwise the message keeps its
                // own defaults.
                if (description != null) {
                    msg.description = description;
                }
                if (title != null) {
                    msg.title = title;
                }

                // The thumbnail is optional: it is skipped for null, blank or the literal text
                // "null"; a scheme other than file, content or http(s) leaves bmp null, and the
                // scaling call then throws.
                if (!(imgUrl == null || imgUrl.trim().equals("") || imgUrl.trim().equals("null"))) {
                    Bitmap bmp = null;
                    if (imgUrl.startsWith("file://")) {
                        bmp = BitmapFactory.decodeFile(imgUrl.replace("file://", ""));
                    } else if (imgUrl.startsWith("content://")) {
                        Uri uri = Uri.parse(imgUrl);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = cordova.getActivity().managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        bmp = BitmapFactory.decodeFile(actualimagecursor.getString(actual_image_column_index));
                    } else if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
                        bmp = BitmapFactory.decodeStream(new URL(imgUrl).openStream());
                    }

                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                    if (thumbBmp != bmp) bmp.recycle();
                    msg.thumbData = ImgUtil.bitmap2Bytes(thumbBmp);
                }

                SendMessageToYX.Req req = new SendMessageToYX.Req();
                req.transaction = buildTransaction("music");
                req.message = msg;
                req.scene = sence;

                api.sendRequest(req);
                return true;
            } else if ("sendVideo".equals(action)) {
                // sence and videoUrl are required and throw when missing; thumb, title,
                // description and videoLowBandUrl are optional.
                JSONObject config = data.getJSONObject(0);

                int sence = config.getInt("sence");
                String imgUrl = null;
                try {
                    imgUrl = config.getString("thumb");
                } catch (Exception e) {

                }
                String title = null;
                try {
                    title = config.getString("title");
                } catch (Exception e) {

                }
                String description = null;
                try {
                    description = config.getString("description");
                } catch (Exception e) {

                }
                String videoUrl = config.getString("videoUrl");
                String videoLowBandUrl = null;
                try {
                    videoLowBandUrl = config.getString("videoLowBandUrl");
                } catch (Exception e) {

                }


                YXVideoMessageData video = new YXVideoMessageData();
                video.videoUrl = videoUrl;
                video.videoLowBandUrl = videoLowBandUrl;

                // Unlike the music action, title and description are assigned even when null.
                YXMessage msg = new YXMessage(video);
                msg.title = title;
                msg.description = description;

                if (!(imgUrl == null || imgUrl.trim().equals("") || imgUrl.trim().equals("null"))) {
                    Bitmap bmp = null;
                    if (imgUrl.startsWith("file://")) {
                        bmp = BitmapFactory.decodeFile(imgUrl.replace("file://", ""));
                    } else if (imgUrl.startsWith("content://")) {
                        Uri uri = Uri.parse(imgUrl);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = cordova.getActivity().managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        bmp = BitmapFactory.decodeFile(actualimagecursor.getString(actual_image_column_index));
                    } else if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
                        bmp = BitmapFactory.decodeStream(new URL(imgUrl).openStream());
                    }

                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                    if (thumbBmp != bmp) bmp.recycle();
                    msg.thumbData = ImgUtil.bitmap2Bytes(thumbBmp);
                }

                SendMessageToYX.Req req = new SendMessageToYX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = sence;

                api.sendRequest(req);
                return true;
            } else if ("sendWebPage".equals(action)) {
                // webpageUrl and sence are required; thumb, title and description are optional.
                JSONObject config = data.getJSONObject(0);
                String webPage = config.getString("webpageUrl");
                int sence = config.getInt("sence");

                String imgUrl = null;
                try {
                    imgUrl = config.getString("thumb");
                } catch (Exception e) {

                }

                String title = null;
                try {
                    title = config.getString("title");
                } catch (Exception e) {

                }
                String description = null;
                try {
                    description = config.getString("description");
                } catch (Exception e) {

                }

                YXWebPageMessageData webpage = new YXWebPageMessageData();
                webpage.webPageUrl = webPage;

                YXMessage msg = new YXMessage(webpage);
                msg.title = title;
                msg.description = description;

                // Same thumbnail rule as the music action; both branches send an identical
                // request, this one after attaching thumbData.
                if (!(imgUrl == null || imgUrl.trim().equals("") || imgUrl.trim().equals("null"))) {
                    Bitmap bmp = null;
                    if (imgUrl.startsWith("file://")) {
                        bmp = BitmapFactory.decodeFile(imgUrl.replace("file://", ""));
                    } else if (imgUrl.startsWith("content://")) {
                        Uri uri = Uri.parse(imgUrl);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = cordova.getActivity().managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        bmp = BitmapFactory.decodeFile(actualimagecursor.getString(actual_image_column_index));
                    } else if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
                        bmp = BitmapFactory.decodeStream(new URL(imgUrl).openStream());
                    }

                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                    if (thumbBmp != bmp) bmp.recycle();
                    msg.thumbData = ImgUtil.bitmap2Bytes(thumbBmp);

                    SendMessageToYX.Req req = new SendMessageToYX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = sence;

                    api.sendRequest(req);
                } else {
                    SendMessageToYX.Req req = new SendMessageToYX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = sence;

                    api.sendRequest(req);
                }
                return true;
            }
        } catch (Exception e) {
            // Any exception from argument parsing, image decoding or sending is logged and
            // returned to JavaScript as an error message.
            LOG.e(LOG_TAG, e.getLocalizedMessage(), e);
            callbackContext.error(e.getLocalizedMessage());
        }
        // Reached for unknown actions and after a caught exception.
        return false;


    }

    /**
     * Builds the request id from the type and the current millisecond clock, e.g. "img" at 1234 ms
     * gives "img1234"; with a null type only the digits remain.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // Clearing the shared statics makes YxEntryActivity finish without handling later
        // responses, and makes the next execute fetch the API from the activity again.
        super.onDestroy();
        api = null;
        callbackContext = null;
    }
}
