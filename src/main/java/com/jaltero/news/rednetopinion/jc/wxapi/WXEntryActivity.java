/*
 * Adds nothing to the Umeng social WXCallbackActivity; it only supplies this package's entry
 * class.
 */
package com.jaltero.news.rednetopinion.jc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
