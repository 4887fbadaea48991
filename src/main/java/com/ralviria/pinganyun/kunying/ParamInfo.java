/*
 * Request and reply fields for XPlayer.native_x_getFileList: the caller fills the address, time
 * range and paging, then reads fileinfo, validLen and filesum back.
 */
package com.ralviria.pinganyun.kunying;

public class ParamInfo {
  public String  ip;
  public int     port;
  public int channel;
  public byte[] fileinfo;
  public int    filesum;
  public int pageFileNum;// 页面文件数量
  public int  validLen;
  public int  pageindex ;//页码
  public String starttime ;
  public String endtime ;
  public short innerPort;
  public short outterPort;
}
