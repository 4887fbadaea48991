/*
 * Builds the byte form of one multipart attachment: a Content-Type line, a Content-ID line, a
 * blank line, the raw bytes of a file stream and a closing CR LF. Callers set the header values
 * and the stream through the setters, then call pack(), which reads the stream to its end and
 * closes it.
 */
package org.ksoap2;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * SoapAttachmentPart用来拼装需要发往服务端的附件对象
 *
 */
public class SoapAttachmentPart {
    /**
     * Header prefixes; the setters append to them, so a second setContent_type call adds its value
     * after the first instead of replacing it.
     */
    private String content_type = "Content-Type: ";
    private String content_id = "Content-ID: ";
    private FileInputStream file_stream = null;
    /**
     * Charset used only for the two header lines; the file bytes are copied unchanged.
     */
    private String encoding = "UTF-8";
    public static final String doublehyphen = "--";
    public static final String gif = "image/gif";
    public static final String jpeg = "image/jpeg";
    public static final String rtf = "application/rtf";
    public static final String html = "text/html";
    public static final String txt = "text/plain";
    private byte[] finalpack = null;

    /**
     * 拼接附件对象数组
     */
    public byte[] pack() {
        // Stays null when no stream has been set, so callers must check for null.
        byte[] result = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (file_stream != null) {
            try {
                bos.write(content_type.getBytes(encoding));
                bos.write((char) 0x000d);
                bos.write((char) 0x000a);
                bos.write(content_id.getBytes(encoding));
                // Each header line ends with CR LF, and the extra pair after Content-ID forms the
                // empty line that separates the headers from the body.
                bos.write((char) 0x000d);
                bos.write((char) 0x000a);
                bos.write((char) 0x000d);
                bos.write((char) 0x000a);
                byte[] buf = new byte[1024];
                int num = -1;
                // Copies the file in 1024-byte chunks until read returns -1; a 3000-byte file
                // takes reads of 1024, 1024 and 952 bytes.
                while ((num = file_stream.read(buf)) != -1) {
                    bos.write(buf, 0, num);
                }
                bos.write((char) 0x000d);
                bos.write((char) 0x000a);
                // The stream is closed here, so another pack call needs a fresh stream from
                // setFile_stream; reading the closed stream throws, and the result is null.
                file_stream.close();
                bos.flush();
                result = bos.toByteArray();
            } catch (Exception e) {
                // Any failure, including an unknown encoding name, yields null rather than a
                // partial array.
                result = null;
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String contentType) {
        content_type = content_type + contentType;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String contentId) {
        content_id = content_id + contentId;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public byte[] getFinalpack() {
        return finalpack;
    }

    public FileInputStream getFile_stream() {
        return file_stream;
    }

    public void setFile_stream(FileInputStream fileStream) {
        file_stream = fileStream;
    }
}
