/*
 * Lists the optic logical codes returned by the listOpticsByCable web service for the request
 * string passed in the result extra, and opens CableInfoActivity for the tapped entry. onCreate
 * reads the extra and starts an AsyncTask whose background step fetches and parses the list into a
 * static field and posts failure codes to mHandler. onPostExecute then posts REFRESH_VIEW so init
 * builds the list on the main thread. The list and request string are static, so every instance of
 * this activity shares them.
 */
package cn.mr.qrcode.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mr.ams.android.exception.GenericException;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;
import cn.mr.qrcode.BaseRealLightActivity;
import cn.mr.qrcode.ProcessManager;
import cn.mr.qrcode.exception.InvalidParamException;
import cn.mr.qrcode.remote.WebService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CableListActivity extends BaseRealLightActivity {

    /**
     * Message codes for mHandler: REFRESH_VIEW builds the list, and the others select the failure
     * toast.
     */
    private static final int REFRESH_VIEW = 0;
    
    private static final int REFRESH_ERROR = 1;
    
    private static final int REFRESH_NULL = 2;
    
    private static final int REFRESH_SYSTEM = 3;
    
    private ListView listView;

    /**
     * Static, so a value set by one instance is seen by any other; initOriginalData clears it
     * before each load.
     */
    private static List<String> opticLogicalCodes;

    private static String requestStr;
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_VIEW) {
                init();
            } else if (msg.what == REFRESH_ERROR) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_data), Toast.LENGTH_SHORT).show();
            } else if (msg.what == REFRESH_NULL) {
                Toast.makeText(getApplicationContext(), getString(R.string.zxing_no_light_path_for_optic_cable),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == REFRESH_SYSTEM) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_exception_system), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        setContentView(R.layout.activity_cable_list);
        
        ProcessManager.activityList.add(this);
        
        // Kept in a static field; the background step reads it as the request argument.
        requestStr = getIntent().getExtras().getString("result");
        headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
        headerTitleBar.setTitle(getString(R.string.zxing_cablelist));
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {

            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });
        
        listView = (ListView) findViewById(R.id.lv_zxing_cable_list);
        refreshView();
    }

    private void refreshView() {
        AsyncTask<Object, Integer, String> refreshTask = new AsyncTask<Object, Integer, String>() {

            @Override
            protected void onPreExecute() { // used to show progress dialog
                baseDialog = new ProgressDialog(CableListActivity.this);
                baseDialog.setMessage(getString(R.string.msg_loading));
                baseDialog.show();
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Object... params) {
                return initOriginalData(); // do the get data operation
            }

            @Override
            protected void onPostExecute(String info) {
                super.onPostExecute(info);
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                mHandler.sendEmptyMessage(REFRESH_VIEW);
            }

        };
        refreshTask.execute();
    }

    private String initOriginalData() {
        // Cleared first so a failed load leaves null and init shows nothing, rather than a list
        // kept from an earlier load.
        opticLogicalCodes = null;
        try {
            // 从服务器端获取数据
            WebService webservice = new WebService("listOpticsByCable",
                    "http://203.0.113.97/GuanXianWSIFC/services/QRCodeService?wsdl");
            webservice.addRequestProp("arg0", requestStr);

            String cableInfo = webservice.getResponse("QRCode");
            // A null or blank reply becomes InvalidParamException, giving the REFRESH_ERROR toast.
            if (cableInfo == null || cableInfo.trim().equals("")) {
                throw new InvalidParamException(getString(R.string.msg_exception_api));
            }
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

            opticLogicalCodes = gson.fromJson(cableInfo, new TypeToken<List<String>>() {
            }.getType());
            // An empty list is reported through REFRESH_NULL but stays assigned: a reply of []
            // parses to an empty list, the toast appears, and then REFRESH_VIEW makes init set an
            // adapter with no rows.
            if (opticLogicalCodes == null || opticLogicalCodes.size() == 0) {
                throw new GenericException(getString(R.string.zxing_no_light_path_for_optic_cable));
            }
        } catch (InvalidParamException e) {
            mHandler.sendEmptyMessage(REFRESH_ERROR);
        } catch (GenericException e) {
            mHandler.sendEmptyMessage(REFRESH_NULL);
        }catch (Exception e) {
            mHandler.sendEmptyMessage(REFRESH_SYSTEM);
        }
        return "";
    }

    /**
     * 加载列表数据.
     */
    public void init() {
        if (opticLogicalCodes != null) {
            // The adapter from the adapter package is named in full because this package has its
            // own package-private class with the simple name CableAdapter.
            cn.mr.qrcode.view.adapter.CableAdapter adapter = new cn.mr.qrcode.view.adapter.CableAdapter(
                    opticLogicalCodes, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(CableListActivity.this, CableInfoActivity.class);
                    cn.mr.qrcode.view.adapter.CableAdapter ca = (cn.mr.qrcode.view.adapter.CableAdapter) listView.getAdapter();
                    // The entry at the tapped position is passed as cableDetails, which
                    // CableInfoActivity sends as the resOptic argument.
                    intent.putExtra("cableDetails", ca.cables.get(position));
                    startActivity(intent);

                }
            });
        }
    }
}
