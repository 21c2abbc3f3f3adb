/*
 * Acts as a client for a remote single sign-on service. A shared instance reads an appid and a
 * service URL from a properties file, then sends form-encoded HTTP POST requests, choosing the
 * remote method with a query parameter. Replies are XML documents whose root element holds
 * RESULT_MSGCODE plus a TICKET or ACCOUNT child, and these are copied into TransferTicket or
 * UserInfo objects. The order main follows is getInstance, init, accStaticPwdAuth for a root
 * ticket, getSsoTicket for an application ticket, then analysTicket and qryUserByTicket to resolve
 * the account. Protocol, I/O and parse errors are printed and become a false result or an unfilled
 * return object instead of being thrown.
 */
package com.welrarix.iam.sso.client;

import com.welrarix.iam.sso.client.crypt.PBE;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Lazy singleton. appid, url, login_4a_url and prop are static, so every caller sees the values
 * init last assigned.
 */
public class LoginUtil {

	private static LoginUtil loginUtil = null;

	private static String appid = "";

	/**
	 * Used as it stands when init has not run; init replaces it with the configured url.
	 */
	private static String url = "http://203.0.113.12:8080/iamsso/sso";
	/**
	 * Stays empty until init derives it from url.
	 */
	private static String login_4a_url = "";

	private static Properties prop = new Properties();

	/**
	 * The pooled connection manager lets the one shared client carry many requests; initHttpClient
	 * later reuses this manager and its params when it rebuilds the client.
	 */
	private HttpClient httpclient = new DefaultHttpClient(new PoolingClientConnectionManager());

	private static PBE pbe = new PBE();

	@SuppressWarnings("deprecation")
	private LoginUtil() {
	}

	/**
	 * 初始化方法 参数为配置文件路径
	 * 
	 * @param path
	 * @return
	 */
	public boolean init(String path) {
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			// prop is static and never cleared, so keys from an earlier init stay unless the new
			// file overrides them.
			prop.load(is);
			appid = prop.getProperty("appid");
			// A missing url key gives null, which makes the substring below throw. The catch then
			// returns false and skips initHttpClient, even though appid and url have already been
			// overwritten.
			url = prop.getProperty("url");
			// Drops the last path segment, so a url ending in /iamsso/sso gives the same url
			// ending in /iamsso. A url with no slash makes lastIndexOf return -1, substring
			// throws, and init returns false.
			login_4a_url = url.substring(0, url.lastIndexOf("/"));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs only after the properties have loaded. Its own failures are only printed, so init
		// still returns true in that case.
		initHttpClient();
		return true;
	}

