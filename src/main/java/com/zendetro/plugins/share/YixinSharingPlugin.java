/*
 * Bridges Cordova calls from the web layer to the Yixin SDK so the app can share text, images,
 * music, video and web pages. Every call enters execute, which picks a branch by the action
 * string, builds a YXMessage, wraps it in a SendMessageToYX.Req and hands it to the shared IYXAPI
 * instance. The register action must run before any send action, because it is the only place api
 * is created and the app id stored. Image sources given as asset, file, content or http(s) URLs
 * are turned into bitmaps and shrunk into 200x200 thumbnails. Each call ends with one plugin
 * result: NO_RESULT on success, INVALID_ACTION for unknown actions, or ERROR carrying the
 * exception message.
 */
package com.zendetro.plugins.share;

import android.app.Activity;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXVideoMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * appId and activity are static, so they are shared by all instances and cleared in onDestroy,
 * while api belongs to each plugin instance.
 */
public class YixinSharingPlugin extends CordovaPlugin  {
	//The app id is sent from front-end
    public static String appId = null;
	//IYXAPI is the interface provided by Yixin to send data to
	private IYXAPI api;

	/**
	 * The activity where this plugin is running
	 */
	public static Activity activity;

    /**
     * Always returns true, so Cordova never treats the action name itself as rejected; the outcome
     * travels in the PluginResult instead, and any exception inside a branch is caught and becomes
     * an ERROR result.
     */
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		activity = cordova.getActivity();
    	PluginResult result;
    	try{
	        if("register".equals(action)){
				// An empty or missing argument list falls back to the default id instead of
				// failing on getString(0).
				if(data==null||data.length()==0){
					appId = "YOUR_YIXIN_APP_ID";//default Yixin app id
				}else{
					appId = data.getString(0);
				}
				// Creating and registering a new API object replaces any earlier one, so calling
				// register twice rebinds to the newer id.
				api = YXAPIFactory.createYXAPI(activity, appId);
				api.registerApp();
	            result = new PluginResult(PluginResult.Status.NO_RESULT);
	        }else if("sendTxt".equals(action)){//two parameters, txt content, timeline/session
				String txt = data.getString(0);
				boolean isTimelineCb = false;
				// The scene flag is optional; without it the text goes to a session.
				if(data.length()>1){
					isTimelineCb = data.getBoolean(1);
				}
				YXTextMessageData textObj = new YXTextMessageData();
	        	textObj.text = txt;
				YXMessage msg = new YXMessage();
				msg.messageData = textObj;
				// The same text doubles as the message description.
				msg.description = txt;
				SendMessageToYX.Req req = new SendMessageToYX.Req();
				req.transaction = buildTransaction("text");//调用一个内部方法buildTransaction得到事务类型，并赋值给SendMessageToYX.Req的成员变量transaction
				req.message = msg;
				//scene: 1 = timeline, 0 = session
				req.scene = isTimelineCb?1:0;
				api.sendRequest(req);
		        result = new PluginResult(PluginResult.Status.NO_RESULT);
	        }
	        else if("sendPic".equals(action)){
	        	Bitmap thumbBmp = null;
		        Bitmap bmp = null;
				YXImageMessageData imgObj = null;
				// The first argument selects how argument 1 is read: 0 means Base64 image bytes, 1
				// a local, content or asset URL, 2 a remote URL.
				int type = data.getInt(0);
				switch(type){
					case 0:
		        		String imgData = data.getString(1);
		        		byte [] byteArray=Base64.decode(imgData,Base64.DEFAULT);

				        bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			            // The decoded bitmap is both the shared image and the source of the
			            // thumbnail below.
			            imgObj = new YXImageMessageData(bmp);

		        		break;
		        	case 1:                           
        				String imgUrl = data.getString(1);
				        String imgPath = imgUrl;
						// Asset URLs cannot be opened as plain file paths, so the asset is copied
						// into a temp folder on external storage and the copy's path is shared
						// instead.
						if(imgUrl.startsWith("file:///android_asset/")){
							//copy the asset to a temp file on external storage
							String imgUrlFileName = imgUrl.substring(imgUrl.lastIndexOf("/")+1,imgUrl.length());
							String asssetImageUrl = imgUrl.substring(22);
							File fileFolder=new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp");
							if(!fileFolder.exists()){
								fileFolder.mkdir();
							}
							File imgTempFile = new File(fileFolder.getAbsolutePath() + "/" + imgUrlFileName);

							// A failed copy is only logged; imgPath then keeps the original asset
							// URL.
							try{
								AssetManager assetsManager = cordova.getActivity().getAssets();
								InputStream is = assetsManager.open(asssetImageUrl);  
								FileOutputStream fosfrom = new FileOutputStream(imgTempFile);  
								// Copies in 1 KB chunks until read reports no more bytes.
								byte[] bt = new byte[1024];
								int c;  
								while ((c = is.read(bt)) > 0) {  
									fosfrom.write(bt, 0, c);  
								}  
								is.close();  
								fosfrom.close();  
								imgPath = imgTempFile.getPath();
							}catch(Exception e){
								Log.e("readfile", e.getMessage());
							}
						}
						else if(imgUrl.startsWith("file://")){
							imgPath = imgUrl.replace("file://", "");
						}
						else if(imgUrl.startsWith("content://")){
							Uri uri = Uri.parse(imgUrl);
							String[] proj = { MediaStore.Images.Media.DATA };
							// A content URI is resolved to a file path by reading the media store
							// DATA column of the first row.
							Cursor actualimagecursor = activity.managedQuery(uri,proj,null,null,null);
							int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							actualimagecursor.moveToFirst();
							imgPath = actualimagecursor.getString(actual_image_column_index);
						}
		        		// The image is sent by path, while the decoded bitmap only feeds the
		        		// thumbnail.
		        		imgObj = new YXImageMessageData();
            			imgObj.imagePath = imgPath;
            			bmp = BitmapFactory.decodeFile(imgPath);
		        		break;
		        	case 2:
        			{
        				String url = data.getString(1);
        				imgObj = new YXImageMessageData();
						// The image is sent by URL, and also downloaded once here, on the calling
						// thread, to build the thumbnail.
						imgObj.imageUrl = url;
						bmp = BitmapFactory.decodeStream(new URL(url).openStream());
        			}
        			break;
		        	default:
		        		break;
	        	}

				// Unlike the text branch, the scene flag is read unconditionally here, from index
				// 2.
				boolean isTimelineCb = data.getBoolean(2);
				YXMessage msg = new YXMessage();
				msg.messageData = imgObj;
				// Scaling to a fixed 200x200 does not keep the aspect ratio; a 400x100 image
				// becomes a square thumbnail.
				thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
				// createScaledBitmap can return the source itself when no scaling is needed, so
				// the source is recycled only when a separate bitmap was made.
				if(thumbBmp != bmp) bmp.recycle();
				msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);  // 设置缩略图

				SendMessageToYX.Req req = new SendMessageToYX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = isTimelineCb?1:0;
				api.sendRequest(req);
				result = new PluginResult(PluginResult.Status.NO_RESULT);
	        }
	        else if("sendMusic".equals(action)){
	        	Bitmap  thumbBmp = null;
		        Bitmap bmp = null;

		        // Music takes a single JSON object; dataUrl is required, and every other key is
		        // read in its own try so a missing or mistyped key just leaves its default.
		        JSONObject obj = data.getJSONObject(0);
				String dataUrl = obj.getString("dataUrl");
				boolean isLowBand = false;
				try{ 
					isLowBand = obj.getBoolean("isLowBand"); 
				}catch(Exception e){

				}

				boolean isTimelineCb = false;
				try{ 
					isTimelineCb = obj.getBoolean("isTimelineCb"); 
				}catch(Exception e){
					
				}
				
				String url = null;
				try{ 
					url = obj.getString("url"); 
				}catch(Exception e){
					
				}
				String imgUrl = null;
				try{ 
					imgUrl = obj.getString("imgUrl"); 
				}catch(Exception e){
					
				}
				String title = null;
				try{ 
					title = obj.getString("title"); 
				}catch(Exception e){
					
				}
				String description = null;
				try{ 
					description = obj.getString("description"); 
				}catch(Exception e){
					
				}

				YXMusicMessageData music = new YXMusicMessageData();
				// The low-band flag picks which pair of URL fields carries the links; the other
				// pair stays unset.
				if(isLowBand){
					if(url != null)
						music.musicLowBandUrl = url;
					music.musicLowBandDataUrl = dataUrl;
				}else{
					if(url != null)
						music.musicUrl = url;
					music.musicDataUrl = dataUrl;
				}
				YXMessage msg = new YXMessage();
				msg.messageData = music;
				if(description != null)
					msg.description = description;
				if(title != null)
					msg.title = title;

				// A blank image URL, or one with a scheme not listed below, leaves bmp null and
				// the message goes out without a thumbnail.
				if(imgUrl != null && !imgUrl.trim().equals("")){
					if(imgUrl.startsWith("file://")){
						bmp = BitmapFactory.decodeFile(imgUrl.replace("file://", ""));
					}
					else if(imgUrl.startsWith("content://")){
						Uri uri = Uri.parse(imgUrl);
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = activity.managedQuery(uri,proj,null,null,null);
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						imgUrl= actualimagecursor.getString(actual_image_column_index);
						bmp = BitmapFactory.decodeFile(imgUrl);
					}
					else if(imgUrl.startsWith("http://") || imgUrl.startsWith("https://")){
						bmp = BitmapFactory.decodeStream(new URL(imgUrl).openStream());
					}
					if(bmp != null){
						thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
						if(thumbBmp != bmp) bmp.recycle();
						msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);  // 设置缩略图
					}
				}

