/*
 * Dialog button listener that asks the home-screen launcher, through an install-shortcut
 * broadcast, for an icon that opens StartActivity, then continues the start activity's
 * help-or-load step. The broadcast carries the app name, the icon resource and the launch intent
 * as extras.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

final class CreateShortcutListener implements DialogInterface.OnClickListener {
	private StartActivity activity;

	CreateShortcutListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 创建快捷图标
		String appName = activity.getString(R.string.app_name);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// duplicate=false asks the launcher not to add a second icon when one with this name
		// already exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		Parcelable actionIconRes = Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), R.drawable.icon); // 快捷方式的图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, actionIconRes);
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setClass(activity, StartActivity.class);
		// NEW_TASK is needed because the launcher starts it from outside any task, and
		// RESET_TASK_IF_NEEDED brings an existing task back to its root.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		activity.sendBroadcast(shortcut);
		activity.showHelpOrLoad();
	}
}
