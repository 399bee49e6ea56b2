/*
 * Holds the app's process-wide state in one Application instance that static getters expose: saved
 * credentials for two accounts, server host and port, the session id, the app version, and cached
 * lists of papers, courses, goods, logistics and downloads. onCreate publishes the instance,
 * builds the preference store and web-service client, and sets up the image loader; init then
 * creates the cache folders and restores saved credentials from preferences. login runs a
 * background loop against the LoginUser service and stores the session id it returns, and
 * saveposion sends a study record on a thread of its own. pref and webquery exist only after
 * onCreate, so every other method that uses them depends on it having run.
 */
package com.branodex.hy.appliaction;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.branodex.hy.bean.BalanceBean;
import com.branodex.hy.bean.CommodityListBean;
import com.branodex.hy.bean.LogisticsBean;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.bean.POMedia;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.FileUtils;
import com.branodex.hy.utils.MyThread;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OPlayerApplication extends Application {

	/**
	 * Set in onCreate and cleared by destory, so getApplication and getContext return null before
	 * the first and after the second.
	 */
	private static OPlayerApplication mApplication;

	public OPreference pref;

	/**
	 * Built once when the class loads, from the external storage root; init creates this folder
	 * and the thumb folder below it.
	 */
	public static final String OPLAYER_CACHE_BASE = Environment
			.getExternalStorageDirectory() + "/oplayer";

	public static final String OPLAYER_VIDEO_THUMB = OPLAYER_CACHE_BASE
			+ "/thumb/";

	public static final String PREF_KEY_FIRST = "application_first";

	/**
	 * Restored from the "uid" preference in init, so it is 0 until a value has been saved.
	 */
	private int uid = 0;

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds to it changes what every
	 * later caller sees; the setter replaces the reference.
	 */
	public List<CommodityListBean> getCommodityListBeans() {
		return commodityListBeans;
	}

	public void setCommodityListBeans(List<CommodityListBean> commodityListBeans) {
		this.commodityListBeans = commodityListBeans;
	}

	private int uidnx = 0;

	private int vcode = 0;

	private int count = 0;

	private String paperid = "";

	private String account = "";

	private String passwd = "";

	/**
	 * This and passwdnx and uidnx are restored from the "usernx", "pwdnx" and "uidnx" preferences,
	 * separate from the main account's keys.
	 */
	private String accountnx = "";

	private String passwdnx = "";

	private String vname = "";

	private String hostname = "";

	private String arrangeId = "";

	public List<BalanceBean> getBalanceBean() {
		return balanceBean;
	}

	public void setBalanceBean(List<BalanceBean> balanceBean) {
		this.balanceBean = balanceBean;
	}

	private  boolean ifreset=false;

	private String address="";
	private List<LogisticsBean> logistics = new ArrayList<>();
	private List<BalanceBean> balanceBean = new ArrayList<>();

	public List<LogisticsBean> getLogistics() {
		return logistics;
	}

	public void setLogistics(List<LogisticsBean> logistics) {
		this.logistics = logistics;
	}
	List<CommodityListBean> commodityListBeans = new ArrayList<>();
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArrangeId() {
		return arrangeId;
	}

	public void setArrangeId(String arrangeId) {
		this.arrangeId = arrangeId;
	}

	public String getHostname() {
		return hostname;
	}

	public String getPasswdnx() {
		return passwdnx;
	}

	public void setPasswdnx(String passwdnx) {
		this.passwdnx = passwdnx;
	}

	public int getUidnx() {
		return uidnx;
	}

	public void setUidnx(int uidnx) {
		this.uidnx = uidnx;
	}

	public String getAccountnx() {
		return accountnx;
	}

	public void setAccountnx(String accountnx) {
		this.accountnx = accountnx;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	private String port = "";

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * Reads versionCode and versionName of this package from the PackageManager, keeps them in the
	 * fields and commits them under "vname" and "vcode"; it uses pref, so it must run after
	 * onCreate.
	 */
	public void setver() {
		PackageInfo info = null;
		PackageManager manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		vcode = info.versionCode;
		vname = info.versionName;
		// Each put commits on its own, so the two values are written in two separate commits.
		pref.putStringAndCommit("vname", vname);
		pref.putIntAndCommit("vcode", vcode);
		String vpkname = info.packageName;
		Log.i("eric", "vcode=" + vcode);
		Log.i("eric", "vname=" + vname);
		Log.i("eric", "vpkname=" + vpkname);
	}

	public int getVcode() {
		return vcode;
	}

	public void setVcode(int vcode) {
		this.vcode = vcode;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getPaperid() {
		return paperid;
	}

	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}

	String orid = "";

	public String getOrid() {
		return orid;
	}

	public void setOrid(String orid) {
		this.orid = orid;
	}

	private String uRealName = "";

	public String getuRealName() {
		return uRealName;
	}

	public void setuRealName(String uRealName) {
		this.uRealName = uRealName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	private String etid = "";

	private String ecid = "";

	public String getEcid() {
		return ecid;
	}

	public void setEcid(String ecid) {
		this.ecid = ecid;
	}

	public String getEtid() {
		return etid;
	}

	public void setEtid(String etid) {
		this.etid = etid;
	}

	private int type = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isRestart() {
		return restart;
	}

	public void setRestart(boolean restart) {
		this.restart = restart;
	}

	public List<OnlineVideo> getRequiredcourse() {
		return requiredcourse;
	}

	public void setRequiredcourse(List<OnlineVideo> requiredcourse) {
		this.requiredcourse = requiredcourse;
	}

	public List<OnlineVideo> getCourse() {
		return course;
	}

	public void setCourse(List<OnlineVideo> course) {
		this.course = course;
	}

	private int aid = 0;

	private boolean cancel = false;

	private boolean restart = true;

	private String guid = "";

	private String session = "";

	private Boolean updatestatus = false;

	private List<Papers> onExam = new ArrayList<Papers>();
	private List<Papers> onPractice = new ArrayList<Papers>();
	private List<Papers> mockExam = new ArrayList<Papers>();

	public void setJson(JSONArray json) {
		this.json = json;
	}

	public JSONArray getJson() {
		return json;
	}

	/**
	 * Created in onCreate and shared by every login thread.
	 */
	private CallWebService webquery;
	private JSONArray json;

	private List<OnlineVideo> requiredcourse = new ArrayList<OnlineVideo>();
	private List<OnlineVideo> course = new ArrayList<OnlineVideo>();

	public List<Papers> getOnExam() {
		return onExam;
	}

	public void setOnExam(List<Papers> onExam) {
		this.onExam = onExam;
	}

	public List<Papers> getOnPractice() {
		return onPractice;
	}

	public void setOnPractice(List<Papers> onPractice) {
		this.onPractice = onPractice;
	}

	public List<Papers> getMockExam() {
		return mockExam;
	}

	public void setMockExam(List<Papers> mockExam) {
		this.mockExam = mockExam;
	}

	/**
	 * Order matters here: the instance is published first so getContext works, and pref must exist
	 * before init reads from it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		Log.i("eric", "application");
		pref = new OPreference(this);
		webquery = new CallWebService();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(this);
		// The image loader is a process-wide singleton and needs this configuration before any
		// image is displayed through it.
		ImageLoader.getInstance().init(configuration);
		init();
	}

	private List<POMedia> downloadItems = new ArrayList<POMedia>();
	private POMedia stopOrStartDownloadMovieItem;

	public List<POMedia> getDownloadItems() {
		return downloadItems;
	}

	public void setDownloadItems(List<POMedia> downloadItems) {
		this.downloadItems = downloadItems;
	}

	public POMedia getStopOrStartDownloadMovieItem() {
		return stopOrStartDownloadMovieItem;
	}

	public void setStopOrStartDownloadMovieItem(POMedia dmi) {
		this.stopOrStartDownloadMovieItem = dmi;
	}

	/**
	 * Maps preference keys to fields: "user" to account, "domainid" to orid, "pwd" to passwd,
	 * "sessionid" to session. On first launch every string is empty and both ids are 0.
	 */
	private void init() {
		FileUtils.createIfNoExists(OPLAYER_CACHE_BASE);
		FileUtils.createIfNoExists(OPLAYER_VIDEO_THUMB);
		setAccount(pref.getString("user", ""));
		setAccountnx(pref.getString("usernx", ""));
		setOrid(pref.getString("domainid", ""));
		setPasswd(pref.getString("pwd", ""));
		setPasswdnx(pref.getString("pwdnx", ""));
		setSession(pref.getString("sessionid", ""));
		setUid(pref.getInt("uid", 0));
		setUidnx(pref.getInt("uidnx", 0));
	}

	public static OPlayerApplication getApplication() {
		return mApplication;
	}

	/**
	 * Returns the same singleton typed as a Context, for code that needs no Application-specific
	 * members.
	 */
	public static Context getContext() {

		return mApplication;
	}

	public void destory() {
		mApplication = null;
	}

	public Boolean getUpdatestatus() {
		return updatestatus;
	}

	public void setUpdatestatus(Boolean updatestatus) {
		this.updatestatus = updatestatus;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * Each call starts a new thread that retries until the service answers the login, so repeated
	 * calls while it cannot be reached run several retry loops at once.
	 */
	public void login() {
		// The runnable reads account, passwd and orid again on each attempt, so credentials set
		// while it is retrying are used on the next try.
		Thread thread = new Thread(runable);
		thread.start();
	}

	/**
	 * Copies the caller's map into a new MyThread's parameters, so later changes to tparam do not
	 * affect the request; each call starts its own thread, and calls are not ordered against one
	 * another.
	 */
	public void saveposion(Map<String, Object> tparam) {
		MyThread runable = new MyThread(null);
		runable.param.putAll(tparam);
		runable.method = "Course_UpdateStudyRecord";
		// DoData only logs the reply, so the caller gets no result back.
		DoData dodata = new DoData();
		runable.setWebdata(dodata);
		Thread thread = new Thread(runable);
		thread.start();
	}

	public boolean isIfreset() {
		return ifreset;
	}

	public void setIfreset(boolean ifreset) {
		this.ifreset = ifreset;
	}

	/**
	 * Reads "Return" from the service reply: 0 logs a successful save and any other value a failed
	 * one. If the key is missing, the JSONException is only printed.
	 */
	public class DoData extends DoMydata {

		@Override
		public void getdata(Handler handler, JSONObject resultObj) {
			try {
				if (resultObj != null) {
					int sucess = resultObj.getInt("Return");
					if (sucess == 0) {
						Log.i("eric", "savesuccess");
					} else {
						Log.i("eric", "savefailed");
					}

				} else {
					// A null reply is thrown into the generic catch so that it is logged as a
					// network failure.
					throw new Exception();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("eric", "network faile");
			}

		}
	}

	// Retries the login every 5 seconds until the service answers it; an interrupt ends it too.
	private Runnable runabletime = new Runnable() {
		public Map<String, Object> data = new HashMap<String, Object>();

		public void test() {

		}

		@Override
		public void run() {
			while (true) {
				Map<String, Object> tparam = new HashMap<String, Object>();
				tparam.put("uName", account);
				tparam.put("uPwd", passwd);
				tparam.put("orgId", orid);

				// Same request as runable: an empty reply skips parsing and waits 5 seconds before
				// the next try.
				String mtemp = webquery.call("LoginUser", tparam);
				if (mtemp.length() >= 1) {
					try {
						JSONArray jarray = new JSONArray();
						JSONObject resultObj = webquery.getJSONObject(mtemp);
						int status = resultObj.getInt("Return");
						switch (status) {
						case 0:
							session = resultObj.getString("SessionID");
							pref.putStringAndCommit("sessionid", session);
							return;
						default:
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	};

	// Retries the login every 5 seconds until the service answers it; an interrupt ends it too.
	private Runnable runable = new Runnable() {
		@Override
		public void run() {
			while (true) {
				Map<String, Object> tparam = new HashMap<String, Object>();
				tparam.put("uName", account);
				tparam.put("uPwd", passwd);
				tparam.put("orgId", orid);

				// The request is made with whatever credentials the fields hold at this moment,
				// including empty strings if none were saved.
				String mtemp = webquery.call("LoginUser", tparam);
				// An empty string counts as no answer from the service, so the loop sleeps and
				// tries again.
				if (mtemp.length() >= 1) {
					try {
						JSONArray jarray = new JSONArray();
						JSONObject resultObj = webquery.getJSONObject(mtemp);
						int status = resultObj.getInt("Return");
						switch (status) {
						// Any status ends the thread: 0 with the session, another one because
						// the service refused these credentials. A reply that cannot be parsed
						// retries after the sleep.
						case 0:
							session = resultObj.getString("SessionID");
							// Committing the session lets init restore it on the next launch
							// without logging in again.
							pref.putStringAndCommit("sessionid", session);
							return;
						default:
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// An interrupt ends the retry loop.
				try {
					// Waits 5000 ms between attempts so an unreachable service is not called in a
					// tight loop.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	};
}
