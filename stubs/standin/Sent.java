package standin;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Where a request to the WeChat, Weibo and Yixin stand-ins ends: the share apps are not on this machine, so
 * the request is kept (last) and printed with what it carries. Their answer comes back as an intent whose
 * extras "app.field" (wx, weibo, yx: errCode, errStr or errMsg, transaction) each stand-in's handleIntent /
 * handleWeiboResponse turns into the response.
 */
public class Sent {
	public static Object last;

	public static boolean record(String app, Object request) {
		last = request;
		System.out.println(app + " stand-in got " + describe(request));
		return true;
	}

	/** The answer an intent carries for app, in resp's public fields; null when it carries none. */
	public static <T> T answer(Intent intent, String app, T resp) {
		if (!intent.hasExtra(app + ".errCode")) {
			return null;
		}
		for (Field f : resp.getClass().getFields()) {
			Object v = intent.getExtras().get(app + "." + f.getName());
			try {
				if (v != null) {
					f.set(resp, v);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return resp;
	}

	/** The image bytes a message carries. */
	public static byte[] png(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Class and public fields, those of the stand-ins' own objects too. */
	static String describe(Object o) {
		StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
		for (Field f : o.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			Object v;
			try {
				v = f.get(o);
			} catch (IllegalAccessException e) {
				continue;
			}
			String pkg = v == null ? "" : v.getClass().getName();
			sb.append(f.getName()).append('=').append(v instanceof byte[] ? ((byte[]) v).length + " bytes"
					: pkg.startsWith("com.tencent") || pkg.startsWith("com.sina") || pkg.startsWith("im.yixin") ? describe(v) : v).append(' ');
		}
		return sb.append('}').toString();
	}
}
