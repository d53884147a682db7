/*
 * Runs the XMPP client lifecycle as a chain of tasks: connect, register, login and disconnect are
 * each wrapped in a Runnable and passed to addRunTask. addRunTask lets one task run on the
 * service's executor at a time and queues the rest in listRunTask. Every task ends by calling
 * runTask, which marks the manager idle and submits the next queued task, so a task that skipped
 * runTask would leave the queue waiting. The connection is a static field shared across instances.
 * A successful registration is saved in preferences by username, so later chains skip
 * RegisterTask, and after login, incoming notification IQs go to XmppNotifiPacketListener.
 */
package cn.mr.ams.android.xmpp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mr.ams.android.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.ProviderManager;

public class XmppManager {

	/** XMPP 协议用资源标识符 */
	public static final String XMPP_RESOURCE_NAME = "amspnclient";

	/**
	 * The owning service; it supplies the executor, the task helpers and the preferences.
	 */
	private XmppNotifiService mContext;

	/**
	 * Static, so it outlives this manager; only disconnect(true) sets it back to null.
	 */
	private static XMPPConnection connection;

	/**
	 * Future of the task currently running, or null when idle; it is changed only while holding
	 * listRunTask's lock.
	 */
	private Future<?> futureTask;
	
	private SharedPreferences sharedPreferences ;
	private XmppProperties properties;

	/**
	 * FIFO of tasks waiting for the running one to finish; it is also the lock that guards
	 * isRunning and futureTask.
	 */
	private List<Runnable> listRunTask;

	/**
	 * True from the moment a task is submitted until that task reaches runTask.
	 */
	private boolean isRunning = false;

	private PacketListener notifiPacketListener;
	private ConnectionListener connectionListener;
	
	private XmppNotifiService.TaskSubmitter taskSubmitter;
	private XmppNotifiService.TaskTracker taskTracker;

	public XmppManager(XmppNotifiService notifiService,
			final XmppProperties properties) {
		this.setContext(notifiService);
		notifiPacketListener = new XmppNotifiPacketListener(this);
		taskSubmitter = notifiService.getTaskSubmitter();
		taskTracker = notifiService.getTaskTracker();
		listRunTask = new ArrayList<Runnable>();
		setProperties(properties);
		// Private preferences file whose username entry records which account has already been
		// registered.
		sharedPreferences = mContext.getSharedPreferences(XmppConstants.XMPP_PERFERENCES_CONFIG, Context.MODE_PRIVATE) ;
	}

	/**
	 * Returns a 32-character hex string: the 36-character random UUID with its four hyphens
	 * removed.
	 */
	private String newRandomUUID() {
		String uuidRaw = UUID.randomUUID().toString();
		return uuidRaw.replaceAll("-", "");
	}

	/**
	 * Counts the task in the tracker first, then submits it at once only if nothing is queued or
	 * running; otherwise it is appended. Example: connect() on an idle manager submits ConnectTask
	 * immediately and queues RegisterTask and LoginTask behind it. If submit returns null, the
	 * count is taken back.
	 */
	public void addRunTask(Runnable task) {
		
		taskTracker.increase();
		synchronized (listRunTask) {
			if (listRunTask.isEmpty() && !isRunning) {
				isRunning = true;
				futureTask = taskSubmitter.submit(task);
				if (futureTask == null) {
					taskTracker.decrease();
				}
			} else {
				listRunTask.add(task);
			}
		}
	}