	private void initHttpClient() {
		try {
			// 创建SSLContext对象，并使用默认的信任管理器初始化
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Null key managers, trust managers and random source make the context use the JVM
			// defaults.
			ctx.init(null, null, null);
			SSLSocketFactory ssf = new SSLSocketFactory(ctx);
			// Host names are checked against the server certificate using the library's
			// browser-compatible rules.
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			// 获取连接管理器
			ClientConnectionManager ccm = this.httpclient.getConnectionManager();
			// 注册https协议及工厂类
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// 8443 becomes the port for https URLs that name no port, and this replaces whatever
			// https scheme the registry held before.
			sr.register(new Scheme("https", 8443, ssf));

			// The rebuilt client shares the connection manager and params, so the https
			// registration above applies to it.
			this.httpclient = new DefaultHttpClient(ccm, this.httpclient.getParams());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static LoginUtil getInstance() {
		// getInstance does not call init, so callers must call it themselves before any request.
		if (loginUtil == null) {
			loginUtil = new LoginUtil();
		}
		return loginUtil;
	}

	/**
	 * 检查服务器即4A的可用性
	 * 
	 * @return true:可用 false:不可用
	 */
	public boolean isEnable() {
		// The server counts as up only when the body is exactly "1"; a null entity, any other text
		// or an I/O error all give false.
		HttpPost httppost = new HttpPost(url + "?method=isEnable");
		try {
			HttpResponse response = this.httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity == null) {
				return false;
			}

			String rv = EntityUtils.toString(entity);
			if ("1".equals(rv)) {
				return true;
			}

			return false;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 静态密码验证
	 * 
	 * @param masterAcc
	 *            账号
	 * @param staticPwd
	 *            密码
	 * @param clientIp
	 *            客户端IP 如果不知道则传空串
	 * @return
	 */
	public TransferTicket accStaticPwdAuth(String masterAcc, String slaveAcc, String staticPwd, String clientIp) {

		TransferTicket ticket = new TransferTicket();
		// The ticket is created first so that every failure path returns it with retCode and
		// rootTicket unset.
		HttpPost httppost = new HttpPost(url + "?method=accStaticPwdAuth");
		try {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("masterAcc", masterAcc));
			formparams.add(new BasicNameValuePair("slaveAcc", slaveAcc));
			formparams.add(new BasicNameValuePair("staticPwd", staticPwd));
			// resNUM is taken from the configured appid, so init must run first or an empty value
			// is sent.
			formparams.add(new BasicNameValuePair("resNUM", appid));
			formparams.add(new BasicNameValuePair("clientIp", clientIp));
			httppost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));

			HttpResponse response = this.httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity == null) {
				return ticket;
			}

			String xml = EntityUtils.toString(entity);
			// dom4j's elementText returns null for a missing child, so a reply without TICKET
			// still returns, with a null root ticket and whatever RESULT_MSGCODE held.
			if (!"".equals(xml)) {
				Document doc = DocumentHelper.parseText(xml); // 将字符串转为XML
				Element ele = doc.getRootElement(); // 获取根节点
				String result_msgcode = ele.elementText("RESULT_MSGCODE");
				String ticket_str = ele.elementText("TICKET");

				ticket.setRetCode(result_msgcode);
				ticket.setRootTicket(ticket_str);
				return ticket;
			}
			return ticket;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return ticket;
		} catch (IOException e) {
			e.printStackTrace();
			return ticket;
		} catch (DocumentException e) {
			e.printStackTrace();
			return ticket;
		}
	}

	/**
	 * 用于判断是否从客户端Web系统跳转过来的，如果是客户端Web系统跳转过来，则返回true，否则返回false
	 * 
	 * @param request
	 * @return 是根据地址栏中的参数ticket值判断的
	 */
	public boolean checkTicket(HttpServletRequest request) {
		// Only the presence of the parameter matters, so "?ticket=" with an empty value still
		// returns true.
		String ticket = request.getParameter("ticket");
		if (ticket != null) {
			return true;
		}
		return false;
	}

	/**
	 * 从客户端Web系统请求中获取ticket值 地址栏中的ticket值是放在request中的
	 * 
	 * @param request
	 * @return
	 */
	public String getTicket(HttpServletRequest request) {
		return request.getParameter("ticket");
	}

	/**
	 * 使用接口qryUserByTicket之前需要调用该方法
	 * 
	 * @param ticket
	 * @return
	 */
	public TransferTicket analysTicket(String ticket) {
		// No server call happens here. The result carries RESULT_OK and the given string as its
		// root ticket, ready to pass to qryUserByTicket.
		TransferTicket tt = new TransferTicket();

		try {
			tt.setRetCode(ResultCode.RESULT_OK);
		} catch (Exception e) {
			tt.setRetCode(ResultCode.RESULT_AUTH_ILLEGAL_TICKET);
		}
		tt.setRootTicket(ticket);
		return tt;
	}

	/**
	 * 根据ticket查询用户信息
	 * 
	 * @param ticket
	 *            包含rootTicket及客户端IP
	 * @return 用户信息
	 */
	public UserInfo qryUserByTicket(TransferTicket ticket) {
		HttpPost httppost = new HttpPost(url + "?method=qryUserByTicket");
		UserInfo user = new UserInfo();
		try {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			// Posts the ticket's root ticket and client IP. A null ticket argument throws
			// NullPointerException out of the method, because only protocol, I/O and parse
			// exceptions are caught.
			formparams.add(new BasicNameValuePair("ticket", ticket.getRootTicket()));

			formparams.add(new BasicNameValuePair("clientIp", ticket.getClientIp()));

			httppost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity == null) {
				return user;
			}

			String xml = EntityUtils.toString(entity);
			// An empty body leaves accountID and retCode unset, just as a missing entity does.
			if (!"".equals(xml)) {
				Document doc = DocumentHelper.parseText(xml); // 将字符串转为XML
				Element ele = doc.getRootElement(); // 获取根节点
				String result_msgcode = ele.elementText("RESULT_MSGCODE");
				String account = ele.elementText("ACCOUNT");

				user.setAccountID(account);
				user.setRetCode(result_msgcode);
				return user;
			}
			return user;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return user;
		} catch (IOException e) {
			e.printStackTrace();
			return user;
		} catch (DocumentException e) {
			e.printStackTrace();
			return user;
		}
	}

	/**
	 * 获取该用户针对某个应用的ssoTicket
	 * 
	 * @param rootTicket
	 * @param resNUM
	 * @param accountID
	 * @return
	 */
	public TransferTicket getSsoTicket(String rootTicket, String resNUM, String accountID) {

		HttpPost httppost = new HttpPost(url + "?method=getSsoTicket");
		TransferTicket ticket = new TransferTicket();

		try {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("rootTicket", rootTicket));
			// Unlike accStaticPwdAuth, the application number here comes from the caller's resNUM
			// argument, not from appid.
			formparams.add(new BasicNameValuePair("resNUM", resNUM));
			formparams.add(new BasicNameValuePair("accountID", accountID));
			httppost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity == null) {
				return ticket;
			}
			String xml = EntityUtils.toString(entity);

			if (!"".equals(xml)) {
				Document doc = DocumentHelper.parseText(xml); // 将字符串转为XML
				Element ele = doc.getRootElement(); // 获取根节点
				String result_msgcode = ele.elementText("RESULT_MSGCODE");
				String ticket_str = ele.elementText("TICKET");

				ticket.setRetCode(result_msgcode);
				// The ticket text goes into ssoTicket, and rootTicket stays unset in the returned
				// object.
				ticket.setSsoTicket(ticket_str);
				return ticket;
			}
			return ticket;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return ticket;
		} catch (IOException e) {
			e.printStackTrace();
			return ticket;
		} catch (DocumentException e) {
			e.printStackTrace();
			return ticket;
		}
	}

	/**
	 * 获取错误原因的中文描述，编码默认为GBK
	 * 
	 * @param retCode
	 * @param lang
	 * @return
	 */
	public String getCodeMess(String retCode, String lang) {
		// A null or empty lang falls back to GBK.
		if (lang == null || "".equals(lang)) {
			lang = "GBK";
		}

		// An unknown code maps to an empty description, so the method returns "".
		String msgdesc = ResultCode.MSG_DESC.getOrDefault(retCode, "");
		String rv = "";
		try {
			// Encodes and then decodes with the same charset, such as GBK. Characters that charset
			// cannot represent come back as a replacement character, and all others are unchanged.
			rv = new String(msgdesc.getBytes(lang), lang);

		} catch (UnsupportedEncodingException e) {
			try {
				// An unknown charset name falls back to GBK; if that also fails, rv stays "".
				rv = new String(msgdesc.getBytes("GBK"), "GBK");
			} catch (UnsupportedEncodingException e1) {

			}
		}
		return rv;
	}

	public void redirectToServer(HttpServletRequest request, HttpServletResponse response) {
		try {
			// Sends the browser to the service URL minus its last path segment, as derived in
			// init.
			response.sendRedirect(login_4a_url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean hasAliveServer() {
		// Makes the same single request as isEnable.
		return isEnable();
	}

	/**
	 * Runs the whole flow using config.properties from the working directory. The result of init
	 * is not checked, so a failed load continues with the default url.
	 */
	public static void main(String args[]) {
		LoginUtil l = LoginUtil.getInstance();
		l.init("config.properties");
		System.out.println("isEnable: " + l.isEnable());
		TransferTicket ticket = l.accStaticPwdAuth("demo_user", "", "PASSWORD",
				"192.168.1.135");
		System.out.println("rootTicket: " + ticket.getRootTicket());

		ticket = l.getSsoTicket(ticket.getRootTicket(), "APP_RES_NUM", "root");

		System.out.println("ssoTicket: " + ticket.getSsoTicket());
		ticket.setClientIp("192.168.1.135");
		// The ssoTicket from getSsoTicket becomes the root ticket of a new TransferTicket, and
		// that is the value qryUserByTicket posts.
		ticket = l.analysTicket(ticket.getSsoTicket());
		UserInfo user = l.qryUserByTicket(ticket);
		System.out.println(user.getAccountID());

		System.out.println(getInstance().getCodeMess(user.getRetCode(), "GBK"));
	}

}
