/*
 * Bridges Cordova JavaScript calls to the Weibo share SDK. execute stores the caller's callback on
 * both the plugin and the host activity, then dispatches by action name. "reg" creates and
 * registers the shared IWeiboShareAPI. The share actions build a WeiboMultiMessage and send it
 * through that same API, so they fail with an error callback until "reg" has run. Share results
 * come back later as a new intent, which onNewIntent hands to the activity's response handler.
 * Images given as content, file, http(s) or plain paths become paths or bitmaps, and thumbnails
 * are re-encoded as JPEG aiming at 32 KB, falling back to the app's "icon" drawable.
 */
package com.zendetro.mobile.plugins.weibo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboPlugin extends CordovaPlugin {

    private static final String TAG = WeiboPlugin.class.getCanonicalName();

    /**
     * Callback of the most recent execute call. Each call replaces it, so errors reported by reg
     * and the share methods reach the caller of the current execute.
     */
    private CallbackContext callbackContext;

    /**
     * Created by the first reg and reused afterwards. Until then it is null, so onNewIntent
     * ignores intents and share calls throw inside their try, which is reported as an error.
     */
    private IWeiboShareAPI weiboApi;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stays false for an unrecognised action, which tells Cordova the action was not handled.
        boolean result = false;
        this.callbackContext = callbackContext;
        ((WeiboActivityInterface) cordova.getActivity()).setCallbackContext(callbackContext);
        // Action names are matched exactly and case-sensitively.
        if ("reg".equals(action)) {
            // A missing args[0] throws JSONException out of execute before reg runs.
            String appKey = args.getString(0);
            this.reg(appKey);
            result = true;
        } else if ("share".equals(action)) {
            // Each share branch returns true even if the share later fails; failures arrive as an
            // error on the callback instead.
            this.share(args);
            result = true;
        } else if ("shareWebPage".equals(action)) {
            this.shareWebPage(args);
            result = true;
        } else if ("shareMusic".equals(action)) {
            this.shareMusic(args);
            result = true;
        } else if ("shareVideo".equals(action)) {
            this.shareVideo(args);
            result = true;
        } else if ("shareVoice".equals(action)) {
            this.shareVoice(args);
            result = true;
        }
        return result;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK parses the returned intent and passes the result to the activity as its
        // IWeiboHandler.Response.
        if (weiboApi != null) {
            weiboApi.handleWeiboResponse(intent, (WeiboActivityInterface) cordova.getActivity());
        }
    }

    private void reg(String apiKey) {
        try {
            // A later reg with a different key keeps the first instance and only calls registerApp
            // on it again.
            if (weiboApi == null) {
                weiboApi = WeiboShareSDK.createWeiboAPI(cordova.getActivity(), apiKey);
            }
            boolean flag = weiboApi.registerApp();
            if (flag) {
                callbackContext.success();
            } else {
                callbackContext.error("注册应用失败");
            }
        } catch (Exception e) {
            // Any exception from creating or registering the API is logged with its stack trace,
            // and its localized message becomes the error text.
            LOG.e(TAG, e.getMessage(), e);
            callbackContext.error(e.getLocalizedMessage());
        }
    }

    /**
     * Sends text plus an optional image. args[0] is the text and args[1] the image location, and
     * either part is silently left out of the message when it is missing or cannot be read.
     */
    private void share(JSONArray data) {
        try {
            //1. 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // A failure here drops only the text, so the message can still go out with just an
            // image.
            try {
                String content = data.getString(0);
                TextObject textObject = new TextObject();
                textObject.text = content;
                weiboMessage.textObject = textObject;
            } catch (Exception e) {
            }

            try {
                ImageObject imageObject = new ImageObject();
                String file = data.getString(1);
                // Content URIs are resolved to a file path through the media store, because this
                // branch gives the image object a path rather than pixels.
                if (file.startsWith("content://")) {
                    file = getRealPathFromURI(Uri.parse(file));
                    imageObject.imagePath = file;
                } else if (file.startsWith("file://")) {
                    // Removes every "file:/" substring and uses the rest as imagePath.
                    file = file.replace("file:/", "");
                    imageObject.imagePath = file;
                } else if (file.startsWith("http://") || file.startsWith("https://")) {
                    // Remote images are downloaded and decoded synchronously inside this call and
                    // attached as pixels. No size reduction is applied, unlike the thumbnails in
                    // the other share methods.
                    Bitmap bmp = BitmapFactory.decodeStream(new URL(file).openStream());
                    imageObject.setImageObject(bmp);
                } else {
                    // Any other string is used unchanged as a local path.
                    imageObject.imagePath = file;
                }
                weiboMessage.imageObject = imageObject;
            } catch (Exception e) {
            }


            //2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            // Nothing reports success here. A thrown exception, such as the one from a null
            // weiboApi when reg never ran, is the only way this method answers the caller
            // directly.
            request.multiMessage = weiboMessage;

            //3. 发送请求消息到微博，唤起微博分享界面
            weiboApi.sendRequest(request);
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage(), e);
            callbackContext.error(e.getLocalizedMessage());
        }
    }

    /**
     * Shares a web page card built from the object in args[0]. A missing object fails the whole
     * call, while title, url, defaultText, description and image are each optional and skipped
     * when absent.
     */
    private void shareWebPage(JSONArray data) {
        try {
            JSONObject config = data.getJSONObject(0);

            //1. 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            WebpageObject mediaObject = new WebpageObject();
            // A new GUID is generated on every call, so each shared object gets its own
            // identifier.
            mediaObject.identify = Utility.generateGUID();
            try {
                mediaObject.title = config.getString("title");
            } catch (Exception e) {
            }
            try {
                mediaObject.actionUrl = config.getString("url");
            } catch (Exception e) {
            }
            try {
                mediaObject.defaultText = config.getString("defaultText");
            } catch (Exception e) {
            }
            try {
                mediaObject.description = config.getString("description");
            } catch (Exception e) {
            }
            // The thumbnail is decoded from one of four location kinds, then re-encoded toward at
            // most 1024 * 32 = 32768 bytes of JPEG.
            try {
                String imagePath = config.getString("image");
                Bitmap bmp = null;
                if (imagePath.startsWith("content://")) {
                    bmp = BitmapFactory.decodeFile(getRealPathFromURI(Uri.parse(imagePath)));
                } else if (imagePath.startsWith("file://")) {
                    bmp = BitmapFactory.decodeFile(imagePath.replace("file:/", ""));
                } else if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                    bmp = BitmapFactory.decodeStream(new URL(imagePath).openStream());
                } else {
                    bmp = BitmapFactory.decodeFile(imagePath);
                }
                // BitmapFactory returns null when it cannot decode, and compressByQuality then
                // throws on the null bitmap. An unreadable or missing image therefore also ends in
                // the icon fallback below.
                bmp = compressByQuality(bmp, 1024 * 32);
                mediaObject.setThumbImage(bmp);
            } catch (Exception e) {
                // Falls back to the drawable named "icon" in the app's own package. If that lookup
                // or cast fails, the exception leaves this catch and reaches the outer one, which
                // reports an error.
                int icon = cordova.getActivity().getResources().getIdentifier("icon", "drawable", cordova.getActivity().getPackageName());
                BitmapDrawable drawable = (BitmapDrawable) cordova.getActivity().getResources().getDrawable(icon);
                Bitmap bmp = drawable.getBitmap();
                mediaObject.setThumbImage(bmp);
            }

            weiboMessage.mediaObject = mediaObject;

            //2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            //3. 发送请求消息到微博，唤起微博分享界面
            weiboApi.sendRequest(request);
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage(), e);
            callbackContext.error(e.getLocalizedMessage());
        }
    }

    /**
     * Same flow as shareWebPage, but builds a MusicObject whose duration and data URLs are fixed
     * constants rather than read from args[0].
     */
    private void shareMusic(JSONArray data) {
        try {
            JSONObject config = data.getJSONObject(0);

            //1. 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            MusicObject musicObject = new MusicObject();
            musicObject.identify = Utility.generateGUID();
            // Fixed at 10 for every share; no duration is read from the config.
            musicObject.duration = 10;
            try {
                musicObject.title = config.getString("title");
            } catch (Exception e) {
            }
            try {
                musicObject.actionUrl = config.getString("url");
            } catch (Exception e) {
            }
            // Both data URLs are fixed strings; only the click-through actionUrl comes from the
            // caller.
            musicObject.dataUrl = "www.weibo.com";
            musicObject.dataHdUrl = "www.weibo.com";
            try {
                musicObject.defaultText = config.getString("defaultText");
            } catch (Exception e) {
            }
            try {
                musicObject.description = config.getString("description");
            } catch (Exception e) {
            }
            try {
                String imagePath = config.getString("image");
                Bitmap bmp = null;
                if (imagePath.startsWith("content://")) {
                    bmp = BitmapFactory.decodeFile(getRealPathFromURI(Uri.parse(imagePath)));
                } else if (imagePath.startsWith("file://")) {
                    bmp = BitmapFactory.decodeFile(imagePath.replace("file:/", ""));
                } else if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                    bmp = BitmapFactory.decodeStream(new URL(imagePath).openStream());
                } else {
                    bmp = BitmapFactory.decodeFile(imagePath);
                }
                // Same 32 KB thumbnail target and null-bitmap fallback to the icon as in
                // shareWebPage.
                bmp = compressByQuality(bmp, 1024 * 32);
                musicObject.setThumbImage(bmp);
            } catch (Exception e) {
                int icon = cordova.getActivity().getResources().getIdentifier("icon", "drawable", cordova.getActivity().getPackageName());
                BitmapDrawable drawable = (BitmapDrawable) cordova.getActivity().getResources().getDrawable(icon);
                Bitmap bmp = drawable.getBitmap();
                musicObject.setThumbImage(bmp);
            }

            weiboMessage.mediaObject = musicObject;

            //2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            //3. 发送请求消息到微博，唤起微博分享界面
            weiboApi.sendRequest(request);
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage(), e);
            callbackContext.error(e.getLocalizedMessage());
        }
    }

    /**
     * Same flow again with a VideoObject. Duration 10 and the two data URLs are fixed, and the
     * rest comes from args[0].
     */
    private void shareVideo(JSONArray data) {
        try {
            JSONObject config = data.getJSONObject(0);

            //1. 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            VideoObject videoObject = new VideoObject();
            videoObject.identify = Utility.generateGUID();
            videoObject.duration = 10;
            try {
                videoObject.title = config.getString("title");
            } catch (Exception e) {
            }
            try {
                videoObject.actionUrl = config.getString("url");
            } catch (Exception e) {
            }
            videoObject.dataUrl = "www.weibo.com";
            videoObject.dataHdUrl = "www.weibo.com";
            try {
                videoObject.defaultText = config.getString("defaultText");
            } catch (Exception e) {
            }
            try {
                videoObject.description = config.getString("description");
            } catch (Exception e) {
            }
            try {
                String imagePath = config.getString("image");
                Bitmap bmp = null;
                if (imagePath.startsWith("content://")) {
                    bmp = BitmapFactory.decodeFile(getRealPathFromURI(Uri.parse(imagePath)));
                } else if (imagePath.startsWith("file://")) {
                    bmp = BitmapFactory.decodeFile(imagePath.replace("file:/", ""));
                } else if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                    bmp = BitmapFactory.decodeStream(new URL(imagePath).openStream());
                } else {
                    bmp = BitmapFactory.decodeFile(imagePath);
                }
                // A null bitmap from any branch above throws here and switches to the icon
                // thumbnail.
                bmp = compressByQuality(bmp, 1024 * 32);
                videoObject.setThumbImage(bmp);
            } catch (Exception e) {
                int icon = cordova.getActivity().getResources().getIdentifier("icon", "drawable", cordova.getActivity().getPackageName());
                BitmapDrawable drawable = (BitmapDrawable) cordova.getActivity().getResources().getDrawable(icon);
                Bitmap bmp = drawable.getBitmap();
                videoObject.setThumbImage(bmp);
            }

            weiboMessage.mediaObject = videoObject;

            //2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            //3. 发送请求消息到微博，唤起微博分享界面
            weiboApi.sendRequest(request);
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage(), e);
            callbackContext.error(e.getLocalizedMessage());
        }
    }

    /**
     * Same flow with a VoiceObject, using the same fixed duration and data URLs as the music and
     * video shares.
     */
    private void shareVoice(JSONArray data) {
        try {
            JSONObject config = data.getJSONObject(0);

            //1. 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            VoiceObject voiceObject = new VoiceObject();
            voiceObject.identify = Utility.generateGUID();
            voiceObject.duration = 10;
            try {
                voiceObject.title = config.getString("title");
            } catch (Exception e) {
            }
            try {
                voiceObject.actionUrl = config.getString("url");
            } catch (Exception e) {
            }
            voiceObject.dataUrl = "www.weibo.com";
            voiceObject.dataHdUrl = "www.weibo.com";
            try {
                voiceObject.defaultText = config.getString("defaultText");
            } catch (Exception e) {
            }
            try {
                voiceObject.description = config.getString("description");
            } catch (Exception e) {
            }
            try {
                String imagePath = config.getString("image");
                Bitmap bmp = null;
                if (imagePath.startsWith("content://")) {
                    bmp = BitmapFactory.decodeFile(getRealPathFromURI(Uri.parse(imagePath)));
                } else if (imagePath.startsWith("file://")) {
                    bmp = BitmapFactory.decodeFile(imagePath.replace("file:/", ""));
                } else if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                    bmp = BitmapFactory.decodeStream(new URL(imagePath).openStream());
                } else {
                    bmp = BitmapFactory.decodeFile(imagePath);
                }
                // Same 32 KB thumbnail target as the other media shares.
                bmp = compressByQuality(bmp, 1024 * 32);
                voiceObject.setThumbImage(bmp);
            } catch (Exception e) {
                int icon = cordova.getActivity().getResources().getIdentifier("icon", "drawable", cordova.getActivity().getPackageName());
                BitmapDrawable drawable = (BitmapDrawable) cordova.getActivity().getResources().getDrawable(icon);
                Bitmap bmp = drawable.getBitmap();
                voiceObject.setThumbImage(bmp);
            }

            weiboMessage.mediaObject = voiceObject;

            //2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            //3. 发送请求消息到微博，唤起微博分享界面
            weiboApi.sendRequest(request);
        } catch (Exception e) {
            LOG.e(TAG, e.getMessage(), e);
            callbackContext.error(e.getLocalizedMessage());
        }
    }


    /**
     * 将Uri转换成真实的文件路径
     */
    private String getRealPathFromURI(Uri uri) {
        // Asks the resolver only for the media store DATA column, which holds a file path.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = cordova.getActivity().getContentResolver().query(uri, proj, null, null, null);
        // Throws IllegalArgumentException if the result lacks that column. In share the inner
        // catch then drops the image; in the other share methods the icon fallback is used.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read, so a URI matching several rows yields the first row's path.
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * 压缩质量
     */
    private Bitmap compressByQuality(Bitmap bitmap, int maxSize) {
        // Re-encodes as JPEG and returns a freshly decoded copy, so width and height are unchanged
        // and only encoding quality drops. It starts with a full-quality encode to measure the
        // size.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // For example, with maxSize 32768 and 131072 bytes at quality 100, quality becomes 32768 *
        // 100 / 131072 + 1 = 26, so the loop's first pass encodes at 25. If the full-quality
        // encode already fits, quality stays 100 and the loop never runs.
        if (baos.toByteArray().length > maxSize) {
            // Starts the search near the target by scaling quality to the size ratio against the
            // JPEG bytes at full quality, so the first pass below encodes at 0 or above.
            quality = maxSize * 100 / baos.toByteArray().length + 1;
        }
        System.out.println("图片压缩前大小：" + baos.toByteArray().length + "byte");
        // Each pass lowers quality by one and re-encodes from the original bitmap. The loop stops
        // at quality 0 even if the size still exceeds maxSize.
        while (baos.toByteArray().length > maxSize && quality > 0) {
            quality--;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            System.out.println("质量压缩到原来的" + quality + "%时大小为：" + baos.toByteArray().length + "byte");
        }
        System.out.println("图片压缩后大小：" + baos.toByteArray().length + "byte");

        // Decodes the last encoding, which may still exceed maxSize if quality reached 0. The
        // caller gets the JPEG-degraded pixels, not the original bitmap.
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
    }

}
