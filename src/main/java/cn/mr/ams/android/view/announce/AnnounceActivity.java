package cn.mr.ams.android.view.announce;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.mr.ams.android.view.base.BaseAmsActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;
import cn.mr.ams.android.view.system.MainMenuActivity;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

/**
 * 公告：主菜单的标签页，承载未读公告列表
 */
public class AnnounceActivity extends BaseAmsActivity implements OnSubActivityResultListener {

	private AnnounceNotReadFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = new AnnounceNotReadFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 作为主菜单的标签页时使用主菜单的标题栏
		if (getParent() != null) {
			headerTitleBar = (AmsActionBar) getParent().findViewById(R.id.action_bar_title);
		}
		if (headerTitleBar != null) {
			headerTitleBar.setTitle("系统公告");
			headerTitleBar.setVisibility(View.VISIBLE);
			headerTitleBar.hideLeftMenu();
			headerTitleBar.hideRightMenu();
			headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
				@Override
				public void eventOccured(int id) {
					clickTitleAction(id);
				}
			});
		}
	}

	/**
	 * 公告详情由主菜单打开（请求码3456），结果经主菜单转回这里，刷新未读列表
	 */
	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AnnounceNotReadFragment.REQUEST_READ_CODE) {
			mFragment.refreshAnnounceFromDB();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 作为标签页时按返回键回到主菜单首页
		if (getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
			((MainMenuActivity) getParent()).setMainView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
