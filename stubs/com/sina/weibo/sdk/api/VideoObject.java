/* Stand-in for the Weibo SDK (not served by Maven Central): only the members this app calls. */
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
}