				SendMessageToYX.Req req = new SendMessageToYX.Req();
				req.transaction = buildTransaction("music");
				req.message = msg;
				req.scene = isTimelineCb?1:0;

				api.sendRequest(req);
		        result = new PluginResult(PluginResult.Status.NO_RESULT);
	        }
			else if("sendVideo".equals(action)){
				// Video takes positional arguments: URL, title and description are required,
				// followed by an optional low-band flag, scene flag and thumbnail URL at indexes 3
				// to 5.
				String videoUrl =  data.getString(0);
				String title = data.getString(1);
				String description = data.getString(2);
				//for video
				boolean isLowBand = false;
				if(data.length()>3)
					isLowBand =  data.getBoolean(3);
				boolean isTimelineCb = false;
				if(data.length()>4)
					isTimelineCb = data.getBoolean(4);
				String thumb = null;
				if(data.length()>5)
					thumb = data.getString(5);

				YXVideoMessageData video = new YXVideoMessageData();
	            // Only one of the two URL fields is filled, chosen by the low-band flag.
	            if(isLowBand){
	            	video.videoLowBandUrl = videoUrl;
	            }else{
	            	video.videoUrl = videoUrl;
	            }

	            YXMessage msg = new YXMessage(video);
				msg.title = title;
				msg.description = description;

				// Thumbnail resolution mirrors the music branch: file, content and http(s) URLs
				// are decoded to a bitmap and scaled to 200x200.
				if(thumb != null && !thumb.trim().equals("")){
					Bitmap thumbBmp = null;
			        Bitmap thumb_bmp = null;
					if(thumb.startsWith("file://")){
						thumb_bmp = BitmapFactory.decodeFile(thumb.replace("file://", ""));
					}
					else if(thumb.startsWith("content://")){
						Uri uri = Uri.parse(thumb);
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = activity.managedQuery(uri,proj,null,null,null);
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						thumb= actualimagecursor.getString(actual_image_column_index);
						thumb_bmp = BitmapFactory.decodeFile(thumb);
					}
					else if(thumb.startsWith("http://") || thumb.startsWith("https://")){
						thumb_bmp = BitmapFactory.decodeStream(new URL(thumb).openStream());
					}
					thumbBmp = Bitmap.createScaledBitmap(thumb_bmp, 200, 200, true);
					if(thumbBmp != thumb_bmp) thumb_bmp.recycle();
					msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);  // 设置缩略图
				} 

				SendMessageToYX.Req req = new SendMessageToYX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = isTimelineCb?1:0;
				api.sendRequest(req);
				result = new PluginResult(PluginResult.Status.NO_RESULT);
	        }else if("sendWebPage".equals(action)){
				// Web pages use the video layout minus the low-band flag, so the scene flag sits
				// at index 3 and the thumbnail at 4.
				String webPage =  data.getString(0);
				String title = data.getString(1);
				String description = data.getString(2);
				//for link
				boolean isTimelineCb = false;
				if(data.length()>3)
					isTimelineCb = data.getBoolean(3);
				String thumb = null;
				if(data.length()>4)
					thumb = data.getString(4);

				YXWebPageMessageData webpage = new YXWebPageMessageData();
            	webpage.webPageUrl = webPage;

            	YXMessage msg = new YXMessage(webpage);
				msg.title = title;
				msg.description = description;

				// The text null also counts as absent, which is what getString yields for a JSON
				// null entry.
				if(thumb != null && !thumb.trim().equals("") && !thumb.trim().equals("null")){
					Bitmap thumbBmp = null;
			        Bitmap thumb_bmp = null;

			        // Here the asset is decoded straight from the asset stream instead of being
			        // copied to a file as in sendPic.
			        if(thumb.startsWith("file:///android_asset/")){
							String asssetImageUrl = thumb.substring(22);
							try{
								AssetManager assetsManager = cordova.getActivity().getAssets();
								InputStream is = assetsManager.open(asssetImageUrl); 
								thumb_bmp = BitmapFactory.decodeStream(is); 
							}catch(Exception e){
								Log.e("readfile", e.getMessage());
							}
						}else if(thumb.startsWith("file://")){
							thumb_bmp = BitmapFactory.decodeFile(thumb.replace("file://", ""));
						}
						else if(thumb.startsWith("content://")){
							Uri uri = Uri.parse(thumb);
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor actualimagecursor = activity.managedQuery(uri,proj,null,null,null);
							int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							actualimagecursor.moveToFirst();
							thumb= actualimagecursor.getString(actual_image_column_index);
							thumb_bmp = BitmapFactory.decodeFile(thumb);
						}
						else if(thumb.startsWith("http://") || thumb.startsWith("https://")){
							thumb_bmp = BitmapFactory.decodeStream(new URL(thumb).openStream());
						}
					thumbBmp = Bitmap.createScaledBitmap(thumb_bmp, 200, 200, true);
					if(thumbBmp != thumb_bmp) thumb_bmp.recycle();
					msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);  // 设置缩略图
				} 

				SendMessageToYX.Req req = new SendMessageToYX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = isTimelineCb?1:0;
				api.sendRequest(req);
				result = new PluginResult(PluginResult.Status.NO_RESULT);
	        }else{
	        	result = new PluginResult(PluginResult.Status.INVALID_ACTION);
	        }
		}catch(Exception e){
			// Logs with the class name as tag and the full stack trace, but reports only the
			// localized message to the caller.
			Log.e(YixinSharingPlugin.class.getCanonicalName(), e.getLocalizedMessage(), e);
			result = new PluginResult(PluginResult.Status.ERROR,e.getLocalizedMessage());
		}
    	// Exactly one result is sent per call, whether the branch succeeded, failed or was
    	// unknown.
    	callbackContext.sendPluginResult(result);
    	return true;
    }

    /**
     * Appends the current time in milliseconds to the message type, giving img followed by the
     * millisecond count, so requests made in different milliseconds get distinct transaction ids.
     */
    private String buildTransaction(String type){
		return type+System.currentTimeMillis();
	}

	@Override
	public void onDestroy(){
		// Clearing the static fields stops them from holding the activity and app id after the
		// plugin is torn down.
		appId = null;
		activity = null;
		super.onDestroy();
	}
}
