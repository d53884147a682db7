/*
 * Lets the user change app settings, each saved at once to one private SharedPreferences file.
 * initData reads the stored values with their defaults, initView puts the spinners and
 * switch-style toggles into those states, and only then does initListener attach the listeners
 * that write changes back. Each switch is a ToggleButton with an ImageButton thumb that
 * setButtonLocation moves to one side. Picking automatic account login is refused unless a login
 * name and password are already stored, and the alert override then offers to reset the login type
 * and open the login screen. Turning message forwarding on starts XmppNotifiService if it is not
 * already running.
 */
package cn.mr.ams.android.view.system;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.mr.ams.android.config.SystemConstant;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.widget.CustomSpinner;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.ams.android.xmpp.XmppNotifiService;

import java.util.List;

public class SystemConfigActivity extends BaseAmsActivity {
	private CustomSpinner mSpLoginType;
	private CustomSpinner mSpNetWorkAlertType;
	private CustomSpinner mSpMessageShowType;
	private ToggleButton mToggleCellGps;
	private ToggleButton mToggleMessageForwardType;
	private ImageButton mImageBtnCellGps;
	private ImageButton mImageBtnMessageForwardType;
	private LinearLayout layoutCellGps;
	private LinearLayout layoutMessageShowType;
	/**
	 * Spinner positions are stored and restored as raw ints, so the order of each spinner's
	 * entries must match the stored values and the SystemConstant login-type codes.
	 */
	private int loginTypePosition;
	private boolean isGetCell;
	private int networkAlertTypePosition;
	private boolean isMessageForward;
	private int messageShowTypePosition;
	/**
	 * Opened in initData; every listener and the alert dialog read and write through it, so
	 * initData must run first.
	 */
	SharedPreferences sharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_config);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initData();
		initView();
		initListener();
	}

	private void initData() {
		sharedPref = getSharedPreferences(
				getString(R.string.pref_file_system_config),
				Context.MODE_PRIVATE);
		// Defaults when a key was never saved: account login, cell GPS off, alert type 0,
		// forwarding on, message show type 2.
		loginTypePosition = sharedPref.getInt(
				getString(R.string.pref_login_type), SystemConstant.LOGINTYPE_ACCOUNT);
		isGetCell = sharedPref.getBoolean(
				getString(R.string.pref_get_cellgps), false);
		networkAlertTypePosition = sharedPref.getInt(
				getString(R.string.pref_network_alert_type), 0);
		isMessageForward = sharedPref.getBoolean(
				getString(R.string.pref_msgaccept_switcher), true);
		messageShowTypePosition = sharedPref.getInt(
				getString(R.string.pref_message_show_type), 2);
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.system_config));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		layoutCellGps = (LinearLayout) findViewById(R.id.linear_system_config_getcellgps);
		layoutMessageShowType = (LinearLayout) findViewById(R.id.linear_system_config_message_show_type);
		// Only the visible case is set here; otherwise the row keeps the visibility it has in the
		// layout.
		if (isMessageForward) {
			layoutMessageShowType.setVisibility(View.VISIBLE);
		}
		SystemParams sysParams = globalAmsApp.getAidDBHelper()
				.getSystemParams();
		// The cell GPS row is hidden when the line inspection permission is set and shown
		// otherwise.
		if (sysParams.isLineInspPerm()) {
			layoutCellGps.setVisibility(View.GONE);
		} else {
			layoutCellGps.setVisibility(View.VISIBLE);
		}
		mSpLoginType = (CustomSpinner) findViewById(R.id.spinner_system_config_logintype);
		mSpNetWorkAlertType = (CustomSpinner) findViewById(R.id.spinner_system_config_network_alert_type);
		mSpMessageShowType = (CustomSpinner) findViewById(R.id.spinner_system_config_message_show_type);
		mToggleCellGps = (ToggleButton) findViewById(R.id.toggle_system_config_getcellgps);
		mToggleMessageForwardType = (ToggleButton) findViewById(R.id.toggle_system_config_message_forward_type);
		mImageBtnCellGps = (ImageButton) findViewById(R.id.imageBtn_system_config_getcellgps);
		mImageBtnMessageForwardType = (ImageButton) findViewById(R.id.imageBtn_system_config_message_forward_type);
		// These setters run before initListener, so restoring saved state writes nothing back and
		// plays no animation.
		mSpLoginType.setSelection(loginTypePosition);
		setButtonLocation(mToggleCellGps, mImageBtnCellGps, isGetCell);
		setButtonLocation(mToggleMessageForwardType,
				mImageBtnMessageForwardType, isMessageForward);
		mSpNetWorkAlertType.setSelection(networkAlertTypePosition);
		mSpMessageShowType.setSelection(messageShowTypePosition);
	}

	private void initListener() {
		headerTitleBar
				.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
					public void eventOccured(int id) {
						clickTitleAction(id);
					}
				});
		mSpLoginType
				.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
					public void onItemClick(String condition, int position) {
						SharedPreferences.Editor editor = sharedPref.edit();
						// Only the auto-login position needs stored credentials; any other
						// position is saved straight away.
						if (position == SystemConstant.LOGINTYPE_ACCOUNT_AUTO) {
							String loginname = sharedPref.getString(
									getString(R.string.pref_loginname), "");
							String passwd = sharedPref.getString(
									getString(R.string.pref_password), "");
							// If either the stored name or password is blank, nothing is saved and
							// the alert offers to go to login; the spinner keeps the new pick
							// until Cancel restores it.
							if (StringUtils.isBlank(loginname)
									|| StringUtils.isBlank(passwd)) {
								alert(getString(R.string.msg_sysparams_config_err));
							} else {
								editor.putInt(
										getString(R.string.pref_login_type),
										position);
								editor.commit();
								shortMessage(getString(R.string.msg_sysparams_config_success));
							}
						} else {
							editor.putInt(getString(R.string.pref_login_type),
									position);
							editor.commit();
							shortMessage(getString(R.string.msg_sysparams_config_success));
						}
					}
				});
		mToggleCellGps
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The new state is committed first; setButtonLocation then calls
						// setChecked with the value already held, which does not fire this
						// listener again.
						sharedPref.edit()
								.putBoolean(
										getString(R.string.pref_get_cellgps),
										isChecked).commit();
						setButtonLocation(mToggleCellGps, mImageBtnCellGps,
								isChecked);
						// Density turns 35 dp into pixels; at density 2.0 the thumb starts 69.5 px
						// to the left when turned on, or 70.5 px to the right when turned off, and
						// slides to its new place in 100 ms.
						float scale = getApplicationContext().getResources()
								.getDisplayMetrics().density;
						if (isChecked) {
							TranslateAnimation animation = new TranslateAnimation(
									-35 * scale + 0.5f, 0, 0, 0);
							animation.setDuration(100);
							mImageBtnCellGps.setAnimation(animation);
						} else {
							TranslateAnimation animation = new TranslateAnimation(
									35 * scale + 0.5f, 0, 0, 0);
							animation.setDuration(100);
							mImageBtnCellGps.setAnimation(animation);
						}
					}
				});
		mSpNetWorkAlertType
				.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
					@Override
					public void onItemClick(String condition, int position) {
						sharedPref
								.edit()
								.putInt(getString(R.string.pref_network_alert_type),
										position).commit();
					}
				});

		mToggleMessageForwardType
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						sharedPref
								.edit()
								.putBoolean(
										getString(R.string.pref_msgaccept_switcher),
										isChecked).commit();
						setButtonLocation(mToggleMessageForwardType,
								mImageBtnMessageForwardType, isChecked);
						float scale = getApplicationContext().getResources()
								.getDisplayMetrics().density;
						if (isChecked) {
							TranslateAnimation animation = new TranslateAnimation(
									-35 * scale + 0.5f, 0, 0, 0);
							animation.setDuration(100);
							mImageBtnMessageForwardType
									.setAnimation(animation);
						} else {
							TranslateAnimation animation = new TranslateAnimation(
									35 * scale + 0.5f, 0, 0, 0);
							animation.setDuration(100);
							mImageBtnMessageForwardType
									.setAnimation(animation);
						}
						// Turning on also starts the notification service if it is not running and
						// shows the message display row; turning off only hides that row.
						if (isChecked) {
							if (!isXmppNotifiServiceRunning()) {
								Intent intent = new Intent(
										getApplicationContext(),
										XmppNotifiService.class);
								startService(intent);
							}
							layoutMessageShowType.setVisibility(View.VISIBLE);
						} else {
							layoutMessageShowType.setVisibility(View.GONE);
						}
					}
				});
		mSpMessageShowType
				.setOnSpinnerItemClickListener(new CustomSpinner.OnSpinnerItemClickListener() {
					@Override
					public void onItemClick(String condition, int position) {
						sharedPref.edit()
								.putInt(getString(R.string.pref_message_show_type),
										position).commit();
					}
				});

		// The thumb consumes every touch event and toggles on finger-up, which runs the toggle's
		// listener, so tapping the thumb saves the setting the same way as tapping the toggle.
		mImageBtnCellGps.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					mToggleCellGps.toggle();
				}
				return true;
			}
		});
		mImageBtnMessageForwardType.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							mToggleMessageForwardType.toggle();
						}
						return true;
					}
				});
	}

	/**
	 * Compares class names against at most 30 services reported by the system; returns false when
	 * no match is found among them.
	 */
	private boolean isXmppNotifiServiceRunning() {
		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceList = manager
				.getRunningServices(30);
		for (int i = 0; i < runningServiceList.size(); i++) {
			if (runningServiceList.get(i).service.getClassName().toString()
					.equals("cn.mr.ams.android.xmpp.XmppNotifiService")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the checked state, then moves the thumb by adding edge rules to the ImageButton's
	 * existing RelativeLayout params and reapplying them; the toggle's text gravity is set to the
	 * side opposite the thumb. The toggle's id is chosen by comparing the ImageButton with
	 * mImageBtnCellGps, so any other button is treated as the forwarding thumb.
	 */
	private void setButtonLocation(ToggleButton toggleButton,
			ImageButton imageButton, boolean isChecked) {
		toggleButton.setChecked(isChecked);
		android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageButton
				.getLayoutParams();
		// Checked: the thumb's right edge aligns with the toggle's right edge and the text moves
		// left.
		if (isChecked) {
			if (imageButton == mImageBtnCellGps) {
				params.addRule(RelativeLayout.ALIGN_RIGHT,
						R.id.toggle_system_config_getcellgps);
			} else {
				params.addRule(RelativeLayout.ALIGN_RIGHT,
						R.id.toggle_system_config_message_forward_type);
			}
			params.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			imageButton.setLayoutParams(params);
			imageButton.setImageResource(R.drawable.progress_thumb_new);
			toggleButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			if (imageButton == mImageBtnCellGps) {
				params.addRule(RelativeLayout.ALIGN_LEFT,
						R.id.toggle_system_config_getcellgps);
			} else {
				params.addRule(RelativeLayout.ALIGN_LEFT,
						R.id.toggle_system_config_message_forward_type);
			}
			params.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			imageButton.setLayoutParams(params);
			imageButton.setImageResource(R.drawable.progress_thumb_new);
			toggleButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}

	/**
	 * OK resets the stored login type to 0 and replaces this screen with the login screen. Cancel
	 * puts the spinner back to the currently stored login type.
	 */
	@Override
	public void alert(String message) {
		new AlertDialog.Builder(SystemConfigActivity.this)
				.setTitle(getText(R.string.label_alert))
				.setMessage(message)
				.setPositiveButton(R.string.label_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The commit happens before the login screen starts, so the reset
								// value is already stored when it opens.
								sharedPref
										.edit()
										.putInt(getString(R.string.pref_login_type),
												SystemConstant.LOGINTYPE_ACCOUNT).commit();
								Intent intent = new Intent();
								intent.setClass(SystemConfigActivity.this,
										LoginActivity.class);
								startActivity(intent);
								// Finishing removes this screen, so Back from the login screen
								// does not return here.
								finish();
							}
						})
				.setNegativeButton(R.string.label_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Rereads the stored type, which Cancel leaves unchanged, so the
								// spinner goes back to what was last saved.
								mSpLoginType.setSelection(sharedPref.getInt(
										getString(R.string.pref_login_type), SystemConstant.LOGINTYPE_ACCOUNT));
							}
						}).create().show();
	}
}
