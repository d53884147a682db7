/*
 * Gives a ViewPager the fragments from a list the caller owns, one page per entry in list order.
 * getCount reads the list size on every call, so changes to the list show up in the count, and the
 * list must not be null.
 */
package cn.mr.ams.android.view.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment列表适配器
 */
public class ListFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> listFragment;

	public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> listFragment) {
		super(fm);
		this.listFragment = listFragment;
	}

	@Override
	public Fragment getItem(int position) {
		return listFragment.get(position);
	}

	@Override
	public int getCount() {
		return listFragment.size();
	}
}
