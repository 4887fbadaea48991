/*
 * Turns a Base64 string holding zlib-compressed data back into text: the Base64 is decoded to
 * bytes, those bytes are inflated through a jzlib ZInputStream, and the result is decoded with the
 * given charset name.
 */
package com.dh.mm.android.utilty;

import com.jcraft.jzlib.ZInputStream;

import dh.android.protocol.common.DHBase64Convert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class StringUtilty {
	public static String decodZipData(String data,String codeType)
	{
		String nPicnew = null;
		  ZInputStream zipInpuStream = null;
		  ByteArrayOutputStream zipOutputStream = null;
		  try
		  {
			  // Every 4 Base64 characters carry at most 3 bytes, so 8 characters need at most 6
			  // bytes; a null data throws here and is not caught.
			  byte[] picData = new byte[data.length()*3/4];
		      int nPicLen = DHBase64Convert.deBase64(data,picData);
		      data=null;
		      ByteBuffer bbuffer = ByteBuffer.wrap(picData, 0, nPicLen);

		      zipInpuStream = new ZInputStream(new ByteArrayInputStream(bbuffer.array()));
		      zipOutputStream=new ByteArrayOutputStream();
			  byte[] zipDecBuf = new byte[1024];
			  int len ;
			  for(;;)
			  {
				  // Reads in 1024-byte chunks until read returns -1 at the end of the inflated
				  // stream.
				  len = zipInpuStream.read(zipDecBuf);
				  if(len == -1){
					  break;
				  }
				  zipOutputStream.write(zipDecBuf, 0, len);
			  }
						
			  zipOutputStream.flush();           
			   nPicnew= zipOutputStream.toString(codeType);
		  }catch(IOException e){
			  e.printStackTrace();
		  }finally
		  {
			  try
			  {
				  if(zipInpuStream != null) zipInpuStream.close();
				  if(zipOutputStream != null) zipOutputStream.close();
			  }catch(IOException e){
				  e.printStackTrace();
			  }
		  }		        		      
		// Stays null when any IOException occurs, including an unknown charset name passed to
		// toString.
		return nPicnew;
	
	}
}
