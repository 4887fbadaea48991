/*
 * Carries one HTTP request's settings for HttpAsyncTask; optional header fields left null are not
 * sent.
 */
package cmcc.js.rdc.common.communication;

public class InputParam {
    /**
     * Passed to setRequestMethod; POST, GET and DELETE are the names getHTTPData branches on.
     */
    public String method;
    public String url;
    public String resulttype;
    /**
     * Read only for POST, where it must be non-null.
     */
    public byte[] postdata;
    public String cookies;
    public String utc;
    public String appid;
    public String auth;
    public String accept;
    public String contenttype;

    /**
     * Defaults the content type to form-urlencoded; utc, appid, auth and accept stay null.
     */
    public InputParam(String method, String url, String resulttype, byte[] postdata, String cookies) {
        this.method = method;
        this.url = url;
        // Any resulttype other than Array becomes String; a null resulttype throws
        // NullPointerException.
        this.resulttype = resulttype.equals("Array") ? "Array" : "String";
        this.postdata = postdata;
        this.cookies = cookies;
        this.contenttype = "application/x-www-form-urlencoded";
    }

    public InputParam(String method, String url, String resulttype, byte[] postdata, String cookies, String contenttype) {
        this.method = method;
        this.url = url;
        this.resulttype = resulttype.equals("Array") ? "Array" : "String";
        this.postdata = postdata;
        this.cookies = cookies;
        this.contenttype = contenttype;
    }

    public InputParam(String method, String url, String resulttype, byte[] postdata, String cookies, String utc, String appid, String auth, String accept, String contenttype) {
        this.method = method;
        this.url = url;
        this.resulttype = resulttype.equals("Array") ? "Array" : "String";
        this.postdata = postdata;
        this.cookies = cookies;
        this.contenttype = contenttype;
        this.utc = utc;
        this.appid = appid;
        this.auth = auth;
        this.accept = accept;
    }
}
