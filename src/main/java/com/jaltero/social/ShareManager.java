/*
 * Holds one set of share content (title, text, link, image, type) and applies it to a social
 * sharing service for SMS, WeChat friends and moments, and QQ. Callers set content through the
 * initParameters overloads and then call init, which rebuilds the platform list, obtains the
 * service and registers content for each platform according to type; choose then posts to one
 * platform. getInstance keeps one shared instance whose fields persist between screens, so values
 * set earlier remain until they are overwritten. The Context is used for handlers and images, and
 * it must be an Activity for the QQ and open paths.
 */
package com.jaltero.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng_social_sdk_res_lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:初始化SDK函数，初始化各分享平台，本页面上所有的参数均必须提前提供
 */

public class ShareManager {

	/**
	 * Null until init, open or login assigns it, so the set*Share, setShare, platform and choose
	 * methods need one of those calls first.
	 */
	private UMSocialService mController;

	// 根据参数设定分享的类型，包含text，图片，图文等
	private int type = 0;

	// 分享方式的个性化设置相关
	private List<Map<String, Object>> list;

	/**
	 * Descriptor passed to UMServiceFactory in init; the constructor sets the same value that open
	 * uses.
	 */
	private String des;

	// 分享的来源
	private String origin;

	// 图片的来源方式：0为资源id，1为bitmap，2为链接
	private int picMode;

	private Context context;

	private String title;

	private String content;

	private String url;

	/**
	 * picLink, picBitmap and picResId each keep their value after a different image source is
	 * chosen; only picMode decides which one getUMImage uses.
	 */
	private String picLink;

	private Bitmap picBitmap;

	private int picResId;
	/**
	 * Single shared instance; it keeps its Context until setContext replaces it, or getInstance
	 * does once that screen is finishing.
	 */
	private static ShareManager shareManager;

	/**
	 * Seeds defaults through the link overload: type 3 (picture plus text), a title, a text and an
	 * image link, so picMode becomes 2; the empty origin leaves origin null.
	 */
	public ShareManager(Context context) {
		this.context = context;
		this.initController("com.umeng.share");
		this.initParameters(3, "友盟分享组件"
				, "来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能",
				"http://www.umeng.com/social",
				"http://www.umeng.com/images/pic/banner_module_social.png", "");
	}

	/**
	 * Only a finishing Activity's Context is replaced; a live Activity or a non-Activity Context
	 * stays even when a different one is passed, so init and open still use the earlier caller's.
	 */
	public static ShareManager getInstance(Context context) {
		if (shareManager == null) {
			shareManager = new ShareManager(context);
		} else if (shareManager.context instanceof Activity && ((Activity) shareManager.context).isFinishing()) {
			// A finishing screen's Context is not kept: the caller's replaces it.
			shareManager.setContext(context);
		}
		return shareManager;
	}

