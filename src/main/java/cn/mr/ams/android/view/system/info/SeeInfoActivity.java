/*
 * Hosts the personal-info and system-info pages in a swipeable ViewPager, with two tab labels
 * above it. onCreate fills the fragment list, then binds views and the adapter, then wires
 * listeners. That order matters because the adapter needs the list and the listeners need the
 * views. Tapping a label moves the pager, and each page change restyles the labels, so the
 * highlight follows the visible page. When embedded in a parent activity, it borrows the parent's
 * title bar and turns the back key into a return to the main view.
 */
package cn.mr.ams.android.view.system.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.common.ListFragmentPagerAdapter;
import cn.mr.ams.android.view.system.MainMenuActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 功	能：	查看信息列表<br>
 */
public class SeeInfoActivity extends BaseAmsActivity{
	
	private ViewPager mViewPager;
	private List<Fragment> listFragment;
	
	private TextView mTvPersonInfo;
	private TextView mTvSystemInfo;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_view_info);
		initData();
		initView();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Title and menus are set on each resume rather than once, so they are restored whenever
		// this screen comes back to the front.
		headerTitleBar.setTitle(getString(R.string.system_info));
		headerTitleBar.setVisibility(View.VISIBLE);
		headerTitleBar.hideLeftMenu();
		headerTitleBar.hideRightMenu();
	}
	
	/**
	 * 功		能：	初始化业务相关数据
	 */
	public void initData() {
		// The order in this list fixes the page indexes: 0 is the personal page and 1 the system
		// page, matching onPageSelected and the two tab click handlers.
		listFragment = new ArrayList<Fragment>();
		listFragment.add(new PersonInfoFragment());
		listFragment.add(new SystemInfoFragment());
		
	}
	
	public void initView(){
        // When running inside a parent activity, the title bar is taken from the parent's layout
        // instead of the inherited one.
        if(getParent()!=null){
        	headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
        }
        
		mViewPager = (ViewPager) findViewById(R.id.viewpager_info_list);
		FragmentManager fm = getSupportFragmentManager();
		ListFragmentPagerAdapter adapter = new ListFragmentPagerAdapter(fm,
				listFragment);
		mViewPager.setAdapter(adapter);
		
		mTvPersonInfo = (TextView)findViewById(R.id.tv_person_info);
		mTvSystemInfo = (TextView)findViewById(R.id.tv_system_info);
		
		// The pager opens on page 0, so the personal tab is highlighted here directly rather than
		// through onPageSelected.
		setLeftStyle();
	}
	
	public void initListener(){

        // The menu click listener is attached only if a title bar is present; otherwise the step
        // is skipped.
        if(headerTitleBar!=null){
		    headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			
				@Override
				public void eventOccured(int id) {
					clickTitleAction(id);
				}
		     });
        }
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Only indexes 0 and 1 are handled; any other index leaves the tab style
				// unchanged.
				if (arg0 == 0) {
					setLeftStyle();
				} else if (arg0 == 1) {
					setRightStyle();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		mTvPersonInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		
		mTvSystemInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
	}
	
	/**
	 * Highlights the personal tab and dims the system tab; setRightStyle is its mirror image, and
	 * the two methods are the only tab states used.
	 */
	public void setLeftStyle() {
		mTvPersonInfo.setBackgroundResource(R.drawable.vp_tab_line_pressed);
		mTvSystemInfo.setBackgroundResource(R.drawable.vp_tab_line);
		mTvPersonInfo.setTextColor(getResources().getColor(R.color.vp_light_blue));
		mTvSystemInfo.setTextColor(getResources().getColor(R.color.black));
	}
	
	public void setRightStyle() {
		mTvPersonInfo.setBackgroundResource(R.drawable.vp_tab_line);
		mTvSystemInfo.setBackgroundResource(R.drawable.vp_tab_line_pressed);
		mTvPersonInfo.setTextColor(getResources().getColor(R.color.black));
		mTvSystemInfo.setTextColor(getResources().getColor(R.color.vp_light_blue));
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed only when embedded. The parent must then be a MainMenuActivity, which
		// is told to show its main view instead of this screen closing. Other keys, or back with
		// no parent, go to the default handling.
		if (getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
			MainMenuActivity activity = (MainMenuActivity)getParent();
			activity.setMainView();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	

}
