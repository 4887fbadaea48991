/*
 * Holds one request's outcome: the body as a string or bytes, the Set-Cookie value and error text,
 * all starting null.
 */
package cmcc.js.rdc.common.communication;

public class OutputParam {
    public String result_string;
    public String cookies;
    public byte[] result_bytes;
    public String str_error;

    public OutputParam() {
        result_string = null;
        cookies = null;
        result_bytes = null;
        str_error = null;
    }
}
