/*
 * Switches which fragment a container shows: in a single transaction it hides every fragment added
 * earlier and then either shows the requested one or adds it.
 */
package com.rallario.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 在同一个容器中切换显示 Fragment：第一次显示时添加，之后只显示/隐藏，
 * 其他已显示过的 Fragment 被隐藏但保留（保留各自的状态）。
 */
public class DisplayFragment {

	/**
	 * Fragments this instance has added. The list only grows, so each fragment takes the add
	 * branch once and is just shown on later calls.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public void showFragment(Fragment fragment, FragmentActivity activity,
			int containerId) {
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		for (Fragment f : fragments) {
			if (f != fragment)
				ft.hide(f);
		}
		if (fragments.contains(fragment)) {
			ft.show(fragment);
		} else {
			ft.add(containerId, fragment);
			fragments.add(fragment);
		}
		// 其他界面（如确认订单）会在本界面停止后切换标签，此时状态已保存
		ft.commitAllowingStateLoss();
	}
}
