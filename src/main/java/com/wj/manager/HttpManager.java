/*
 * Wraps one Apache HttpClient built with fixed timeouts, socket buffer size, redirect following
 * and a desktop browser user agent, and offers blocking GET and POST calls that return the
 * response body as a UTF-8 string. Both calls lock on the client, so requests through one instance
 * run one at a time. Every failure is turned into a short status string instead of an exception,
 * so callers must tell body text from those strings themselves.
 */
package com.wj.manager;

import com.jaltero.yq.unit.Constants;

import java.io.InterruptedIOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpManager {

	/* HTTPCLIENT */
	private int connectionTimeout = Constants.HTTPCONNECTTIMEOUT;
	private int soTimeout = Constants.HTTPSOTIMEOUT;
	private int socketBufferSize = 1024;

	/**
	 * Java runs field initializers in textual order, so the three settings above already hold
	 * their values when this builds the client; declared above them, it would build the client
	 * with zeros.
	 */
	private HttpClient httpclient = initHttpClient();

	/** 初始化&建立Httpclient **/
	public HttpClient initHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		setHttpParams(httpParams);
		// Assigns the field as well as returning it, so calling this again replaces the client
		// that the request methods use and lock on.
		httpclient = new DefaultHttpClient(httpParams);
		return httpclient;
	}

	/** 获取HttpClient **/
	public HttpClient getHttpClient() {
		return httpclient;
	}

	/** 基本设置 **/
	private void setHttpParams(HttpParams httpParams) {
		/* 时间 */
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
		HttpConnectionParams.setSocketBufferSize(httpParams, socketBufferSize);

		/* 转 */
		HttpClientParams.setRedirecting(httpParams, true);

		/* 默认浏览器名 */
		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";

		HttpProtocolParams.setUserAgent(httpParams, userAgent);
	}

	/** 设置Param **/
	public void setHttpParams(int connectionTimeout, int soTimeout, int socketBufferSize) {
		// These values reach a client only when initHttpClient runs again; the client already
		// built keeps the settings it was made with.
		this.connectionTimeout = connectionTimeout;
		this.soTimeout = soTimeout;
		this.socketBufferSize = socketBufferSize;
	}

	/**
	 * 连接HttpGet
	 * 
	 * @param url
	 *            网址
	 **/
	public String connectHttpGet(String url) {
		HttpResponse httpResponse = null;
		String RET_httpResponse = null;
		try {
			HttpGet lHttpGet = new HttpGet(url);
			synchronized (httpclient) {
				httpResponse = httpclient.execute(lHttpGet);
				if (httpResponse != null) {
					// Only status 200 yields a body, and only if the current thread was not
					// interrupted; otherwise the result stays null, which differs from every error
					// string below.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						Thread lThread = Thread.currentThread();
						if (!lThread.isInterrupted()) {
							RET_httpResponse = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						}
					} else {
						RET_httpResponse = "service error";
					}
				} else {
					RET_httpResponse = "empty connect";
				}
			}
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException extends InterruptedIOException, so this catch must stay
			// ahead of the next one or connect timeouts would be reported as read timeouts.
			e.printStackTrace();
			RET_httpResponse = "connection time out";
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			// Read timeouts arrive here because SocketTimeoutException is an
			// InterruptedIOException.
			RET_httpResponse = "so time out";
		} catch (Exception e) {
			e.printStackTrace();
			RET_httpResponse = "network error";
		}
		return RET_httpResponse;
	}

	/**
	 * 连接HttpPost
	 * 
	 * @param Url
	 *            网址
	 * @param entity
	 *            参数实体 UrlEncodedFormEntity 例如：new
	 *            UrlEncodedFormEntity(Map<?, ?> valuePair)
	 **/
	public String connectHttpPost(String Url, HttpEntity entity) {
		String RET_httpResponse = null;
		try {
			HttpPost lHttpPost = new HttpPost(Url);
			lHttpPost.setEntity(entity);
			synchronized (httpclient) {
				HttpResponse httpResponse = httpclient.execute(lHttpPost);
				if (httpResponse != null) {
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						Thread lThread = Thread.currentThread();
						if (!lThread.isInterrupted()) {
							RET_httpResponse = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						}
					} else {
						RET_httpResponse = "service error";
					}
				} else {
					RET_httpResponse = "empty connect";
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			RET_httpResponse = "connection time out";
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			RET_httpResponse = "so time out";
		} catch (Exception e) {
			e.printStackTrace();
			RET_httpResponse = "network error";
		}
		return RET_httpResponse;
	}

}
