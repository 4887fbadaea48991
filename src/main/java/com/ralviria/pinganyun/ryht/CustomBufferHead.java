package com.ralviria.pinganyun.ryht;

/** 数据头 **/
public  class CustomBufferHead{

  /** 头开始位置 **/
  public int startcode;
  /** 数据包的总长度 ***/
  public int length;

}
