/*
 * Cordova plugin that serves two actions. "ky" copies the JSON arguments into a ParamInfo, asks
 * XPlayer for a recorded-file list, and parses the returned bytes into {totalCnt, list:[{FileName,
 * FileSize}]}; it replies OK, or ERROR if the native call fails or no entry parses. "ryht" stores
 * paging and the time range on MainActivity, starts getRYHTHistoryFile there and replies
 * NO_RESULT. Any exception in either branch becomes an ERROR result carrying its message.
 */
package com.ralviria.pinganyun.kunying;

import com.ralviria.pinganyun.MainActivity;
import com.galveZo.XPlayer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackPlugin  extends CordovaPlugin {
    /**
     * Set only by the "ryht" branch; the "ky" branch declares locals with the same names instead.
     */
    Integer pageFileNum;
    Integer pageindex;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext)
            throws JSONException {
        PluginResult result = null;
        try {
            if ("ky".equals(action)) {

                // Argument order is ip, port, start, end, files per page, page index; a missing or
                // mistyped entry throws and ends as ERROR.
                String ip = data.getString(0);
                Integer port = data.getInt(1);
                String startTime = data.getString(2);
                String endTime = data.getString(3);
                Integer pageFileNum = data.getInt(4);
                Integer pageIndex = data.getInt(5);

                ParamInfo paramInfo = new ParamInfo();
                paramInfo.ip = ip;
                paramInfo.pageFileNum = pageFileNum;
                paramInfo.endtime = endTime;
                paramInfo.starttime = startTime;
                paramInfo.pageindex = pageIndex;
                paramInfo.port = port;
                paramInfo.channel = 0;

                XPlayer mplayer =new XPlayer();
                mplayer.native_register();
                int loadresult = mplayer.native_x_getFileList(paramInfo);
                // Only a return of 0 counts as success; any other value replies ERROR without
                // reading the buffer.
                if(loadresult == 0){
                    JSONObject info = new JSONObject();
                    info.put("totalCnt", paramInfo.filesum);
                    JSONArray  list = new JSONArray();
                    int validLen = paramInfo.validLen;
                    // Only the first validLen bytes are decoded, with the platform default
                    // charset; a null buffer or a length past its end throws and becomes ERROR.
                    String strlist = new String(paramInfo.fileinfo,0,validLen);
                    // Entries are separated by '%', fields within an entry by ';'
                    String[] sArray = strlist.split("%");
                    for (int i = 0; i < sArray.length; i++) {
                        JSONObject fileinfo = new JSONObject();
                        // For example "a.mp4;1024%b.mp4;2048" yields two entries; a piece with no
                        // ';' is dropped, and fields after the second are ignored.
                        String[] sarry = sArray[i].split(";");
                        if(sarry.length >= 2){
                            fileinfo.put("FileName",sarry[0]);
                            fileinfo.put("FileSize",sarry[1]);
                            list.put(fileinfo);
                        }
                    }
                    // An empty parse is reported as ERROR even though the native call returned 0,
                    // so totalCnt is not sent.
                    if(list.length()>0)
                    {       info.put("list",list);
                        result = new PluginResult(PluginResult.Status.OK, info);
                    }else {
                        result = new PluginResult(PluginResult.Status.ERROR);
                    }

                }
                else
                {
                    result = new PluginResult(PluginResult.Status.ERROR);
                }
            }
            else if("ryht".equals(action))
            {

                // Argument order here differs from "ky": device, files per page, page index, user,
                // password, start, end, audio flag.
                String devNum = data.getString(0);
                pageFileNum = data.getInt(1);
                pageindex = data.getInt(2);
                String userName = data.getString(3);
                String pass = data.getString(4);
                // Times are read as longs here, whereas "ky" passes them as strings.
                long startTime = data.getLong(5);
                long endTime = data.getLong(6);
                boolean audio = data.getBoolean(7);

                // If the host activity is not MainActivity the cast throws and the reply is ERROR.
                MainActivity pingAnYunActivity = (MainActivity) cordova.getActivity();
                pingAnYunActivity.pageFileNum = pageFileNum;
                pingAnYunActivity.pageindex = pageindex;
                pingAnYunActivity.startTime = startTime;
                pingAnYunActivity.endTime = endTime;
                pingAnYunActivity.getRYHTHistoryFile(devNum, userName,pass, audio);

                result = new PluginResult(PluginResult.Status.NO_RESULT);


            }

        } catch (Exception e) {
            e.printStackTrace();
            // The message may be null for exceptions that carry none.
            result = new PluginResult(PluginResult.Status.ERROR,e.getLocalizedMessage());
        }
        callbackContext.sendPluginResult(result);
        // Returns true for every action, including names neither branch handles.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
