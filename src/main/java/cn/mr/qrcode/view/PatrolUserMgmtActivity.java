/*
 * Lets the user bind the current app account to an operator from a web service, remove that
 * binding, or go on to scanning. On start, the bound operator and account id are read from
 * QRCodeUtil's static fields and shown in the form, and a background task loads the operator list
 * into the autocomplete box. The bind and unbind buttons check input on the UI thread, then run an
 * AsyncTask whose background step calls the service, parses the JSON with Gson, and leaves the
 * outcome in the shared fields message and assocOperator. Results reach the screen through
 * mHandler message codes, which show an alert or toast or redraw the form. Each redraw writes the
 * bound operator back to QRCodeUtil.operator.
 */
package cn.mr.qrcode.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.model.Operator;
import cn.mr.qrcode.model.result.SetResult;
import cn.mr.qrcode.model.result.SingleResult;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.utils.QRCodeUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PatrolUserMgmtActivity extends BaseRealLightActivity implements View.OnClickListener {
	/**
	 * Message codes for mHandler. Bind and unbind results that may change the binding use
	 * REFRESH_VIEW and NOBIND_VIEW, plain failures use the MSG codes, and caught exceptions use
	 * REFRESH_SYSTEM.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int REFRESH_MSG = 1;
	private static final int REFRESH_JSON = 2;
	private static final int REFRESH_SYSTEM = 3;
	private static final int NOBIND_VIEW = 4;
	private static final int NOBIND_MSG1 = 5;
	private static final int NOBIND_MSG2 = 6;
	private EditText username;
	private EditText fullname;
	private EditText description;
	private EditText domain;
	private EditText phonenumber;
	private EditText email;
	private Button binding;
	private Button nobinding;
	private Button startapp;
	private Operator assocOperator;
	private AutoCompleteTextView search;
	private EditText pwd;
	/**
	 * Starts empty and is set from the password field just before a bind. It is sent as the third
	 * argument of the bind request.
	 */
	private String password="";
	
	private String amsUserId;
	private List<Operator> users;
	/**
	 * The background bind and unbind steps write this before sending a handler message, and
	 * mHandler reads it on the UI thread to fill the alert.
	 */
	private String message;
	/**
	 * The operator picked in onClick whose name equals the typed text. Its id becomes the first
	 * argument of the bind request.
	 */
	private Operator toOperator;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages run on
	 * the main looper. This is what lets background steps trigger view updates and dialogs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// REFRESH_VIEW alerts first and then redraws, while NOBIND_VIEW redraws first and then
			// alerts.
			if (msg.what == REFRESH_VIEW) {
				alert(message);
				initUserView(assocOperator);
			} else if (msg.what == REFRESH_MSG) {
				alert(message);
			} else if (msg.what == REFRESH_JSON) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_parse_data), Toast.LENGTH_SHORT).show();
			} else if (msg.what == REFRESH_SYSTEM) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
			} else if (msg.what == NOBIND_VIEW) {
				initUserView(assocOperator);
				alert(message);
			}else if (msg.what == NOBIND_MSG1) {
				alert(message);
			}else if (msg.what == NOBIND_MSG2) {
				alert(message);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patrol_user_mgmt);
		ProcessManager.activityList.add(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		// Must run after initView, because initUserView writes into the text fields that initView
		// looks up.
		initData();
	}

	private void initView() {
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.zxing_title_patrol_user_mgmt));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			@Override
			public void eventOccured(int id) {
				clickTitleAction(id);
			}
		});
		username = (EditText) findViewById(R.id.et_patrol_user_mgmt_username);
		fullname = (EditText) findViewById(R.id.et_patrol_user_mgmt_fullname);
		description = (EditText) findViewById(R.id.et_patrol_user_mgmt_description);
		domain = (EditText) findViewById(R.id.et_patrol_user_mgmt_domain);
		phonenumber = (EditText) findViewById(R.id.et_patrol_user_mgmt_phone_number);
		email = (EditText) findViewById(R.id.et_patrol_user_mgmt_email);
		binding = (Button) findViewById(R.id.bt_patrol_user_mgmt_bind);
		nobinding = (Button) findViewById(R.id.bt_patrol_user_mgmt_unbind);
		startapp = (Button) findViewById(R.id.bt_patrol_user_mgmt_start_patrol);
		search = (AutoCompleteTextView) findViewById(R.id.actv_patrol_user_mgmt_operatorselector);
		pwd=(EditText)findViewById(R.id.et_patrol_user_mgmt_operatorpassword);
		binding.setOnClickListener(this);
		nobinding.setOnClickListener(this);
		startapp.setOnClickListener(this);
	}

	private void initData() {
		// The current binding and account id come from QRCodeUtil's static fields, so they persist
		// for as long as QRCodeUtil's static state is kept.
		assocOperator = QRCodeUtil.operator;
		amsUserId = QRCodeUtil.amsUserId;
		initUserView(assocOperator);
		refreshView();
	}

	/**
	 * Runs on the AsyncTask worker thread. If the call throws or the reply is empty or
	 * unsuccessful, users keeps its previous value, which is null the first time.
	 */
	private void initUsers() {
		String response = null;
		try {
			WebService webservice = new WebService("resOperatorByName", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			webservice.addRequestProp("arg0", "");
			response = webservice.getResponse("QRCode");
			LoggerUtils.v("用户管理=》用户列表：", response);
		} catch (Exception e) {
			e.printStackTrace();
			// After the toast request, response is still null, so parsing below is skipped.
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
		}
		if (response != null && response.length() > 0) {
			Gson gson = new Gson();
			SetResult<Operator> sr = gson.fromJson(response, new TypeToken<SetResult<Operator>>() {
			}.getType());
			if (sr.isSuccess()) {
				Set<Operator> ops = sr.getData();
				// Copies the returned set into a list for the adapter, so the dropdown order
				// follows the set's iteration order.
				users = new ArrayList<Operator>();
				users.addAll(ops);
			}
		}
	}

	/**
	 * When there are no users, no adapter is set and the autocomplete box offers no suggestions.
	 * ArrayAdapter shows each Operator through its toString.
	 */
	private void initList() {
		if (users != null && users.size() > 0) {
			ArrayAdapter<Operator> adapter = new ArrayAdapter<Operator>(this, android.R.layout.simple_dropdown_item_1line, users);
			search.setAdapter(adapter);
		}
	}

	/**
	 * The service call runs off the UI thread. initList runs in onPostExecute on the UI thread
	 * because it touches the view.
	 */
	private void refreshView() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PatrolUserMgmtActivity.this);
				baseDialog.setMessage("正在访问数据");
				baseDialog.show();
				super.onPreExecute();
			};

			protected String doInBackground(Object... params) {
				initUsers();
				return "";
			}

			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				initList();
			}
		};
		refreshTask.execute();
	}

	/**
	 * Decides by the field assocOperator; every caller in this class passes that same field.
	 * Clearing also sets QRCodeUtil.operator to null, and filling publishes the operator there.
	 */
	void initUserView(Operator operator) {
		if (assocOperator == null) {
			username.setText("");
			fullname.setText("");
			description.setText("");
			domain.setText("");
			phonenumber.setText("");
			email.setText("");
			QRCodeUtil.operator = null;
		} else {
			username.setText(operator.getName());
			fullname.setText(operator.getFullname());
			description.setText(operator.getDescription());
			domain.setText(operator.getDomain_());
			phonenumber.setText(operator.getContact());
			email.setText(operator.getEmail());
			QRCodeUtil.operator = operator;
		}
	}

	/**
	 * A null result means initBind has already reported the failure itself. Any other result sends
	 * REFRESH_VIEW, which alerts the server's message and redraws the form.
	 */
	private void refreshBind() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PatrolUserMgmtActivity.this);
				baseDialog.setMessage("正在绑定用户...");
				baseDialog.show();
				super.onPreExecute();
			};

			protected String doInBackground(Object... params) {
				return initBind();
			}

			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				if (info != null) {
					mHandler.sendEmptyMessage(REFRESH_VIEW);
				}
			}
		};
		refreshTask.execute();
	}

	/**
	 * Returns null on a null reply or an exception, and "" for any parsed reply, successful or
	 * not. On an unsuccessful reply assocOperator stays null, since onClick only binds when
	 * unbound, so the redraw leaves the form empty while the alert shows the server's message.
	 */
	private String initBind() {
		WebService webservice = new WebService("createBoundRelation", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
		try {
			// The id is turned into a string by concatenation with "" because request properties
			// are passed as strings.
			webservice.addRequestProp("arg0", toOperator.getId() + "");
			webservice.addRequestProp("arg1", amsUserId);
			webservice.addRequestProp("arg2", password);
			String assocResponse = webservice.getResponse("QRCode");
			if (assocResponse == null) {
				message = "保存关系失败！";
				mHandler.sendEmptyMessage(REFRESH_MSG);
				return null;
			} else {
				Gson gson = new Gson();
				SingleResult<Operator> singleResult = gson.fromJson(assocResponse, new TypeToken<SingleResult<Operator>>() {
				}.getType());
				if (singleResult.isSuccess()) {
					assocOperator = singleResult.getData();
				}
				// Taken from the reply whether or not it succeeded, so the user sees the server's
				// own reason.
				message = singleResult.getMessage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
			return null;
		}
		return "";
	}

	/**
	 * Same flow as refreshBind. A non-null result sends NOBIND_VIEW, which redraws the form before
	 * alerting.
	 */
	private void refreshNoBind() {
		AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
			protected void onPreExecute() {
				baseDialog = new ProgressDialog(PatrolUserMgmtActivity.this);
				baseDialog.setMessage("正在解除绑定用户...");
				baseDialog.show();
				super.onPreExecute();
			};

			protected String doInBackground(Object... params) {
				return initNoBind();
			}

			protected void onPostExecute(String info) {
				super.onPostExecute(info);
				if (baseDialog != null && baseDialog.isShowing()) {
					baseDialog.dismiss();
				}
				if (info != null) {
					mHandler.sendEmptyMessage(NOBIND_VIEW);
				}
			}
		};
		refreshTask.execute();
	}

	/**
	 * An empty or null reply is reported with NOBIND_MSG1, and a reply Gson turns into no object
	 * is reported with NOBIND_MSG2. Both return null so no redraw follows.
	 */
	private String initNoBind() {
		try {
			WebService ws = new WebService("relieveBoundRelation", "http://203.0.113.10/GuanXianWSIFC/services/QRCodeService?wsdl");
			ws.addRequestProp("arg0", assocOperator.getId() + "");
			ws.addRequestProp("arg1", amsUserId);
			String deleteResponse = ws.getResponse("QRCode");
			if (deleteResponse == null || deleteResponse.length() == 0) {
				message = "删除失败，请联系系统管理员！";
				mHandler.sendEmptyMessage(NOBIND_MSG1);
				return null;
			} else {
				Gson gson = new Gson();
				SingleResult<Operator> result = gson.fromJson(deleteResponse, new TypeToken<SingleResult<Operator>>() {
				}.getType());
				if (result == null) {
					message = "删除失败，请联系系统管理员！";
					mHandler.sendEmptyMessage(NOBIND_MSG2);
					return null;
				} else {
					if (result.isSuccess()) {
						if (assocOperator != null) {
							// Clearing the field marks the account as unbound. The later
							// NOBIND_VIEW redraw then empties the form and clears
							// QRCodeUtil.operator.
							assocOperator = null;
						}
					}
					message = result.getMessage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(REFRESH_SYSTEM);
			return null;
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// Binding requires, in this order: no current binding, non-blank typed text, an exact name
		// match in users, and a non-blank password. The blank check trims, but the match does not,
		// so "alice " with a trailing space passes the first check and then finds no operator
		// named "alice".
		switch (v.getId()) {
		case R.id.bt_patrol_user_mgmt_bind:
			if (assocOperator != null) {
				alert("已绑定，如需更换请先解绑！");
			} else {
				String inputUsername = search.getText().toString();
				if (inputUsername == null || inputUsername.trim().equals("")) {
					alert("请先选择需要绑定的用户！");
				} else {
					// Reset so a match from an earlier click is not reused when the new text
					// matches nothing.
					toOperator = null;
					if (users != null) {
						for (Operator o : users) {
							if (o.getName().equals(inputUsername)) {
								toOperator = o;
								break;
							}
						}
					}
					if (toOperator == null) {
						alert("未检索到您键入的用户！");
					} else {
						password=pwd.getText().toString();
						if(password==null || password.trim().equals("")){
							alert("请输入所选择用户的密码！");
						}else {
							refreshBind();
						}
					}
				}
			}
			break;
		case R.id.bt_patrol_user_mgmt_unbind:
			if (assocOperator == null) {
				alert("不存在绑定的用户！");
			} else {
				refreshNoBind();
			}
			break;
		// When bound, the scanner opens and this screen finishes. When unbound, a dialog lets the
		// user still open the scanner.
		case R.id.bt_patrol_user_mgmt_start_patrol:
			if (assocOperator == null) {
				alertAndOpenScan("用户未绑定，巡检时不能进行资源关联操作！");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ScanQrcodeActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * OK opens the scanner without finishing this activity, so going back returns here. Cancel
	 * only closes the dialog. The parameter hides the message field.
	 */
	protected void alertAndOpenScan(String message) {
		new AlertDialog.Builder(this).setTitle(getText(R.string.label_alert)).setMessage(message).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(PatrolUserMgmtActivity.this, ScanQrcodeActivity.class);
				startActivity(intent);
			}
		}).setNeutralButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
}
