package cn.mr.map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.mr.ams.android.view.AmsTestBase;
import cn.mr.map.dto.MapConsts;
import cn.mr.map.dto.RoutePlanInfoDto;
import cn.mr.map.realcommonbaidumapandroidnew.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 路径规划的输入规则：目的地和我的位置都要有才查路线。
 */
public class RoutePlanActivityTest extends AmsTestBase {

	@Test
	public void routeNeedsDestinationAndOwnPosition() {
		BaseCommonMapActivity.userLocPoint = null;
		RoutePlanInfoDto dest = new RoutePlanInfoDto();
		dest.setLatitude(30.28);
		dest.setLongitude(120.17);
		dest.setPoiName("环城北路光缆段");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class)
				.putExtra(BaseCommonMapActivity.INTENT_ROUTEPLAN_INFO, dest);
		RoutePlanActivity plan = Robolectric.buildActivity(RoutePlanActivity.class, intent).setup().get();

		plan.findViewById(R.id.btn_common_routeplan_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MapConsts.EMPTY_MYLOCATION, ShadowToast.getTextOfLatestToast());

		((android.widget.EditText) plan.findViewById(R.id.et_common_routeplan_desLoc)).setText("");
		plan.findViewById(R.id.btn_common_routeplan_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MapConsts.EMPTY_DESTLOCATION, ShadowToast.getTextOfLatestToast());
		assertFalse(plan.isFinishing());
	}
}
