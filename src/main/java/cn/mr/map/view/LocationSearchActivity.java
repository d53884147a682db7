/*
 * Runs a keyword POI search through Baidu PoiSearch, fifteen results per page, and shows the
 * current page in a pull-to-refresh list. A typed search resets paging to page 0. Pulling down or
 * up moves one page back or forward and reruns the stored keyword. Each result callback closes the
 * refresh indicator, sets the last page from the total count and swaps in the new list. Tapping a
 * row stores that POI in the shared static field, returns RESULT_OK and finishes.
 */
package cn.mr.map.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mr.map.realcommonbaidumapandroidnew.R;
import cn.mr.map.view.pullrefreshview.PullPushListView;
import cn.mr.map.view.pullrefreshview.PullPushRefreshBase;
import cn.mr.map.widget.CommonMapAmsActionBar;
import cn.mr.map.widget.CommonMapSearchEditText;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchActivity extends BaseCommonMapActivity implements
        OnGetPoiSearchResultListener {

    private static final String SEARCH_TITLE = "搜索";

    private static final String SEARCH_HINT = "地点,公交,地铁...";

    private static final String EMPTY_CONDITION = "请输入查询条件！";

    private CommonMapAmsActionBar titlebar;

    private CommonMapSearchEditText etSearchCondition;

    private PullPushListView plvLocationContent;

    private ListView mListView;

    // Index of the current result page
    private int load_Index = 0;

    private PoiSearch mPoiSearch = null;

    /**
     * The keyword of the last typed search, reused for every page change.
     */
    private String searchConditon = "";

    // Index of the last result page
    private int lastPageIndex = 0;
    // Total number of pages
    protected int totalPage = 0;

    // Number of items per page
    protected int pageSize = 15;

    // Search results
    private List<PoiInfo> infos = new ArrayList<PoiInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_maplocationsearch);

        initView();
        initListener();
    }

    private void initView() {
        // Initialize the retrieval module, retrieval module Registration Listener.
        mPoiSearch = PoiSearch.newInstance();
        // Results for every page come back to onGetPoiResult on this activity.
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        titlebar = (CommonMapAmsActionBar) findViewById(R.id.common_map_action_bar_title);
        titlebar.setTitle(SEARCH_TITLE);
        titlebar.setTitleSize(24);
        titlebar.setRightMenuVisible(View.INVISIBLE);

        plvLocationContent = (PullPushListView) findViewById(R.id.plv_location_content);
        mListView = plvLocationContent.getAdapterView();
        mListView.setDivider(null);

        etSearchCondition = (CommonMapSearchEditText) findViewById(R.id.et_base_map_location_search);
        etSearchCondition.setHint(SEARCH_HINT);
    }

    private void initListener() {
        titlebar.setOnActionMenuClickedListener(new CommonMapAmsActionBar.OnActionMenuClickedListener() {

            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });

        etSearchCondition.setOnSearchListenr(new CommonMapSearchEditText.OnSearchListener() {

            @Override
            public void onSearch(String condition) {
                searchConditon = condition;
                // Both paging indices are reset before the new keyword's first page is requested,
                // so the previous keyword's page range does not carry over.
                load_Index = 0;
                lastPageIndex = 0;
                startSearch(condition, 0);
            }
        });

        plvLocationContent.setOnRefreshListener(new PullPushRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {

                refreshByPull();
            }

        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen POI goes through the static field, not the intent; the caller reads
                // it after RESULT_OK.
                BaseCommonMapActivity.poiInfo = infos.get(position);
                Intent intent = new Intent(LocationSearchActivity.this,
                        MainCommonMapActivity.class);
                intent.putExtra("obj_type", "普通搜索");
                setResult(RESULT_OK, intent);
                finish();
            }

        });

    }

    private void startSearch(String condition, int index) {

        // A blank or whitespace-only condition sends no request, so no result callback follows.
        if (condition.trim().length() > 0) {
            mPoiSearch.searchInCity((new PoiCitySearchOption())
                    .city("")
                    .keyword(condition)
                    .pageNum(index)
                    .pageCapacity(pageSize));
        } else {
            Toast.makeText(getApplicationContext(), EMPTY_CONDITION,
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void refreshByPull() {
        // The indicator must be closed by hand at either end, since no search is sent and
        // onGetPoiResult will not run to close it.
        if (plvLocationContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
            // Pull down to refresh time
            if (load_Index == 0) {
                Toast.makeText(getApplicationContext(), "已经是第一页了",
                        Toast.LENGTH_SHORT).show();
                plvLocationContent.onRefreshComplete();
            } else {
                load_Index--;
                startSearch(searchConditon, load_Index);
            }
        } else if (plvLocationContent.getCurrentMode() == PullPushRefreshBase.MODE_PULL_UP_TO_REFRESH) {
            // Example: 31 results give lastPageIndex 2, so pull-up works from pages 0 and 1 and
            // stops at 2.
            if (load_Index == lastPageIndex) {
                Toast.makeText(getApplicationContext(), "已经是最后一页了",
                        Toast.LENGTH_SHORT).show();
                plvLocationContent.onRefreshComplete();
            } else {
                load_Index++;
                startSearch(searchConditon, load_Index);
            }
        }
    }

    private void clickTitleAction(int id) {
        switch (id) {
            // Only the left title button is handled, and it closes the screen without setting a
            // result.
            case R.id.btn_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Called first so the pull indicator closes on every outcome, including null and errors.
        plvLocationContent.onRefreshComplete();
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            // Not-found leaves the previous list, page count and last page unchanged.
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {

            int total = result.getTotalPoiNum();
            // Ceiling division: 31 results with pageSize 15 gives ceil(2.07) = 3 pages. A total of
            // 0 still counts as 1 page, so lastPageIndex never goes below 0.
            totalPage = total > 0 ? (int) Math.ceil(total / (double) pageSize)
                    : 1;
            lastPageIndex = totalPage - 1;
            if (infos.size() > 0) {
                infos.clear();
            }
            // The previous list is emptied and then replaced by the new page's list rather than
            // appended to, so only one page is shown at a time.
            infos = result.getAllPoi();
            setResultListView();

        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // List the suggested cities in which the keyword has results
            String strInfo = "在";
            // Builds one message naming every suggested city, each followed by a comma, and keeps
            // the current list.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果，请输入更为精确的查询条件";
            Toast.makeText(LocationSearchActivity.this, strInfo,
                    Toast.LENGTH_LONG).show();
        }

    }

    private void setResultListView() {
        // A fresh adapter is set for each result, so the list redraws from the current infos.
        CustAdapter adapter = new CustAdapter();
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Releases the search instance before the base class unregisters its receiver.
        mPoiSearch.destroy();
        super.onDestroy();
    }

    /**
     * Caches a row's three text views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView mTvkey;
        TextView mTvCity;
        TextView mTvDistinct;
    }

    private class CustAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the result list is null or empty, so getView is never asked for a
            // missing position.
            return (infos != null && infos.size() > 0) ? infos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no row can be reused: a new one is inflated and its holder
            // is attached. Otherwise the holder stored earlier is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.activity_common_map_location_listitem, null);
                holder.mTvkey = (TextView) convertView
                        .findViewById(R.id.tv_map_locationsearch_key);
                holder.mTvCity = (TextView) convertView
                        .findViewById(R.id.tv_map_locationsearch_city);
                holder.mTvDistinct = (TextView) convertView
                        .findViewById(R.id.tv_map_locationsearch_distinct);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the POI name, its city and its address, read from infos at the same
            // position.
            holder.mTvkey.setText(infos.get(position).name);
            holder.mTvCity.setText(infos.get(position).city);
            holder.mTvDistinct.setText(infos.get(position).address);
            return convertView;
        }

    }

}
