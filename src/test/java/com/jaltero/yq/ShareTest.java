/*
 * Checks what sharing an article hands to each platform in two ways. The first test taps the share
 * buttons on the footer row of an opened article, then reads the posted content from the social
 * service or the SMS intent that was started. The second calls ShareManager directly and reads the
 * content it set up for each platform. Both tests read results through service(), which looks the
 * social service up by the same descriptor string on every call.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jaltero.social.ShareManager;
import com.jaltero.yq.activity.DetailActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 8: share an N article from its footer row, and what ShareManager hands each platform. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Looked up again on each call rather than kept in a field, so each assertion reads whatever
	 * the share code last stored under this descriptor.
	 */
	static UMSocialService service() {
		return UMServiceFactory.getUMSocialService("com.umeng.share", null);
	}

	@Test
	public void footerSharesTitleTextLinkAndPictureByWeChatQqAndSms() {
		Activity main = NewsBrowseTest.launchNews();
		DetailTest.openArticle(main, "省检察院召开全省检察长会议");
		ListView list = DetailActivity.listView;
		String title = "省检察院召开全省检察长会议";
		// Built from the stub server's root, so it matches the article page the detail screen
		// loaded.
		String link = Host.server.root() + "files/article.html";

		// Row 8 of the detail list is the footer row that holds the share buttons; it is fetched
		// again before each tap.
		DetailTest.row(list, 8).findViewById(R.id.weixin_btn).performClick();
		ShareContent weixin = service().getPostedContent();
		assertEquals(SHARE_MEDIA.WEIXIN, weixin.getPlatform());
		// Joining the fields with "|" puts the title, content and target URL in one assertion.
		// WeChat gets the title as both title and content, with the link kept apart as the target
		// URL.
		assertEquals(title + "|" + title + "|" + link, weixin.getTitle() + "|" + weixin.getShareContent() + "|" + weixin.getTargetUrl());
		assertEquals(R.drawable.logo, ((UMImage) weixin.getShareMedia()).getSource());

		DetailTest.row(list, 8).findViewById(R.id.qq_btn).performClick();
		ShareContent qq = service().getPostedContent();
		assertEquals(SHARE_MEDIA.QQ, qq.getPlatform());
		// With a picture attached, QQ's content is only the title and the link goes in the target
		// URL, unlike the text-only share in the next test.
		assertEquals(title + "|" + link, qq.getShareContent() + "|" + qq.getTargetUrl());
		assertEquals(R.drawable.logo, ((UMImage) qq.getShareMedia()).getSource());

		DetailTest.row(list, 8).findViewById(R.id.duanxin_btn).performClick();
		// SMS does not go through the social service; it starts an activity, so the result is read
		// from the started intent.
		Intent sms = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The body is the title, then the link, then the source in brackets, with no separators.
		assertEquals(title + link + "【湖南日报】", sms.getStringExtra("sms_body"));
	}

	@Test
	public void textSharesPutTheLinkWhereEachPlatformReadsItAndFallBackToTheTitle() {
		ShareManager share = new ShareManager(Robolectric.buildActivity(Activity.class).get());
		// Arguments as passed: 1, the title, an empty string, the link, picture 0 and the source;
		// init() must follow before the service holds the per-platform content.
		share.initParameters(1, "标题", "", "http://x/a", 0, "来源");
		share.init();
		UMSocialService s = service();
		assertEquals("标题http://x/a【来源】", s.getShareMedia(SHARE_MEDIA.SMS).getShareContent());
		// WeChat keeps the link out of the content and in the target URL.
		assertEquals("标题|http://x/a", s.getShareMedia(SHARE_MEDIA.WEIXIN).getShareContent() + "|"
				+ s.getShareMedia(SHARE_MEDIA.WEIXIN).getTargetUrl());
		// With no picture, WeChat Moments, QQ and the default content all carry the title with the
		// link appended.
		assertEquals("标题http://x/a", s.getShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE).getShareContent());
		assertEquals("标题http://x/a", s.getShareMedia(SHARE_MEDIA.QQ).getShareContent());
		assertEquals("标题http://x/a", s.getShareContent());
		// Picture 0 leaves QQ with no media attached.
		assertEquals(null, s.getShareMedia(SHARE_MEDIA.QQ).getShareMedia());

		// The nulls for title, content, link and source are passed on purpose. Only a picture URL
		// is given, in place of the earlier 0.
		share.initParameters(2, null, null, null, "http://x/p.png", null);
		share.init();
		assertEquals("http://x/p.png", ((UMImage) s.getShareMedia(SHARE_MEDIA.WEIXIN).getShareMedia()).getSource());
		// The null title falls back to the title set by the first call.
		assertEquals("标题", s.getShareMedia(SHARE_MEDIA.WEIXIN).getTitle());
	}
}
