package com.ralviria.mobile.util;

import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.cordova.Page;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbPluginTest {
	private static void file(String id, String did, String type, String path, String day) {
		DbUtil.execMySQL("insert into device_file(id, deviceid, type, filename, filepath, createdtime, deviceName, mytime, recordTime) values('"
				+ id + "','" + did + "','" + type + "','" + new File(path).getName() + "','" + path + "','" + day + "','cam','10:00','')");
	}

	@Test
	public void delFilesRemovesTheFilesAndTheirRows() throws Exception {
		Page page = Page.open();
		File a = new File(MainActivity.IMG_PATH, "a.jpg");
		File b = new File(MainActivity.VIDEO_PATH, "b.mp4");
		assertTrue(a.createNewFile() && b.createNewFile());
		file("1", "cam1", "0", a.getPath(), "2024-05-01");
		file("2", "cam1", "1", b.getPath(), "2024-05-01");
		file("3", "cam1", "0", MainActivity.IMG_PATH + "/c.jpg", "2024-05-02");
		page.exec("DbPlugin", "delFiles", "[\"" + a + "\",\"" + b + "\"]");
		page.exec("DbPlugin", "query", "[\"\",\"cam1\"]");
		assertEquals(Arrays.asList("OK DbPlugin1: OK", "OK DbPlugin2: {\"2024-05-02\":[{\"createtime\":\"2024-05-02\",\"fileName\":\"c.jpg\","
				+ "\"filePath\":\"" + (MainActivity.IMG_PATH + "/c.jpg").replace("/", "\\/")
				+ "\",\"devid\":\"cam1\",\"devname\":\"cam\",\"mytime\":\"10:00\",\"recordTime\":\"\",\"type\":\"0\"}]}"), page.drain());
		assertFalse(a.exists() || b.exists());
	}

	@Test
	public void filesAreGroupedByDayForTheGivenTypeAndCameras() throws Exception {
		Page page = Page.open();
		file("1", "cam1", "0", "/p/1.jpg", "2024-05-02");
		file("2", "cam2", "0", "/p/2.jpg", "2024-05-01");
		file("3", "cam1", "1", "/p/3.mp4", "2024-05-01");
		file("4", "cam3", "0", "/p/4.jpg", "2024-05-01");
		file("5", "cam1", "0", "/p/5.jpg", "2024-05-02");
		page.exec("DbPlugin", "query", "[\"0\",\"cam1,cam2\"]");
		String line = page.drain().get(0);
		JSONObject days = new JSONObject(line.substring("OK DbPlugin1: ".length()));
		assertEquals("2024-05-01", days.keys().next());
		assertEquals(2, days.length());
		assertEquals("[\"2.jpg\"]", names(days.getJSONArray("2024-05-01")));
		assertEquals("[\"1.jpg\",\"5.jpg\"]", names(days.getJSONArray("2024-05-02")));
	}

	private static String names(JSONArray files) throws Exception {
		JSONArray names = new JSONArray();
		for (int i = 0; i < files.length(); i++) {
			names.put(files.getJSONObject(i).getString("fileName"));
		}
		return names.toString();
	}

	@Test
	public void dataFlowWarnSumsThisMonthsTrafficInMegabytes() {
		Page page = Page.open();
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		DbUtil.execMySQL("insert into data_flow values('1','cam1','1048576','0','" + month + "-01 10:00:00')");
		DbUtil.execMySQL("insert into data_flow values('2','cam2','2621440','0','" + month + "-02 11:00:00')");
		DbUtil.execMySQL("insert into data_flow values('3','cam1','9999999','0','2020-01-05 11:00:00')");
		DbUtil.execMySQL("insert into data_flow values('4','cam1','5555555','1','" + month + "-02 11:00:00')");
		page.exec("DbPlugin", "dataFlowWarn", "[]");
		assertEquals(Arrays.asList("OK DbPlugin1: 3.5"), page.drain());
	}

	@Test
	public void sysMsgListListsTheAccountsMessages() {
		Page page = Page.open();
		DbUtil.execMySQL("insert into MSG values('m1','138','t1','c1','http://u/1')");
		DbUtil.execMySQL("insert into MSG values('m2','139','t2','c2','')");
		page.exec("DbPlugin", "query", "[\"sysMsgList\",\"138\"]");
		page.exec("DbPlugin", "query", "[\"sysMsgList\",\"\"]");
		assertEquals(Arrays.asList("OK DbPlugin1: [{\"msgtitle\":\"t1\",\"msgcontent\":\"c1\",\"url\":\"http:\\/\\/u\\/1\"}]",
				"OK DbPlugin2: []"), page.drain());
	}
}
