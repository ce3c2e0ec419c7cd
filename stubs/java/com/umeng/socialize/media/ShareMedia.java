// Stand-in for the Umeng social SDK's shareable media type (what setShareMedia takes).
package com.umeng.socialize.media;

public abstract class ShareMedia {
}