	/**
	 * Called as the last step of every task, on the executor thread: it marks the manager idle,
	 * pops the head of the queue and submits it. The final decrease accounts for the task that
	 * just finished. Exceptions from submit are printed and swallowed.
	 */
	public void runTask() {
		synchronized (listRunTask) {
			isRunning = false;
			futureTask = null;
			try {
				if (!listRunTask.isEmpty()) {
					Runnable runnable = listRunTask
							.get(0);
					listRunTask.remove(0);
					isRunning = true;
					futureTask = taskSubmitter.submit(runnable);
					if (futureTask == null) {
						taskTracker.decrease();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		taskTracker.decrease();
	}

	/**
	 * Builds the shared connection from the current properties if none exists, then connects if it
	 * is not already connected.
	 */
	public class ConnectTask implements Runnable {

		@Override
		public void run() {
			LoggerUtils.i("thom","connect task start");
			if (connection == null) {
				ConnectionConfiguration connConfig = new ConnectionConfiguration(
						getProperties().getXmppHost(), getProperties()
								.getXmppPort());
				// Requires TLS and turns SASL and compression off. Allowing reconnection lets
				// Smack's reconnection manager, loaded in the static block, restore a dropped
				// link.
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);
				connConfig.setReconnectionAllowed(true);
				connection = new XMPPConnection(connConfig);
			}

			if (!isConnected()) {
				LoggerUtils.i("thom","connect task exec");
				try {
					// connect
					LoggerUtils.d("thom","connect object："+connection.hashCode());
					connection.connect();
					// The provider is registered after each successful connect, so notification
					// elements in that namespace parse into XmppNotifiIQ.
					ProviderManager.getInstance().addIQProvider(
							XmppConstants.XMPP_NOTIFICATION_PROVIDER_NAME,
							XmppConstants.XMPP_NOTIFICATION_NAMESPACE,
							new XmppNotifiIQProvider());
					LoggerUtils.i("thom","connect task end");
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			runTask();
			LoggerUtils.i("thom","connect task rune");
		}

	}

	/**
	 * Unless the connection is already authenticated, logs in with the configured username and
	 * password and the fixed resource. It then attaches the connection listener, if one is set,
	 * and the notification listener, filtered to XmppNotifiIQ packets. Failures are printed and
	 * the chain continues.
	 */
	public class LoginTask implements Runnable {

		@Override
		public void run() {
			LoggerUtils.i("thom","login task start");
			if (!isAuthenticated()) {
				LoggerUtils.i("thom","login task exec");
				try {
					connection.login(getProperties().getUsername(),
							getProperties().getPassword(),
							XMPP_RESOURCE_NAME);
					if(connectionListener != null){
						connection.addConnectionListener(connectionListener);
					}

					PacketFilter packetFilter = new PacketTypeFilter(XmppNotifiIQ.class);
					connection.addPacketListener(notifiPacketListener, packetFilter);
				} catch (XMPPException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			runTask();
		}

	}

	/**
	 * Unless preferences already record this username, sends an in-band registration IQ of type
	 * SET with the username and password. A one-shot listener, matched on the registration's
	 * packet ID, removes itself when the reply arrives and records the username only on RESULT. An
	 * ERROR reply leaves nothing recorded, so the next chain tries again. runTask is called
	 * without waiting for the reply.
	 */
	public class RegisterTask implements Runnable {

		@Override
		public void run() {
			LoggerUtils.i("thom","register task start");
			if (!isRegistered(getProperties().getUsername())) {
				LoggerUtils.i("thom","register task exec");
				// the account doesn't exist on the server, create it now
				final Registration registration = new Registration();
				PacketFilter packetFilter = new AndFilter(new PacketIDFilter(
						registration.getPacketID()), new PacketTypeFilter(
						IQ.class));
				PacketListener packetListener = new PacketListener() {
					public void processPacket(Packet packet) {
						if (connection != null) {
							connection.removePacketListener(this);
						}
						if (packet instanceof IQ) {
							IQ response = (IQ) packet;
							if (response.getType() == IQ.Type.ERROR) {
								LoggerUtils.i("thom","regi response error");
							} else if (response.getType() == IQ.Type.RESULT) {
								LoggerUtils.i("thom","regi response result");
								setRegistered(getProperties().getUsername());
							}
						}
					}
				};
				try {
					// The listener is added before the packet is sent, so the reply cannot arrive
					// before anything is listening for it.
					connection.addPacketListener(packetListener, packetFilter);
					registration.setType(IQ.Type.SET);
					registration.setAttributes(new HashMap<String, String>());
					registration.getAttributes().put("username", getProperties()
							.getUsername());
					registration.getAttributes().put("password", getProperties()
							.getPassword());
					connection.sendPacket(registration);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			runTask();
		}
	}

	public void submitConnectTask() {
		addRunTask(new ConnectTask());
	}

	public void submitRegisterTask() {
		submitConnectTask();
		addRunTask(new RegisterTask());
	}

	/**
	 * Each submit method queues its prerequisites first, so submitLoginTask queues Connect, then
	 * Register, then Login.
	 */
	public void submitLoginTask() {
		submitRegisterTask();
		addRunTask(new LoginTask());
	}

	public void connect() {
		submitLoginTask();
	}

	/**
	 * With isExit, this closes and drops the shared connection at once on the caller's thread and
	 * shuts down the executor, so any later submit throws XmppException. Otherwise it queues a
	 * disconnect behind any pending tasks.
	 */
	public void disconnect(boolean isExit) {
		
		if(isExit){
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
			mContext.getExecutorService().shutdown();
		}else{
			terminateConnection();
		}
	}

	/**
	 * The queued task removes the notification listener before disconnecting. It keeps the
	 * connection object, so the next ConnectTask reconnects the same instance.
	 */
	private void terminateConnection() {
		addRunTask(new Runnable() {

			public void run() {
				if (isConnected()) {
					if (notifiPacketListener != null) {
						connection.removePacketListener(notifiPacketListener);
					}
					LoggerUtils.d("thom","disconnect object："+connection.hashCode());
					connection.disconnect();
				}
				runTask();
			}
		});
	}

	private boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/**
	 * Returns true only for a non-null username equal to the stored one; a null username always
	 * returns false.
	 */
	private boolean isRegistered(String username) {
		boolean ret = false ;
		if(username != null){
			String nameRegistered = sharedPreferences.getString(XmppConstants.XMPP_PERFERENCES_USERNAME, null) ;
			if(username.equals(nameRegistered)){
				ret = true ;
			}
		}
		return ret ;
	}

	/**
	 * commit writes synchronously, replacing any previously recorded name; the method always
	 * returns true.
	 */
	private boolean setRegistered(String username) {
		SharedPreferences.Editor editor = sharedPreferences.edit() ;
		editor.putString(XmppConstants.XMPP_PERFERENCES_USERNAME,username) ;
		editor.commit() ;
		return true ;
	}

	private boolean isAuthenticated() {
		return (connection != null) && connection.isConnected()
				&& connection.isAuthenticated();
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(XmppNotifiService mContext) {
		this.mContext = mContext;
	}

	public XmppProperties getProperties() {
		return properties;
	}

	public void setProperties(XmppProperties properties) {
		this.properties = properties;
	}


	static {

		// Loading ReconnectionManager by name runs its static initialiser, which hooks Smack's
		// automatic reconnection into connections created afterwards.
		try {
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
