/*
 * Lets an activity embedded through LocalActivityManager report its host from getParent(), in
 * tests that list this shadow in @Config.
 */
package cn.mr.ams.android.view;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Robolectric 的 getParent() 只认 setParent()：内嵌界面（LocalActivityManager）取 attach 时给的宿主 */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// A parent given by setParent() still wins; the private mParent field is read reflectively
		// only when that is null.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