	/**
	 * 设置分享服务的描述符
	 * 
	 * @param des
	 */
	public void initController(String des) {
		// Only stores the descriptor; it takes effect on the next init.
		this.des = des;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 初始化分享内容
	 * 
	 * @param title
	 * @param type
	 * @param content
	 *            分享内容
	 * @param url
	 *            分享的url
	 * @param picLink
	 *            分享图片的地址url
	 * @param origin
	 *            分享的来源
	 */
	public void initParameters(int type, String title, String content,
			String url, String picLink, String origin) {
		// An argument overwrites its field only when it carries a value: type 0, a null title or
		// url, a null link and an empty origin keep the earlier field. The text falls back to the
		// title when empty, and if both are empty the earlier text stays. Example: (0, null, null,
		// null, "", "") changes only picLink to "" and picMode to 2.
		if (type != 0)
			this.type = type;
		if (title != null)
			this.title = title;
		if (!TextUtils.isEmpty(content))
			this.content = content;
		else if (!TextUtils.isEmpty(title))
			this.content = title;
		if (url != null)
			this.url = url;
		if (picLink != null) {
			this.picLink = picLink;
			this.picMode = 2;
		}
		if (!TextUtils.isEmpty(origin))
			this.origin = origin;

	}

	/**
	 * 初始化分享内容
	 * 
	 * @param title
	 *            分享的标题
	 * @param type
	 *            分享的类型，共提供五种
	 * @param content
	 *            分享内容
	 * @param url
	 *            分享的url
	 * @param picResId
	 *            分享图片的资源id
	 * @param origin
	 *            分享的来源
	 */
	public void initParameters(int type, String title, String content,
			String url, int picResId, String origin) {
		// Same merge rules as the link overload, but a resource id of 0 keeps the earlier image
		// and mode, while a nonzero id sets picMode 0.
		if (type != 0)
			this.type = type;
		if (title != null)
			this.title = title;
		if (!TextUtils.isEmpty(content))
			this.content = content;
		else if (!TextUtils.isEmpty(title))
			this.content = title;
		if (url != null)
			this.url = url;
		if (picResId != 0) {
			this.picResId = picResId;
			this.picMode = 0;
		}
		if (!TextUtils.isEmpty(origin))
			this.origin = origin;

	}

	/**
	 * 初始化参数，区别于上一个函数的地方在于图片是以bitmap形式提供，而上一个函数用的是drawable。
	 * 
	 * @param title
	 * @param type
	 * @param content
	 * @param url
	 * @param picBitmap
	 * @param origin
	 */
	public void initParameters(int type, String title, String content,
			String url, Bitmap picBitmap, String origin) {
		// Same merge rules; a non-null Bitmap reference is stored and selects picMode 1.
		if (type != 0)
			this.type = type;
		if (title != null)
			this.title = title;
		if (!TextUtils.isEmpty(content))
			this.content = content;
		else if (!TextUtils.isEmpty(title))
			this.content = title;
		if (url != null)
			this.url = url;
		if (picBitmap != null) {
			this.picBitmap = picBitmap;
			this.picMode = 1;
		}
		if (!TextUtils.isEmpty(origin))
			this.origin = origin;
	}

	/**
	 * 初始化函数，主要是调用其他函数，从而实现SDK的初始化。必须在执行此方法之前提前设定所需内容。
	 */
	public void init() {
		// The list is rebuilt first, which discards earlier name-based removals and reordering.
		// The service must exist before the set*Share calls, because they register content on it.
		this.initShareList();
		this.mController = UMServiceFactory.getUMSocialService(
				this.des, RequestType.SOCIAL);
		this.setSmsShare();
		this.setWeiXinShare(ShareConstants.APPIDWEIXIN,
				ShareConstants.APPSECRETWEIXIN);
		this.setTencentShare(ShareConstants.APPIDQQ, ShareConstants.APPKEYQQ);
		// Generic content is set last, after SMS, WeChat and QQ have each registered their own.
		this.setShare();
		// Puts SMS and QQ first in the service's platform order; the WeChat entries are not named
		// here.
		this.sortPlatform(SHARE_MEDIA.SMS, SHARE_MEDIA.QQ);
	}

	/**
	 * 短信分享，内容后附链接和来源。
	 */
	public void setSmsShare() {
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// 没有来源时不附【】
		String source = TextUtils.isEmpty(this.origin) ? "" : "【" + this.origin + "】";
		// Example: text "Hi", url "u" and origin "App" give "Hiu【App】"; without an origin the
		// result is "Hiu".
		SmsShareContent sms = new SmsShareContent(this.content + this.url + source);
		sms.setShareContent(this.content + this.url + source);
		this.mController.setShareMedia(sms);
	}

	/**
	 * 微信分享，其中包括微信好友和微信朋友圈
	 * 
	 * @param appIdWeiXin
	 *            微信公众号
	 * @param appSecretWeiXin
	 *            微信安全码
	 */
	public void setWeiXinShare(String appIdWeiXin, String appSecretWeiXin) {
		// Two handlers with the same credentials are registered: the first for friends, the second
		// flagged for moments.
		UMWXHandler wxHandler = new UMWXHandler(this.context, appIdWeiXin,
				appSecretWeiXin);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this.context, appIdWeiXin,
				appSecretWeiXin);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// Every case sets both a friends content and a moments content, and each uses url as the
		// target and the shared title.
		switch (this.type) {
		// For text, the friends body is the plain text, while the moments body is the text
		// followed by the url.
		case ShareConstants.TYPE_TEXT:
			// 设置微信好友分享内容
			WeiXinShareContent weixinContent = new WeiXinShareContent(
					this.content + this.url);
			// 设置分享内容跳转URL
			weixinContent.setTargetUrl(this.url);
			weixinContent.setTitle(this.title);
			weixinContent.setShareContent(this.content);
			mController.setShareMedia(weixinContent);

			CircleShareContent circleMedia = new CircleShareContent(this.content);
			// 设置朋友圈title
			circleMedia.setTargetUrl(this.url);
			circleMedia.setTitle(this.title);
			circleMedia.setShareContent(this.content + this.url);
			mController.setShareMedia(circleMedia);
			break;
		case ShareConstants.TYPE_PIC:
			// 设置微信好友分享内容
			weixinContent = new WeiXinShareContent(this.getUMImage());
			// 设置分享内容跳转URL
			weixinContent.setTargetUrl(this.url);
			weixinContent.setTitle(this.title);
			mController.setShareMedia(weixinContent);

			circleMedia = new CircleShareContent(this.getUMImage());
			// 设置朋友圈title
			circleMedia.setTargetUrl(this.url);
			circleMedia.setTitle(this.title);
			mController.setShareMedia(circleMedia);
			break;
		// Picture plus text sends the image with the plain text; the default branch below differs
		// only by appending the url to the text.
		case ShareConstants.TYPE_PIC_TEXT:
			weixinContent = new WeiXinShareContent(this.getUMImage());
			weixinContent.setTargetUrl(this.url);
			weixinContent.setTitle(this.title);
			weixinContent.setShareContent(this.content);
			mController.setShareMedia(weixinContent);

			circleMedia = new CircleShareContent(this.getUMImage());
			circleMedia.setTargetUrl(this.url);
			// 设置朋友圈title
			circleMedia.setTitle(this.title);
			circleMedia.setShareContent(this.content);
			mController.setShareMedia(circleMedia);
			break;
		// Audio uses url as the track address, with the current image as its thumbnail; video
		// follows the same pattern.
		case ShareConstants.TYPE_AUDIO:
			UMusic uMusic = new UMusic(this.url);
			uMusic.setThumb(this.getUMImage());
			weixinContent = new WeiXinShareContent(uMusic);
			weixinContent.setTargetUrl(this.url);
			weixinContent.setTitle(this.title);
			weixinContent.setShareContent(this.content + this.url);
			mController.setShareMedia(weixinContent);

			circleMedia = new CircleShareContent(uMusic);
			circleMedia.setTargetUrl(this.url);
			// 设置朋友圈title
			circleMedia.setTitle(this.title);
			circleMedia.setShareContent(this.content + this.url);
			mController.setShareMedia(circleMedia);
			break;
		case ShareConstants.TYPE_VIDEO:
			UMVideo umVideo = new UMVideo(this.url);
			umVideo.setThumb(this.getUMImage());
			weixinContent = new WeiXinShareContent(umVideo);
			weixinContent.setTargetUrl(this.url);
			weixinContent.setTitle(this.title);
			weixinContent.setShareContent(this.content + this.url);
			mController.setShareMedia(weixinContent);

			circleMedia = new CircleShareContent(umVideo);
			circleMedia.setTargetUrl(this.url);
			// 设置朋友圈title
			circleMedia.setTitle(this.title);
			circleMedia.setShareContent(this.content + this.url);
			mController.setShareMedia(circleMedia);
			break;
		// Any type outside 1 to 5 sends the image, with the text plus the url, to both targets.
		default:// 传入类型不匹配
			weixinContent = new WeiXinShareContent(this.getUMImage());
			weixinContent.setTargetUrl(this.url);
			weixinContent.setTitle(this.title);
			weixinContent.setShareContent(this.content + this.url);
			mController.setShareMedia(weixinContent);

			circleMedia = new CircleShareContent(this.getUMImage());
			circleMedia.setTargetUrl(this.url);
			// 设置朋友圈title
			circleMedia.setTitle(this.title);
			circleMedia.setShareContent(this.content + this.url);
			mController.setShareMedia(circleMedia);
			break;
		}
	}

