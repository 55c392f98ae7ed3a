/*
 * Empty Robolectric shadows that displace the framework's own shadows for ActivityGroup,
 * TabActivity, TabHost and TabSpec, so the real Android code runs, plus one shadow that answers
 * the SDK sandbox check with false.
 */
package com.app.bailingo2o;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity and TabHost keep the tabs to themselves and start no tab activity. These
 * have no method of their own, so the real classes run and MainNewActivity starts its tabs as on a device:
 * {@code @Config(shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class, RealTabs.Spec.class,
 * RealTabs.NoSdkSandbox.class})}.
 */
public final class RealTabs {

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/**
	 * Tabs extends Group to follow TabActivity extending ActivityGroup, so the real ActivityGroup
	 * behaviour applies to TabActivity as well.
	 */
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	/**
	 * With no overridden methods, every TabHost call reaches the framework class.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** SDK 35 starts a tab only after asking the package manager (which Robolectric lacks) about the SDK sandbox. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every tab intent is started as an ordinary activity.
			return false;
		}
	}
}
