/*
 * Pairs a CustomBufferHead with its payload bytes.
 */
package com.ralviria.pinganyun.ryht;

public class CustomBufferData {
  public CustomBufferHead head;
  public byte[] data;

}
