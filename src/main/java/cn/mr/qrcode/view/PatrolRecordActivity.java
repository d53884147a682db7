/*
 * Lists patrol tasks fetched from the listAcceptAndAcceptedAndFinishedTask web service and opens a
 * task's handling screen when one is tapped. refreshView runs from onCreate and onRestart. An
 * AsyncTask shows a progress dialog, and getData sends a JSON request for the intent's dataId and
 * stores the result in phs. onPostExecute then posts REFRESH_VIEW, and mHandler rebuilds the list
 * on the UI thread. Tapping a row copies that task's fields into the shared application object,
 * then starts PatrolTaskMgmtActivity.
 */
package cn.mr.qrcode.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.dto.PdaRequest;
import cn.mr.ams.android.dto.PdaResponse;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.GlobalVariableApplication;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.model.PdaPatrolPointDto;
import cn.mr.qrcode.remote.WebService;
import cn.mr.qrcode.service.QRCodeService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PatrolRecordActivity extends BaseRealLightActivity {
    /**
     * Message codes for mHandler: rebuild the list, show the fetch-failure toast, or show the
     * no-task toast.
     */
    private static final int REFRESH_VIEW = 0;
    private static final int REFRESH_ERROR = 1;
    private static final int REFRESH_NULL = 2;
    
    /**
     * Tasks from the last non-empty response; null before one arrives or after an empty one. List
     * positions index into it.
     */
    private List<PdaTaskDto> phs = null;
    private ListView listView;
    /**
     * Read from the "dataId" intent extra and sent as the request's dataId.
     */
    private long ojjxId;
    private GlobalVariableApplication LVApplication;
    /**
     * Created on the UI thread during construction, so messages sent from doInBackground are
     * handled on that thread. On a failure, getData's message is queued before onPostExecute's
     * REFRESH_VIEW, so the toast comes first and the list is rebuilt after it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_VIEW) {
                initList();
            } else if (msg.what == REFRESH_ERROR) {
                Toast.makeText(getApplicationContext(), getString(R.string.patrol_text_gettaskfail),Toast.LENGTH_SHORT).show();
            } else if (msg.what == REFRESH_NULL) {
            	Toast.makeText(getApplicationContext(), getString(R.string.zxing_patrol_record_no_optical_across_patrol_task),Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_patrol_record);
            ProcessManager.activityList.add(this);
            LVApplication = (GlobalVariableApplication) getApplication();
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            ojjxId = b.getLong("dataId");
            this.headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
            this.headerTitleBar.setRightMenuVisible(View.INVISIBLE);
            this.headerTitleBar.setTitle(this.getString(R.string.zxing_title_patrol_record));
            this.headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
                @Override
                public void eventOccured(int eventType) {
                    clickTitleAction(eventType);
                }
            });
            listView = (ListView) findViewById(R.id.lv_patrol_record);
            // Starts the first load; the ListView has no adapter until REFRESH_VIEW is handled.
            refreshView();
        } catch (Exception e) {
            e.printStackTrace();
            shortToast(getString(R.string.msg_exception_system));
        }
    }

    @Override
    protected void onRestart() {
        try {
            // Reloads the tasks each time the activity comes back after being stopped, so the list
            // shows the server's current state.
            refreshView();
            super.onRestart();
        } catch (Exception e) {
            e.printStackTrace();
            shortToast(getString(R.string.msg_exception_system));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // A load still running when the activity stops can leave the progress dialog showing;
            // it is dismissed here.
            if (baseDialog != null && baseDialog.isShowing()) {
                baseDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a task's finishType to the status stored for the next screen: 3 gives 6, and any other
     * value, e.g. 1, gives 4.
     */
    private int adjustTaskStatus(PdaTaskDto t) {
        int retValue = 0;
        if (t.getFinishType() == 3) {
            retValue = 6;
        } else {
            retValue = 4;
        }
        return retValue;
    }

    private void refreshView() {
        AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {
            @Override
            protected void onPreExecute() {
                // Each refresh puts a new ProgressDialog in baseDialog, which onStop also
                // dismisses.
                baseDialog = new ProgressDialog(PatrolRecordActivity.this);
                baseDialog.setMessage(getString(R.string.zxing_patrol_record_loading_optical_across_patrol_task));
                baseDialog.show();
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Object... params) {
                return getData(new QRCodeService());
            }

            @Override
            protected void onPostExecute(String info) {
                super.onPostExecute(info);
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                // Posted on every outcome, so after an error or an empty response the list is
                // rebuilt from whatever phs then holds; PatrolRecordAdapter shows no rows for
                // null.
                mHandler.sendEmptyMessage(REFRESH_VIEW);
            }
        };
        refreshTask.execute();
    }

    /**
     * Runs on the background thread. It clears phs on an empty response and replaces it on a
     * non-empty one, so on an error the previous list, or null, stays. The returned string is unused.
     */
    private String getData(QRCodeService service) {
        // 拉取数据
        try {
        	PdaPatrolPointDto pppd = new PdaPatrolPointDto();
        	// The same category 3 and specifity 4 go with every request.
        	pppd.setCategory(Long.valueOf("3"));
        	pppd.setSpecifity(4);
           
        	pppd.setDataId(ojjxId);
        	
        	PdaRequest<PdaPatrolPointDto> r = new PdaRequest<PdaPatrolPointDto>();
        	r.setUserFlag(globalAmsApp.getUserFlag());
        	r.setData(pppd);
        	
        	Gson gson = new Gson();
        	
        	WebService webservice = new WebService("listAcceptAndAcceptedAndFinishedTask");
        	// The whole request is serialized to JSON and sent as the single argument arg0.
        	webservice.addRequestProp("arg0", gson.toJson(r));
            String resp = webservice.getResponse().toString();
        	PdaResponse<List<PdaTaskDto>> response = new PdaResponse<List<PdaTaskDto>>();
        	Gson gn = new Gson();
        	 // The TypeToken keeps the generic List<PdaTaskDto> type, so Gson builds PdaTaskDto
        	 // elements rather than untyped maps.
        	 response = gn.fromJson(resp, new TypeToken<PdaResponse<List<PdaTaskDto>>>() {}.getType());
        	// A null or empty data list clears phs and jumps to the InvalidParamException handler,
        	// which posts REFRESH_NULL.
        	if (response.getData()== null || response.getData().isEmpty() || response.getData().size() == 0 ) {
                phs = null;
                throw new InvalidParamException("");
            }
        	else {
        		phs = response.getData();
        	}


        } catch (InvalidParamException e) {
            mHandler.sendEmptyMessage(REFRESH_NULL);
        } catch (Exception e) {
            // Any other failure, such as a network error or a reply Gson cannot parse, is logged
            // under the tag BaseStaPatrol and reported with REFRESH_ERROR.
            Log.e("BaseStaPatrol", e.getMessage() + "");
            mHandler.sendEmptyMessage(REFRESH_ERROR);
        }
        return "";
    }

    private void initList() {
        // Each refresh installs a new adapter and click listener, replacing the previous ones.
        PatrolRecordAdapter pra = new PatrolRecordAdapter(phs, this);
        listView.setAdapter(pra);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                Intent intent = new Intent();
                // The row position indexes phs directly, because the adapter shows phs in the same
                // order.
                LVApplication.setTaskId(phs.get(postion).getDataId());
                LVApplication.setTaskName(phs.get(postion).getPpName());
                LVApplication.setTaskStatus(adjustTaskStatus(phs.get(postion)));
                LVApplication.setAcceptWay(1);
                intent.setClass(PatrolRecordActivity.this, PatrolTaskMgmtActivity.class);
                intent.putExtra("activity_title",getString(R.string.zxing_patrol_record_tag_optical_across_patrol_handle));
                intent.putExtra("task_type",getString(R.string.zxing_patrol_record_tag_optical_across_patrol));
                // A missing attachment packet id is sent as -1.
                intent.putExtra("attach_id",phs.get(postion).getAttachpacketId() == null ? -1 : phs.get(postion).getAttachpacketId());
                
                
                PatrolRecordActivity.this.startActivity(intent);
            }
        });
    }
}