	/**
	 * @param appIdQQ
	 *            腾讯qq公众号
	 * @param appKeyQQ
	 *            腾讯qq安全码
	 */
	public void setTencentShare(String appIdQQ, String appKeyQQ) {
		// The cast requires the Context to be an Activity; any other Context throws
		// ClassCastException here during init.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) this.context,
				appIdQQ, appKeyQQ);
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqContent = null;
		// Mirrors the WeChat switch for the single QQ target. For text, the text plus the url goes
		// into both the constructor and the body; for a picture, only the image and the target
		// link are sent.
		switch (this.type) {
		case ShareConstants.TYPE_TEXT:
			qqContent = new QQShareContent(this.content + this.url);
			qqContent.setTargetUrl(this.url);
			qqContent.setShareContent(this.content + this.url);
			mController.setShareMedia(qqContent);
			break;
		case ShareConstants.TYPE_PIC:
			qqContent = new QQShareContent(this.getUMImage());
			qqContent.setTargetUrl(this.url);
			mController.setShareMedia(qqContent);
			break;
		case ShareConstants.TYPE_PIC_TEXT:
			qqContent = new QQShareContent(this.getUMImage());
			qqContent.setTargetUrl(this.url);
			qqContent.setShareContent(this.content);
			mController.setShareMedia(qqContent);
			break;
		case ShareConstants.TYPE_AUDIO:
			UMusic uMusic = new UMusic(this.url);
			uMusic.setThumb(this.getUMImage());
			qqContent = new QQShareContent(uMusic);
			qqContent.setTargetUrl(this.url);
			qqContent.setShareContent(this.content + this.url);
			mController.setShareMedia(qqContent);
			break;
		case ShareConstants.TYPE_VIDEO:
			UMVideo umVideo = new UMVideo(this.url);
			umVideo.setThumb(this.getUMImage());
			qqContent = new QQShareContent(umVideo);
			qqContent.setShareContent(this.content + this.url);
			qqContent.setTargetUrl(this.url);
			mController.setShareMedia(qqContent);
			break;
		default:// 传入类型不匹配
			qqContent = new QQShareContent(this.getUMImage());
			qqContent.setTargetUrl(this.url);
			qqContent.setShareContent(this.content + this.url);
			mController.setShareMedia(qqContent);
			break;
		}
	}

	/**
	 * 默认的分享方式，后续想添加其他分享方式的时候可分别调用Set***Share方法。
	 */
	public void setShare() {
		// Content set on the service as a whole rather than on one platform. Text and picture-text
		// use title plus url, not the text field; audio and video carry the title on the media
		// object instead.
		switch (this.type) {
		case ShareConstants.TYPE_TEXT:
			mController.setShareContent(this.title + this.url);
			break;
		case ShareConstants.TYPE_PIC:
			mController.setShareMedia(this.getUMImage());
			break;
		case ShareConstants.TYPE_PIC_TEXT:
			mController.setShareContent(this.title + this.url);
			mController.setShareMedia(this.getUMImage());
			break;
		case ShareConstants.TYPE_AUDIO:
			UMusic uMusic = new UMusic(this.url);
			uMusic.setTitle(this.title);
			uMusic.setThumb(this.getUMImage());
			mController.setShareMedia(uMusic);
			break;
		case ShareConstants.TYPE_VIDEO:
			UMVideo umVideo = new UMVideo(this.url);
			umVideo.setTitle(this.title);
			umVideo.setThumb(this.getUMImage());
			mController.setShareMedia(umVideo);
			break;
		default:// 传入类型不匹配
			mController.setShareContent(this.title + this.url);
			mController.setShareMedia(this.getUMImage());
			break;
		}
	}

	/**
	 * @param shareMedia
	 *            需要移除的平台
	 */
	public void removePlatform(SHARE_MEDIA... shareMedia) {
		// Removes platforms from the service config, unlike removePlatform(String[]), which edits
		// only the grid list.
		mController.getConfig().removePlatform(shareMedia);
	}

	/**
	 * @param shareMedia
	 *            按顺序排列的平台
	 */
	public void sortPlatform(SHARE_MEDIA... shareMedia) {
		mController.getConfig().setPlatformOrder(shareMedia);// 设置平台显示顺序
	}

	/**
	 * 登录函数
	 */
	public void login() {
		// Replaces mController with the service for the login descriptor; later choose calls post
		// through whichever service was assigned last.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login",
				RequestType.SOCIAL);
		mController.openUserCenter(context, 16);
	} 

	/**
	 * 对话框函数，在主界面调用 此方法之前可调用initParameters()进行对分享内容进行初始化或者直接获取默认参数
	 */
	public void open() {
		// Reassigns the service from the same descriptor the constructor sets, then opens the
		// chooser screen; the context must be an Activity for the transition cast.
		mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		Intent intent = new Intent(context, SocialChooseActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_bottom_in,
				R.anim.push_bottom_out);
	}

	/**
	 * @param info
	 *            分享平台
	 */
	public void choose(SHARE_MEDIA info) {
		// Posts the content registered on the current service to one platform; the listener
		// ignores both start and result, so the outcome does not reach the caller.
		mController.postShare(context, info, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
			}
		});
	}

	/**
	 * 将分享的平台及其显示的名字，对应的图标的id号进行初始化
	 */
	public void initShareList() {
		// 将需要显示的信息提前定义
		String[] name = new String[] { "短信", "微信好友", "QQ好友" };
		// The three arrays are parallel: index i of name, pic and media forms one entry, so they
		// must keep the same length and order.
		int[] pic = new int[] { R.drawable.umeng_socialize_sms_on,
				R.drawable.umeng_socialize_wechat,
				R.drawable.umeng_socialize_qq_on,
		};
		SHARE_MEDIA[] media = new SHARE_MEDIA[] { SHARE_MEDIA.SMS,
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.QQ,
		};
		// A new list is built on each call, so name-based removal and sorting must be repeated
		// after every init.
		this.list = new ArrayList<Map<String, Object>>();
		for (int index = 0; index < name.length; index++) {// 将数据把单个内容串起来
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name[index]);
			map.put("pic", pic[index]);
			map.put("media", media[index]);
			this.list.add(map);
		}
	}

	/**
	 * list的getter函数
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getShareList() {
		// Returns the live list, not a copy, and the chooser's adapter reads it directly.
		return this.list;
	}

	/**
	 * 由不需要显示的平台文字生成的方法
	 * 
	 * @param name不需要显示的平台名称字符串数组
	 */
	public void removePlatform(String[] name) {
		// For each name, only the first matching entry is removed. A name not in the list changes
		// nothing, and a repeated name removes one further match if there is one.
		for (int namei = 0; namei < name.length; namei++) {
			for (int listi = 0; listi < this.list.size(); listi++) {
				String checkName = (String) this.list.get(listi).get("name");
				if (checkName.equals(name[namei])) {
					this.list.remove(listi);
					listi = listi - 1;
					break;
				}
			}
		}
	}

	/**
	 * 由需要优先显示的平台文本方式生成的方法
	 * 
	 * @param name
	 *            指定优先级排序的平台名称字符串数组
	 */
	public void sortPlatform(String[] name) {
		// Each name found moves to the next front position; a name not in the list is skipped.
		int position = 0;
		// Example: with the list SMS, WeChat, QQ and the names for QQ and then SMS, QQ moves to 0,
		// giving QQ, SMS, WeChat. SMS is then taken from 1 and reinserted at 1, so the order
		// stays.
		for (int namei = 0; namei < name.length; namei++) {
			int location = -1;
			for (int listi = 0; listi < this.list.size(); listi++) {
				if (this.list.get(listi).get("name").equals(name[namei])) {
					location = listi;
					break;
				}
			}
			if (location < 0)
				continue;
			Map<String, Object> map = this.list.get(location);
			this.list.remove(location);
			this.list.add(position++, map);
		}
	}

	/**
	 * Picks the image source from picMode: 0 for the resource id, 1 for the bitmap, 2 for the
	 * link. Any other mode shows a toast and returns null, which callers pass straight into their
	 * content objects.
	 */
	public UMImage getUMImage() {
		UMImage umImage = null;
		switch (this.picMode) {
		case 0:
			umImage = new UMImage(this.context, this.picResId);
			break;
		case 1:
			umImage = new UMImage(this.context, this.picBitmap);
			break;
		case 2:
			umImage = new UMImage(this.context, this.picLink);
			break;
		default:
			Toast.makeText(context, "分享图片格式不匹配", Toast.LENGTH_LONG).show();
			break;
		}
		return umImage;
	}

}
