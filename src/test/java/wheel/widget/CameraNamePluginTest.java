package wheel.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wheel.widget.views.WheelView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CameraNamePluginTest {
	@Test
	public void theNameTappedOnTheWheelIsReadBackWithItsId() {
		Page page = Page.open();
		page.exec("CameraNamePlugin", "setCameraName", "[[\"hall\",\"door\",\"yard\"],[\"cam1\",\"cam2\",\"cam3\"]]");
		page.drain();
		View shown = Page.dialog().getWindow().getDecorView();
		Page.tap(shown, "yard");
		Page.tap(shown, "btn_myinfo_sure");
		assertEquals(Arrays.asList("script: try{getCameraName();}catch(e){}"), page.drain());
		page.exec("CameraNamePlugin", "getCameraName", "[]");
		assertEquals(Arrays.asList("OK CameraNamePlugin2: [\"cam3\",\"yard\"]"), page.drain());
	}

	@Test
	public void setCameraNameNewPicksByDraggingTheWheel() {
		Page page = Page.open();
		page.exec("CameraNamePlugin", "setCameraNameNew", "[[\"hall\",\"door\",\"yard\"],[\"cam1\",\"cam2\",\"cam3\"]]");
		page.drain();
		View shown = Page.dialog().getWindow().getDecorView();
		WheelView wheel = (WheelView) shown.findViewById(com.ralviria.pinganyun.R.id.wv_address_province);
		int row = wheel.getHeight() / wheel.getChildCount();
		long t = SystemClock.uptimeMillis();
		int[] ys = { row * 5 / 2, row * 3 / 2, row / 2, row / 2 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
		}
		Page.tap(shown, "btn_myinfo_sure");
		assertEquals(Arrays.asList("script: try{getCameraNameNew();}catch(e){}"), page.drain());
		page.exec("CameraNamePlugin", "getCameraNameNew", "[]");
		assertEquals(Arrays.asList("OK CameraNamePlugin2: [\"cam3\",\"yard\"]"), page.drain());
	}
}
