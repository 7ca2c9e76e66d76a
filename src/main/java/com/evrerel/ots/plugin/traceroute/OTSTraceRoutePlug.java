/*
 * Runs a traceroute test plugin over a list of targets and reports progress and results to its
 * host through the IPlugin calls. setup4test turns the Bundle into a RouteConfiguration, either
 * from a manual address list or from automatic task JSON, and resets the report lists and status.
 * executeTest then starts ExecuteThread, which walks the targets one by one: it starts the native
 * traceroute on a separate thread, polls the shared TraceRouteTaskInfo result list, and writes
 * detail and summary report rows. Status lines, KPI strings and report rows sit in fields that the
 * host reads through checkStatus2, the obtain methods and isTestFinish. stopTask raises flags that
 * end both loops, and teardown4test nulls the state, so setup4test must run again before another
 * executeTest.
 */
package com.evrerel.ots.plugin.traceroute;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinamobile.ots.nativemethod.OTSCapacityNativeMethod;
import com.chinamobile.ots.plugin.IPlugin;
import com.evrerel.ots.plugin.domain.RouteConfiguration;
import com.evrerel.ots.plugin.traceroute.report.CreateReportInfo;
import com.evrerel.ots.plugin.traceroute.report.ReportInfo;
import com.evrerel.ots.plugin.traceroute.utils.FileUtil;
import com.evrerel.ots.plugin.traceroute.utils.LanguageManager;
import com.evrerel.ots.plugin.traceroute.utils.ServiceGetRemoteurlInterface;
import com.evrerel.ots.plugin.traceroute.utils.ServiceGetRemoteurlThread;
import com.evrerel.ots.plugin.traceroute.utils.TRouteURLInfo;
import com.evrerel.ots.plugin.traceroute.utils.TraceRouteTaskInfo;
import com.evrerel.ots.plugin.traceroute.utils.UtilsMethods;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTSTraceRoutePlug implements IPlugin {

	/**
	 * Built by setup4test and read by ExecuteThread and the traceroute worker thread; null after
	 * teardown4test.
	 */
	private RouteConfiguration routeConfiguration;

	private String result_successRate;

	/**
	 * Messages collected by setStatus; checkStatus2 hands out this same list, not a copy.
	 */
	private List<String> status = null;

	/**
	 * Value reported by isTestFinish: true after a failed setup or once ExecuteThread has left its
	 * target loop.
	 */
	private boolean isFinish = false;

	private boolean flag = true;

	/**
	 * Set only by stopTask; checked before each target and while waiting for a remote URL.
	 */
	private boolean isTestFinish = false;
	
	/**
	 * Host of the current target after the "$N" suffix and any URL path are stripped; the worker
	 * thread reads it when it starts.
	 */
	private String target_ip = "";

	private boolean isloadingfinish;// 标记url解析返回是否加载完成

	/**
	 * Rows handed out by the previous obtainDetailReportInfo call, used to drop them from the
	 * shared list on the next call.
	 */
	private List<String> tempDetailReport;

	private List<String> tempSummaryReport;

	private String OTSLanguageCode;

	/**
	 * Count of result lines seen so far for the current target.
	 */
	private String sectionKpiStr;

	/**
	 * Progress as "total:current", e.g. "5:2" while the second of five targets runs.
	 */
	private String progressKpiStr;

	private String finalKpiStr;
	
	/**
	 * Keeps the poll loop in ExecuteThread.run going; cleared by a final result line, a worker
	 * exception or stopTask.
	 */
	private boolean isTracing = true;
	
	private long startTestTime;
	
	private long endTestTime;
	
	private String remoteDownloadUrl = ""; // 若传入的URL为获取CTP
                                            // HTTP图片URL路径的地址，则获取远程返回的url赋值给此参数再去traceroute操作
	private String businessProcess = "200";// 当前业务状态码

	private String testProcess = "200"; // 当前测试过程状态码
	
	/**
	 * Static, so it is shared by every instance; the worker thread sets it to its own id before
	 * the native call.
	 */
	public static String ThreadId = "";
	
	/**
	 * Reset for each target and raised once per "ok" result line.
	 */
	private int successCount;
	
	private DexClassLoader classLoader;

	/**
	 * Starts a ServiceGetRemoteurlThread and takes its results by writing the outer fields, which
	 * ExecuteThread polls.
	 */
	class RemoteUrlCallback implements ServiceGetRemoteurlInterface {

		private void getRemoteUrl(String address) {
			ServiceGetRemoteurlThread RemoteurlThread = new ServiceGetRemoteurlThread(address, RemoteUrlCallback.this);
			RemoteurlThread.start();
		}

		@Override
		public void remoteUrlDownResult(String url) {
			// A non-empty value ends the wait in ExecuteThread; the value "failed" makes it fall
			// back to the default host.
			remoteDownloadUrl = url;
		}

		@Override
		public void reBusinessProcess(String business) {
			businessProcess = business;
		}

		@Override
		public void reTestProcess(String test) {
			testProcess = test;
		}

	}

	@Override
	public String setup4test(Context context, Bundle bundle) {
		nativeMethod = new OTSCapacityNativeMethod();
		status = new ArrayList<String>();

		Constance.detailReport = new CopyOnWriteArrayList<String>();
		Constance.summaryReport = new CopyOnWriteArrayList<String>();

		tempDetailReport = new ArrayList<String>();
		tempSummaryReport = new ArrayList<String>();

		routeConfiguration = initData(bundle);

		String action;

		if (routeConfiguration != null) {
			isFinish = false;
			flag = true;
			successCount = 0;
			setStatus(getLocalizedString("config_read_success"));
			action = "";
		} else {
			testProcess = "2302";
			isFinish = true;
			flag = false;
			action = "fail";
		}

		return action;
	}

	/**
	 * 根据手动参数或者自动参数设置traceroute
	 */
	private RouteConfiguration initData(Bundle bundle) {
		OTSLanguageCode = bundle.getString("OTSLanguageCode");
		classLoader = (DexClassLoader) bundle.getSerializable("DexClassLoader");
		LanguageManager.getInstance().init(OTSTraceRoutePlug.class,
				OTSLanguageCode);
		try {
			if (bundle.getString("uid") != null) {
				RouteConfiguration.uid = bundle.getString("uid");
			}
		} catch (Exception e) {
		}

		RouteConfiguration routeConfiguration;

		if (bundle.getBoolean("isManual")) {
			routeConfiguration = resolveManualBundle(bundle);
		} else {
			routeConfiguration = resolveAutoBundle(bundle);
		}

		return routeConfiguration;
	}

	/**
	 * Fixed values for manual runs: timeout from the bundle (default 1), repeat from the bundle
	 * (default 1), 30 hops and a 1 ms pause between targets; an empty list is given the default
	 * host.
	 */
	private RouteConfiguration resolveManualBundle(Bundle bundle) {
		ArrayList<String> ipLists = bundle.getStringArrayList("ip");
		if (ipLists.isEmpty()) {
			ipLists.add("www.baidu.com");
		}
		String timeout = bundle.getInt("timeout", 1) + "";
		int repeat = bundle.getInt("repeat", 1);
		String maxHop = "30";
		int taskinterval = 1;
		return createRouteConfig(timeout, ipLists, repeat, maxHop,
				taskinterval);
	}

	@SuppressWarnings("unused")
	private RouteConfiguration resolveAutoBundle(Bundle bundle) {
		// -------解析自动task，将解析结果添加到routeConfiguration中------
		// 自动配置文件的路径
		String taskItemParamPath = bundle.getString("taskItemParamPath");
		String taskItemParam = bundle.getString("taskItemParam");

		// The file is read only when a path is given and no inline JSON came with the bundle, so
		// inline JSON wins.
		if (!TextUtils.isEmpty(taskItemParamPath)
				&& TextUtils.isEmpty(taskItemParam)) {
			File taskParamFile = new File(taskItemParamPath);
			taskItemParam = FileUtil.ReadFile(taskParamFile);
		}
		JSONObject obj = null;
		String ipFileName = null;
		String timeout = "1";
		String maxHop = "30";
		JSONObject paraObj = null;
		int taskinterval = 0;
		boolean isExtTraceRoute = false;
		// If parsing fails, obj stays null and every default below is used: timeout "1", 30 hops,
		// interval 0, plain mode.
		try {
			obj = new JSONObject(taskItemParam);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 解析ipFileName
		if (obj != null) {
			try {
				// A missing "taskitempara" gives an empty object, so each field below keeps its
				// default.
				paraObj = obj.getJSONObject("taskitempara");
			} catch (JSONException e) {
				paraObj = new JSONObject();
			}
			try {
				ipFileName = paraObj.getString("filename");
			} catch (JSONException e) {
			}
			try {
				timeout = paraObj.getString("timeout");
			} catch (JSONException e) {
			}
			try {
				maxHop = paraObj.getString("metric");
			} catch (JSONException e) {
			}
			try {
				isExtTraceRoute = paraObj.getBoolean("isExtTraceRoute");
			} catch (JSONException e) {
			}
			try {
				taskinterval = paraObj.getInt("taskinterval");
			} catch (JSONException e) {
			}

		}

		ArrayList<String> ipLists = new ArrayList<String>();
		ArrayList<String> url0tempList = new ArrayList<String>();
		// Each entry gets the index of its group in url0tempList. E.g. addr
		// [{"a":["x","y"]},{"b":["z"]}] gives entries x$0, y$0, z$1 and url0s a, b.
		if (isExtTraceRoute) {// 在此处把DNS解析IP和下面的顺序一一对应
			try {
				JSONArray urlJSON = paraObj.getJSONArray("addr");
				ArrayList<TRouteURLInfo> urlList = parseJsonTR(urlJSON);
				for (int j = 0; urlList != null && j < urlList.size(); j++) {
					TRouteURLInfo info = urlList.get(j);
					url0tempList.add(info.getUrl0());
					for (int i = 0; i < info.getUrlList().size(); i++) {
						String urlStr = info.getUrlList().get(i);
						ipLists.add(urlStr + "$" + j);// 在传ping地址的最后加上$N,0.1.2...N
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 从指定路径中获取网址或者IP的list
			if (ipFileName != null && !ipFileName.equals("")) {
				// The address file is resolved relative to the directory of taskItemParamPath, or
				// taken as given when there is no path, one address per line.
				String caseRoot = taskItemParamPath == null ? "" : taskItemParamPath.substring(0,
						taskItemParamPath.lastIndexOf("/") + 1);
				ipLists = readIPList(caseRoot, ipFileName);
			}
		}
		// 如果没有从配置中获取到网址或者IP列表，默认使用百度for traceroute
		if (ipLists.isEmpty()) {
			url0tempList.add("www.baidu.com");
			// In ext mode the entry carries the "$N" index of its url0.
			ipLists.add(isExtTraceRoute ? "www.baidu.com$" + (url0tempList.size() - 1) : "www.baidu.com");
		}
		// Repeat is fixed at 1 in automatic mode, so a single "ok" line makes the success rate
		// 100%.
		int repeat = 1;

		if (isExtTraceRoute) {
			return createRouteConfigExt(timeout, ipLists, repeat, maxHop,
					taskinterval, isExtTraceRoute, url0tempList);
		} else {
			return createRouteConfig(timeout, ipLists, repeat, maxHop,
					taskinterval);
		}
	}

	/**
	 * jsonArray 数据存入数组
	 * 
	 * @param jsonArray
	 * @return ArrayList<TRouteURLInfo>，数组为空时返回null
	 */
	private ArrayList<TRouteURLInfo> parseJsonTR(JSONArray jsonArray) {
		ArrayList<TRouteURLInfo> list = null;
		if (jsonArray == null || jsonArray.length() == 0) {
			return list;
		} else {
			list = new ArrayList<TRouteURLInfo>();
			try {
				JSONObject temp;
				Iterator<String> iteratorout;
				JSONArray urlTRoute;
				for (int i = 0; i < jsonArray.length(); i++) {
					TRouteURLInfo urlInfo = new TRouteURLInfo();
					ArrayList<String> listTR = new ArrayList<String>();
					temp = (JSONObject) jsonArray.get(i);
					iteratorout = temp.keys();
					while (iteratorout.hasNext()) {
						String keyout = iteratorout.next();
						urlTRoute = temp.getJSONArray(keyout);
						for (int j = 0; j < urlTRoute.length(); j++) {
							listTR.add(urlTRoute.get(j).toString());
						}
						urlInfo.setUrl0(keyout);
						urlInfo.setUrlList(listTR);
					}
					list.add(urlInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	private RouteConfiguration createRouteConfig(String timeout,
			ArrayList<String> ipLists, int repeat, String maxHop,
			int taskinterval) {
		RouteConfiguration routeConfig = new RouteConfiguration();
		routeConfig.setTimeOut(timeout);
		routeConfig.setUrl(ipLists);
		routeConfig.setRepeat(repeat);
		routeConfig.setMaxHop(maxHop);
		routeConfig.setTaskinterval(taskinterval);
		return routeConfig;
	}

	private RouteConfiguration createRouteConfigExt(String timeout,
			ArrayList<String> ipLists, int repeat, String maxHop,
			int taskinterval, boolean isExtTraceRoute,
			ArrayList<String> url0tempList) {
		RouteConfiguration routeConfig = new RouteConfiguration();
		routeConfig.setTimeOut(timeout);
		routeConfig.setUrl(ipLists);
		routeConfig.setRepeat(repeat);
		routeConfig.setMaxHop(maxHop);
		routeConfig.setTaskinterval(taskinterval);
		routeConfig.setExtTraceRoute(isExtTraceRoute);
		routeConfig.setUrl0s(url0tempList);
		return routeConfig;
	}

	/**
	 * Adds each line of the file as it is, empty lines included. A missing file yields an empty
	 * list, which makes the caller use the default host.
	 */
	private ArrayList<String> readIPList(String caseRoot, String ipFileName) {
		ArrayList<String> ips = new ArrayList<String>();
		FileReader fReader = null;
		BufferedReader bReader = null;
		try {
			fReader = new FileReader(caseRoot + ipFileName);
			bReader = new BufferedReader(fReader);
			String pathString;
			while ((pathString = bReader.readLine()) != null) {
				ips.add(pathString);
			}
			bReader.close();
			fReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ips;
	}

	@Override
	public void executeTest() {
		new ExecuteThread().start();
	}

	/**
	 * Ipurl is the address shown in reports (the url0 in ext mode, otherwise the target);
	 * TRChildList collects the hop addresses of the current target.
	 */
	private class ExecuteThread extends Thread {
		private String Ipurl;

		private ArrayList<String> TRChildList;

		public ExecuteThread() {
			this.TRChildList = new ArrayList<String>();
		}

		@Override
		public void run() {
			super.run();
			String resIP = "";
			int groupIndex = 0;
			// Done once per run, before any target is traced.
			CreateReportInfo.createReportHeader();// 创建汇总报告文件，每次任务只执行一次
			for (int i = 0; i < routeConfiguration.getUrl().size(); i++) {
				isloadingfinish = false;
				isTracing = true;
				ReportInfo reportInfo = new ReportInfo();
				businessProcess = "200";
				testProcess = "200";
				remoteDownloadUrl = "";
				progressKpiStr = routeConfiguration.getUrl().size() + ":" + (i + 1);
				startTestTime = System.currentTimeMillis();
				// The per-target fields above are already reset, so a stopped run still shows the
				// progress of the target it did not start.
				if (isTestFinish) {
					break;
				}
				try {
					Thread.sleep(routeConfiguration.getTaskinterval());
				} catch (Exception e1) {
				}
				int timeout = 0;
				successCount = 0;
				TRChildList.clear();
				if(routeConfiguration.isExtTraceRoute()){
					// E.g. "x$0" becomes "x".
					target_ip = routeConfiguration.getUrl().get(i).substring(0,routeConfiguration.getUrl().get(i).indexOf("$")).trim();
				}else{
					target_ip = routeConfiguration.getUrl().get(i);
				}

				// Such an address points to a service that returns the real URL; the loop polls
				// every 100 ms until the callback writes a non-empty value or the test is stopped.
				if(target_ip.toLowerCase().contains("getctphttpurl")){//获取CTP的逻辑
					RemoteUrlCallback remoteUrlCallback = new RemoteUrlCallback();
					remoteUrlCallback.getRemoteUrl(target_ip);
					while ((remoteDownloadUrl == null && !isTestFinish) || (remoteDownloadUrl.equals("") && !isTestFinish)) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if ("failed".equals(remoteDownloadUrl)) {
						setStatus(getLocalizedString("yi_wjxzljhqsb"));
						target_ip = "www.baidu.com";
						testProcess = "2014";
					} else {
						target_ip = remoteDownloadUrl;
						setStatus(getLocalizedString("yi_log_8", remoteDownloadUrl));
					}
				}
				try{
					if(routeConfiguration.isExtTraceRoute()){
						// Entries come grouped by their $N index in increasing order. groupIndex
						// follows the index, which skips the groups that have no address.
						int count = Integer.parseInt(routeConfiguration.getUrl().get(i).substring(routeConfiguration.getUrl().get(i).indexOf("$")+1));	
						if(groupIndex == count){
							Ipurl = routeConfiguration.getUrl0s().get(groupIndex);
						}else{
							groupIndex = count;
							Ipurl = routeConfiguration.getUrl0s().get(groupIndex);
						}
					}else{
							Ipurl = target_ip;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Entries containing "--" or "N/A" are not traced and only get the placeholder
				// summary row in the else branch.
				if (!target_ip.contains("--") && !target_ip.contains("N/A")) {
					try {
						if (target_ip.toLowerCase().contains("http://")
								|| target_ip.toLowerCase().contains("https://")) {
							target_ip = target_ip.split("/")[2];
						} else if (target_ip.contains("/")) {
							target_ip = target_ip.split("/")[0];
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						continue;
					}
					setStatus(getLocalizedString("Start_traceroute_adr", i + 1, target_ip ));
					// The worker registers a fresh result list before the native call; the poll
					// loop below reads whatever list getExcueteResult returns.
					new Thread(new Runnable() {
						@Override
						public void run() {
							TraceRouteTaskInfo.getInstance().addExcueteResult(new CopyOnWriteArrayList<String>());
							try {
								ThreadId = Thread.currentThread().getId()+ "";
								startTraceRoute(routeConfiguration, target_ip.trim());
							} catch (Exception e) {
								e.printStackTrace();
								businessProcess = "1120";//traceroute命令执行出错
								isTracing = false;
							}
						}
					}).start();
					
					int count = 0;
					sectionKpiStr = "0";
					// temList holds the lines already handled; removeAll drops them from the
					// shared list on each poll, so each line is counted once.
					List<String> temList = new ArrayList<String>();
					// Polls every 500 ms. The loop ends only when isTracing is cleared: by a "-1" or
					// "0" line, by a line containing "ok", by an exception in the worker, or by
					// stopTask.
					while (isTracing) {
						try {
							Thread.sleep(500);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (TraceRouteTaskInfo.getInstance().getExcueteResult() != null && TraceRouteTaskInfo.getInstance().getExcueteResult().size() > 0) {
							TraceRouteTaskInfo.getInstance().getExcueteResult().removeAll(temList);
							for (String res : new ArrayList<String>(TraceRouteTaskInfo.getInstance().getExcueteResult())) {
								count++;
								sectionKpiStr = count + "";
								if (res != null && !"".equals(res)) {
									setStatus(getLocalizedString("traceroute_back",res));// 添加返回结果到状态说明里
									temList.add(res);
									if(res.equals("-1")){
										businessProcess = "1110";
										isTracing = false;
										break;
									}
									// A "0" line marks failure and takes the target address from a
									// single ping.
									if (res.equals("0")) {
										reportInfo.setSuccess(false);
										reportInfo.setTarget_ip(obtainTargetIP(target_ip));
										resIP = "* * * *";
										timeout++;
										isTracing = false;
										break;
									} else {
										if (!res.contains("*")) {
											String[] TraceRouteIps = res.split("\\s");
											List<String> TraceRouteInfoList = new ArrayList<String>();
											for (String s : TraceRouteIps) {
												String str = s.trim();
												if (!"".equals(str)) {
													TraceRouteInfoList.add(str);
												}
											}
											if (TraceRouteInfoList.size() >= 2) {
												resIP = TraceRouteInfoList.get(1).trim();
											}
										} else {
											resIP = "* * * *";
											timeout++;
										}
									}
									if (resIP != null && !"".equals(resIP)) {
										TRChildList.add(resIP);
									}
									// Every non-empty line also becomes a detail row that carries
									// the current status codes.
									CreateReportInfo.addDetailReport(
											UtilsMethods.sdFormat.format(new Date()),
											routeConfiguration.getUrl().get(i),
											res, businessProcess, testProcess);
									if (res != null && res.contains("ok")) {
										res = res.split("\n")[0];
										String[] split = res.split(" ");
										for (int k = 0; k < split.length; k++) {
											if (split[k].length() > 5
													&& !split[k].contains("/")) {
												reportInfo.setTarget_ip(split[k]);
											}
										}
										successCount ++;
										reportInfo.setSuccess(true);
										if (null != nativeMethod) {
											isTracing = false;
											break;
										}
									}
								} else {
									// An empty or null line is recorded as an execution error, and
									// the polling goes on.
									businessProcess = "1120";//traceroute命令执行出错
									reportInfo.setSuccess(false);
									reportInfo.setTarget_ip(obtainTargetIP(target_ip));
								}
							}
						}
					}
					try{
					// Multiplies before dividing, so the rate is a whole percentage. The catch covers
					// repeat 0.
					result_successRate = successCount * 100 / routeConfiguration.getRepeat() + "%";
					}catch(Exception e){
						result_successRate = "0%";
					}
					// When no result line named an address, a single ping supplies one.
					if (reportInfo.getTarget_ip() == null
							|| "--".equals(reportInfo.getTarget_ip())) {
						reportInfo.setTarget_ip(obtainTargetIP(target_ip));
					}
					endTestTime = System.currentTimeMillis();
					// The "|result" suffix makes setStatus add the message without a timestamp.
					setStatus(getLocalizedString("result_of_route",routeConfiguration.getRepeat(), result_successRate, Ipurl, (endTestTime - startTestTime),routeConfiguration.getTimeOut()) + "|result");
					reportInfo.setTime(UtilsMethods.sdFormat.format(new Date()));
					reportInfo.setAddress(Ipurl);
					reportInfo.setJumpTimes(count);
					reportInfo.setDuration(endTestTime - startTestTime);
					reportInfo.setTarget_ips(TRChildList);
					reportInfo.setTimeOut(timeout*4);
					// E.g. "x$0$a$1$850(ms)" for entry x$0, address a, one success and 850 ms.
					finalKpiStr = routeConfiguration.getUrl().get(i) + "$" + Ipurl
							+ "$" + successCount + "$"
							+ (endTestTime - startTestTime) + "(ms)";
					CreateReportInfo.addSummaryReport(reportInfo, businessProcess,
							testProcess);

				} else {
					// The placeholder row has "--" fields and fixed codes and is added straight to
					// Constance.summaryReport with the "|summaryContent" suffix.
					Constance.summaryReport.add(UtilsMethods.sdFormat.format(new Date()) + ","
							+ target_ip + "," + "--" + "," + "--" + "," + "--"
							+ "," + "--" + "," + "--" + "," + "失败" + "," + "-330"
							+ "," + "200" + "," + "--" + "|summaryContent");
				}
			}
			// Also reached after a stop breaks the loop, so isTestFinish turns true in both cases.
			isFinish = true;
		}

		private String obtainTargetIP(String address) {
			String[] cmd = new String[] { "ping", "-c", "1", address.trim() };
			String result = "";
			Runtime runtime = Runtime.getRuntime();
			Process process = null;
			try {
				process = runtime.exec(cmd);
				BufferedReader read = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				result = read.readLine();
				result = result.substring(result.indexOf("(") + 1,
						result.indexOf(")")).trim();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (process != null) {
					process.destroy();
				}
			}
			return result;
		}
	}

	@Override
	public void stopTask() {
		TraceRouteTaskInfo.getInstance().clear();
		// isTestFinish stops the outer loop before its next target, and isTracing ends the current
		// poll loop.
		isTestFinish = true;
		flag = false;
		isTracing = false;
	}

	@Override
	public void stopTask(Object reasonType) {
		int type = (Integer) reasonType;
		if (type == 0) {
			businessProcess = "1171";
		} else {
			businessProcess = "1170";
		}
		TraceRouteTaskInfo.getInstance().clear();
		isTestFinish = true;
		flag = false;
		isTracing = false;
	}

	@Override
	public List<String> checkStatus2() {
		return status;
	}

	@Override
	public boolean isTestFinish() {
		return isFinish;
	}

	@Override
	public void teardown4test() {
		nativeMethod = null;
		status = null;
		tempDetailReport = null;
		tempSummaryReport = null;
		routeConfiguration = null;
		businessProcess = "";
		testProcess = "";
		sectionKpiStr = "";
		progressKpiStr = "";
		finalKpiStr = "";
		CreateReportInfo.reset();
	}

	@SuppressWarnings("unused")
	private TraceRouteParam parseParamBundle(Bundle bundle) {
		boolean isAutoTest = bundle.getBoolean("taskItemAutoTest");

		TraceRouteParam traceRouteParam = null;
		if (!isAutoTest) {
			traceRouteParam = parseParamForManual(bundle);
		}

		return traceRouteParam;
	}

	private TraceRouteParam parseParamForManual(Bundle bundle) {
		final Bundle taskItemBundle = bundle.getBundle("taskItemParam");
		TraceRouteParam traceRouteParam = new TraceRouteParam();
		String ipAddress = taskItemBundle.getString("ip");

		traceRouteParam.setIp(ipAddress);
		return traceRouteParam;
	}
	

	/**
	 * Created in setup4test and nulled in teardown4test; while it is set, an "ok" line ends the
	 * poll loop.
	 */
	private OTSCapacityNativeMethod nativeMethod = null;
	
	
	
	/**
	 * Runs on the worker thread and passes the command name, "-w" with the timeout, the host, the
	 * hop limit, the worker's ThreadId and the class loader from the bundle.
	 */
	private void startTraceRoute(final RouteConfiguration configuration,
			final String url) {
		nativeMethod.runT(traceRouteCommand, "-w", configuration.getTimeOut(), url,
				configuration.getMaxHop(),ThreadId,classLoader);
	}

	/** traceroute命令名称 */
	private final String traceRouteCommand = "traceroute";

	

	@Override
	public List<String> obtainDetailReportInfo() {

		List<String> obtainDetailReport = (List<String>) ((CopyOnWriteArrayList<String>) Constance.detailReport)
				.clone();

		for (int i = obtainDetailReport.size() - 1; i >= 0; i--) {
			if (tempDetailReport.contains(obtainDetailReport.get(i))) {

				Constance.detailReport.remove(i);

				obtainDetailReport.remove(i);

			}
		}
		tempDetailReport.clear();

		tempDetailReport.addAll(obtainDetailReport);

		return obtainDetailReport;
	}

	@Override
	public List<String> obtainSummaryReportInfo() {

		List<String> SumReport = (List<String>) ((CopyOnWriteArrayList<String>) Constance.summaryReport)
				.clone();

		for (int i = SumReport.size() - 1; i >= 0; i--) {
			if (tempSummaryReport.contains(SumReport.get(i))) {
				Constance.summaryReport.remove(i);

				SumReport.remove(i);

			}
		}

		tempSummaryReport.clear();

		tempSummaryReport.addAll(SumReport);

		return SumReport;

	}

	@Override
	public String obtainSectionKPI() {

		return sectionKpiStr;
	}

	@Override
	public String obtainFinalKPI() {
		return finalKpiStr;
	}

	@Override
	public String obtainProgressKPI() {
		return progressKpiStr;
	}

	private String getLocalizedString(String key, Object... in) {
		return LanguageManager.getInstance().getString(key, in);
	}
	private String getLocalizedString(String key) {
		return LanguageManager.getInstance().getString(key);
	}

	/**
	 * 添加状态说明
	 * 
	 * @param message
	 */
	private void setStatus(String message) {
		if (message.equals("") || message.contains("|result")
				|| message.endsWith("|progress")) {
			status.add(message);
		} else {
			message = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
					.format(System.currentTimeMillis())
					+ " " + message + "\n";
			status.add(message);
		}
	}

}
