/*
 * Background service that owns the XMPP push client. Its constructor creates a single-thread
 * executor and the TaskSubmitter and TaskTracker helpers that XmppManager uses. onCreate builds
 * the manager and both receivers, then registers the receivers from that executor. Connect and
 * disconnect requests are posted to the same executor, so they run in order alongside the
 * manager's own tasks. Settings are rebuilt on repeated start commands and on connectivity
 * changes. onDestroy unregisters the receivers and tears the connection down for good, which shuts
 * the executor.
 */
package cn.mr.ams.android.xmpp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.mr.ams.android.config.ServerAddress;
import cn.mr.ams.android.dto.common.PdaUserInfo;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class XmppNotifiService extends Service {

	XmppManager xmppManager;

	BroadcastReceiver connectReceiver;

	BroadcastReceiver notifiReceiver;

	/**
	 * Set by the first onStartCommand; every later start command forces a reconnect with fresh
	 * settings.
	 */
	private boolean isCreated =false ;

	private ExecutorService executorService;
	private TaskSubmitter taskSubmitter;
	private TaskTracker taskTracker;
	
	/**
	 * Fallback host passed to ServerAddress.host.
	 */
	private static final String ANDROID_PN_IP = "203.0.113.10" ;
	/**
	 * Port used when PREF_XMPP_PORT is not set in the system-config preferences.
	 */
	private static final int ANDROID_PN_PORT = 8081 ;
	/** 系统配置中的推送服务器端口(与服务器地址设置同用), 未设置时用ANDROID_PN_PORT */
	public static final String PREF_XMPP_PORT = "pref_xmpp_port" ;
	
	public XmppNotifiService() {
		super();
		// One worker thread, so every submitted runnable, including the manager's chained tasks,
		// runs alone and in submit order.
		this.executorService = Executors.newSingleThreadExecutor();
		this.taskSubmitter = new TaskSubmitter(this);
		this.taskTracker = new TaskTracker(this);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		XmppProperties properties = getXmppProperties();
		xmppManager = new XmppManager(this, properties);
		connectReceiver = new XmppConnectReceiver(this);
		notifiReceiver = new XmppNotifiReceiver();
		taskSubmitter.submit(new Runnable() {
			
			@Override
			public void run() {
				start();
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Later calls reload the properties, then queue a disconnect followed by a connect; the
		// executor runs them in that order.
		if(isCreated){
			updateXmppProperties();
			disconnect();
			connect();
		}else{
			isCreated = true ;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
	}
	
	/**
	 * Builds fresh settings on each call. When stored user info exists, the username is the user
	 * id as a string and the password is that string's MD5-Base64 digest from StringUtils;
	 * otherwise both are left unset. The host comes from ServerAddress, and the port from the
	 * system-config preferences.
	 */
	private XmppProperties getXmppProperties(){
		GlobalAmsApplication amsApp = (GlobalAmsApplication)getApplication() ;
		PdaUserInfo userInfo = amsApp.getAidDBHelper().getPdaUserInfo() ;
		XmppProperties properties = new XmppProperties() ;
		if(userInfo != null){
			String username = StringUtils.toString(userInfo.getUserId()) ;
			properties.setUsername(username);
			properties.setPassword(StringUtils.string2Md5Base64(username));
		}
		properties.setXmppHost(ServerAddress.host(this, ANDROID_PN_IP));
		properties.setXmppPort(getSharedPreferences(getString(R.string.pref_file_system_config), MODE_PRIVATE).getInt(PREF_XMPP_PORT, ANDROID_PN_PORT));
		return properties ;
	}
	
	/**
	 * Does nothing before onCreate has built the manager. Tasks that are already queued see the
	 * new values, because they call getProperties when they run.
	 */
	public void updateXmppProperties(){
		if(xmppManager != null)
		xmppManager.setProperties(getXmppProperties());
	}

	public void registerConnectReceiver() {
		IntentFilter filter = new IntentFilter();
		// This is the action string of ConnectivityManager.CONNECTIVITY_ACTION.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectReceiver, filter);
	}
	
	public void unregisterConnectReceiver(){
		unregisterReceiver(connectReceiver);
	}

	public void registerNotifiReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(XmppConstants.ACTION_SHOW_NOTIFICATION);
		filter.addAction(XmppConstants.ACTION_NOTIFICATION_CLICKED);
		filter.addAction(XmppConstants.ACTION_NOTIFICATION_CLEARED);
		registerReceiver(notifiReceiver, filter);
	}

	public void unregisterNotifiReceiver() {
		unregisterReceiver(notifiReceiver);
	}

	public void start() {

		registerConnectReceiver();
		registerNotifiReceiver();
	}

	/**
	 * The receivers are unregistered before the final disconnect, so no connectivity change can
	 * queue work on the executor while it shuts down.
	 */
	public void stop() {
		unregisterConnectReceiver();
		unregisterNotifiReceiver();
		xmppManager.disconnect(true);
	}
	
	/**
	 * Posting to the executor keeps this request ordered behind any disconnect queued just before
	 * it.
	 */
	public void connect() {
		taskSubmitter.submit(new Runnable() {
			
			@Override
			public void run() {
				xmppManager.connect();
			}
		});
	}
	
	public void disconnect() {
		taskSubmitter.submit(new Runnable() {
			
			@Override
			public void run() {
				xmppManager.disconnect(false);
			}
		});
	}
	public ExecutorService getExecutorService() {
		return executorService;
	}

	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public void setTaskSubmitter(TaskSubmitter taskSubmitter) {
		this.taskSubmitter = taskSubmitter;
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	public void setTaskTracker(TaskTracker taskTracker) {
		this.taskTracker = taskTracker;
	}

	public class TaskSubmitter {

		final XmppNotifiService notifiService;

		public TaskSubmitter(XmppNotifiService notifiService) {
			this.notifiService = notifiService;
		}

		/**
		 * Rejects a missing, shut-down or terminated executor and null tasks with XmppException;
		 * otherwise it returns the executor's Future.
		 */
		public Future<?> submit(Runnable task) {
			if (notifiService.getExecutorService() == null) {
				throw new XmppException("推送通知服务中线程池为空！");
			}

			if (notifiService.getExecutorService().isShutdown()) {
				throw new XmppException("推送通知服务中线程池关闭！");
			}

			if (notifiService.getExecutorService().isTerminated()) {
				throw new XmppException("推送通知服务中线程池终止！");
			}
			if (task == null) {
				throw new XmppException("要添加到推送通知服务中线程池的任务为空");
			}

			return notifiService.getExecutorService().submit(task);
		}

	}

	/**
	 * Counts tasks that XmppManager has submitted but not yet finished: addRunTask increases the
	 * count and runTask decreases it. Here the count is only logged.
	 */
	public class TaskTracker {

		final XmppNotifiService notifiService;

		int taskCount;

		public TaskTracker(XmppNotifiService notifiService) {
			this.notifiService = notifiService;
			this.taskCount = 0;
		}

		/**
		 * Locks and updates the service's current tracker from getTaskTracker, which is a
		 * different object from this one if setTaskTracker has replaced it.
		 */
		public void increase() {
			synchronized (notifiService.getTaskTracker()) {
				notifiService.getTaskTracker().taskCount++;
				LoggerUtils.d("thom","task increase count :"+notifiService.getTaskTracker().taskCount);
			}
		}

		public void decrease() {
			synchronized (notifiService.getTaskTracker()) {
				notifiService.getTaskTracker().taskCount--;
				LoggerUtils.d("thom","task decrease count :"+notifiService.getTaskTracker().taskCount);
			}
		}
	}

}
