/*
 * Turns Cordova share actions into WeChat SDK requests. execute reads the JavaScript arguments and
 * builds a text, image, music, video or webpage message, with an optional 200 by 200 thumbnail. It
 * then hands the message to the API object together with the chosen scene. The API object and the
 * latest callback context live in static fields, so the separate reply activity can reach them.
 * execute fills these fields on each call and onDestroy clears them. execute only sends: whether a
 * sent message succeeded is reported later from that activity, while argument, file or network
 * errors are reported at once through the error callback.
 */
package com.zendetro.mobile.plugins.weixin;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPlugin extends CordovaPlugin {

    private static final String LOG_TAG = WeixinPlugin.class
            .getCanonicalName();

    /**
     * Shared with WxEntryActivity, which uses it to decode WeChat's reply; null until the first
     * execute call and again after onDestroy.
     */
    public static IWXAPI api = null;
    /**
     * Callback of the most recent execute call; each call replaces it, so a reply from WeChat
     * reaches only the last caller even if an earlier share is still pending.
     */
    public static CallbackContext callbackContext = null;

    public WeixinPlugin() {
    }

    @Override
    public boolean execute(String action, JSONArray data,
            CallbackContext callbackContext) throws JSONException {

        // Stored before any work so the reply activity answers this call; it is set even when the
        // action turns out to be unknown.
        WeixinPlugin.callbackContext = callbackContext;
        // Fetched lazily from the host activity, which must implement WeixinActivityInterface;
        // this runs outside the try block, so a failed cast leaves execute as an exception rather
        // than an error callback.
        if (api == null) {
            api = ((WeixinActivityInterface) cordova.getActivity())
                    .getWXAPI();
        }

        try {
            // Arguments are positional: index 0 is the text and index 1 the scene number, both
            // required; a missing or wrongly typed entry throws and is reported by the catch at
            // the end.
            if ("sendTxt".equals(action)) {
                String text = data.getString(0);
                int sence = data.getInt(1);
                // 初始化一个WXTextObject对象
                WXTextObject textObj = new WXTextObject();
                textObj.text = text;

                // 用WXTextObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;

                // 描述
                msg.description = text;

                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Tags the request with its type and the current time, as built by
                // buildTransaction.
                req.transaction = buildTransaction("text");
                req.message = msg;
                // The scene number is passed to the SDK exactly as received, with no range check.
                req.scene = sence;

                api.sendReq(req);

                // true means the action was recognised and the request handed over, not that
                // sharing succeeded; that outcome arrives later through onResp in the entry
                // activity.
                return true;
            } else if ("sendPic".equals(action)) {
                // Here and in the other message actions, index 0 is a config object; each optional
                // key is read in its own try block, so a missing key just leaves its variable
                // null.
                JSONObject config = data.getJSONObject(0);

                Bitmap bmp = null;
                WXImageObject imgObj = null;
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
                // The thumb source is tried first; any failure here, including a missing key or an
                // unreadable file, is swallowed and leaves bmp null so the fallbacks below can
                // fill it.
                try {
                    String thumb = config.getString("thumb");
                    if (thumb.startsWith("file://")) {
                        bmp = BitmapFactory.decodeFile(thumb.replace(
                                "file://", ""));
                    } else if (thumb.startsWith("content://")) {
                        // A content URI is resolved to a file path by querying its DATA column and
                        // reading the first row; an empty result makes getString throw, which the
                        // surrounding catch swallows.
                        Uri uri = Uri.parse(thumb);
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor actualimagecursor = cordova.getActivity().managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        bmp = BitmapFactory.decodeFile(actualimagecursor.getString(actual_image_column_index));
                    } else if (thumb.startsWith("http://") || thumb.startsWith("https://")) {
                        bmp = BitmapFactory.decodeStream(new URL(thumb).openStream());
                    }
                } catch (Exception e) {
                }

                WXMediaMessage msg = new WXMediaMessage();
                // The image may come from a local file, a URL or both; if both are given, the
                // imageUrl block below runs second and replaces the file-based object, while the
                // thumbnail still comes from the first source that decoded.
                if (filePath != null) {
                    if (filePath.startsWith("file://")) {
                        filePath = filePath.replace("file://", "");
                    } else if (filePath.startsWith("content://")) {
                        // Same DATA-column lookup as for the thumb, but a failure here is not
                        // caught locally and ends in the error callback.
                        Uri uri = Uri.parse(filePath);
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor actualimagecursor = cordova.getActivity().managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        filePath = actualimagecursor.getString(actual_image_column_index);
                    }
                    imgObj = new WXImageObject();
                    imgObj.imagePath = filePath;

                    // The file serves as thumbnail source only when no separate thumb was decoded.
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeFile(filePath);
                    }
                }
                if (imageUrl != null) {
                    imgObj = new WXImageObject();
                    imgObj.imageUrl = imageUrl;

                    // Last fallback for the thumbnail is to download and decode the remote image;
                    // a network error here is caught only by the outer handler.
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                    }
                }

                // Stays null when the config has neither filePath nor imageUrl.
                msg.mediaObject = imgObj;

                // Unlike the other message actions, the scene is optional here and defaults to 0.
                int sence = 0;
                try {
                    sence = config.getInt("sence");
                } catch (Exception e) {
                }

                String title = null;
                try {
                    title = config.getString("title");
                } catch (Exception e) {
                }
                msg.title = title;

                String description = null;
                try {
                    description = config.getString("description");
                } catch (Exception e) {
                }
                msg.description = description;

                // Scaling to a fixed 200 by 200 ignores aspect ratio: an 800 by 400 picture is
                // shrunk by 1/4 across and 1/2 down. If no source decoded, bmp is null, this call
                // throws, and the outer catch turns that into an error callback.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                // The source bitmap is released straight away, unless scaling returned it as is;
                // only the scaled copy goes into the message.
                if (thumbBmp != bmp) bmp.recycle();
                msg.setThumbImage(thumbBmp);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = sence;

                api.sendReq(req);

                return true;

            } else if ("sendMusic".equals(action)) {
                JSONObject config = data.getJSONObject(0);

                // musicDataUrl and sence are required and throw when missing; every other key
                // below is optional.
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

                WXMusicObject music = new WXMusicObject();
                music.musicUrl = musicUrl;
                music.musicDataUrl = musicDataUrl;
                music.musicLowBandDataUrl = musicLowBandDataUrl;
                music.musicLowBandUrl = musicLowBandUrl;
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = music;
                // Title and description are assigned only when present, leaving those message
                // fields untouched otherwise.
                if (description != null) {
                    msg.description = description;
                }
                if (title != null) {
                    msg.title = title;
                }

                // The thumbnail is skipped when the value is absent, blank or the text null after
                // trimming, so a value of " null " is skipped as well.
                if (imgUrl != null && !imgUrl.trim().equals("") && !imgUrl.trim().equals("null")) {
                    Bitmap bmp = null;
                    // Same three schemes as in sendPic; for any other scheme bmp stays null.
                    if (imgUrl.startsWith("file://")) {
                        bmp = BitmapFactory.decodeFile(imgUrl.replace(
                                "file://", ""));
                    } else if (imgUrl.startsWith("content://")) {
                        Uri uri = Uri.parse(imgUrl);
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor actualimagecursor = cordova.getActivity()
                                .managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor
                                .getColumnIndexOrThrow(
                                        MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        bmp = BitmapFactory.decodeFile(actualimagecursor
                                .getString(actual_image_column_index));
                    } else if (imgUrl.startsWith("http://")
                            || imgUrl.startsWith("https://")) {
                        bmp = BitmapFactory
                                .decodeStream(new URL(imgUrl).openStream());
                    }

                    // Unlike sendPic, thumbnail loading here has no try of its own, so a null
                    // bitmap or failed download aborts the share and reports through the outer
                    // catch.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200,
                            true);
                    if (thumbBmp != bmp) bmp.recycle();
                    msg.setThumbImage(thumbBmp);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("music");
                req.message = msg;
                req.scene = sence;

                api.sendReq(req);

                return true;
            } else if ("sendVideo".equals(action)) {
                JSONObject config = data.getJSONObject(0);

                // sence and videoUrl are the required keys here; a missing one throws before
                // anything is sent.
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

                WXVideoObject video = new WXVideoObject();
                video.videoUrl = videoUrl;
                video.videoLowBandUrl = videoLowBandUrl;

                // The constructor attaches the video object, which the text, image and music
                // actions do by assigning mediaObject.
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = title;
                msg.description = description;

                if (imgUrl != null && !imgUrl.trim().equals("") && !imgUrl.trim().equals("null")) {
                    Bitmap bmp = null;
                    if (imgUrl.startsWith("file://")) {
                        bmp = BitmapFactory.decodeFile(imgUrl.replace(
                                "file://", ""));
                    } else if (imgUrl.startsWith("content://")) {
                        Uri uri = Uri.parse(imgUrl);
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor actualimagecursor = cordova.getActivity()
                                .managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor
                                .getColumnIndexOrThrow(
                                        MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        bmp = BitmapFactory.decodeFile(actualimagecursor
                                .getString(actual_image_column_index));
                    } else if (imgUrl.startsWith("http://")
                            || imgUrl.startsWith("https://")) {
                        bmp = BitmapFactory
                                .decodeStream(new URL(imgUrl).openStream());
                    }

                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200,
                            true);
                    if (thumbBmp != bmp) bmp.recycle();
                    msg.setThumbImage(thumbBmp);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = sence;

                api.sendReq(req);

                return true;
            } else if ("sendWebPage".equals(action)) {
                JSONObject config = data.getJSONObject(0);

                // webpageUrl and sence are required; title, description and thumb are optional.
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

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webPage;
                WXMediaMessage msg = new WXMediaMessage(webpage);

                msg.title = title;
                msg.description = description;

                // Both branches send an identical request; the only difference is whether a
                // thumbnail was attached first.
                if (imgUrl != null && !imgUrl.trim().equals("") && !imgUrl.trim().equals("null")) {
                    Bitmap bmp = null;
                    if (imgUrl.startsWith("file://")) {
                        bmp = BitmapFactory.decodeFile(imgUrl.replace(
                                "file://", ""));
                    } else if (imgUrl.startsWith("content://")) {
                        Uri uri = Uri.parse(imgUrl);
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor actualimagecursor = cordova.getActivity()
                                .managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor
                                .getColumnIndexOrThrow(
                                        MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        bmp = BitmapFactory.decodeFile(actualimagecursor
                                .getString(actual_image_column_index));
                    } else if (imgUrl.startsWith("http://")
                            || imgUrl.startsWith("https://")) {
                        bmp = BitmapFactory
                                .decodeStream(new URL(imgUrl).openStream());
                    }

                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200,
                            true);
                    if (thumbBmp != bmp) bmp.recycle();
                    msg.setThumbImage(thumbBmp);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = sence;

                    api.sendReq(req);
                } else {
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = sence;

                    api.sendReq(req);
                }

                return true;

            }
        } catch (Exception e) {
            // Any failure inside the try, from JSON parsing, cursor lookups, decoding or
            // downloading, is logged with its stack trace and returned to JavaScript as the error
            // message.
            LOG.e(LOG_TAG, e.getLocalizedMessage(), e);
            callbackContext.error(e.getLocalizedMessage());
        }

        // Reached for unknown actions and after a caught exception; returning false tells Cordova
        // the action was not handled.
        return false;
    }

    /**
     * Appends the current millisecond time to the type, so type img at 12345 ms gives img12345; a
     * null type yields just the digits. Two calls with the same type in the same millisecond
     * return equal strings.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Clearing the statics makes WxEntryActivity drop any later WeChat reply, and forces the next
     * execute to fetch the API again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        api = null;
        callbackContext = null;
    }
}
