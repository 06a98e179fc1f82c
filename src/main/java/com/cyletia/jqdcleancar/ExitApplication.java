/*
 * Keeps one shared list of the screens that register in onCreate, so exit() can finish them in the
 * order they registered, empty the list and then kill this app's own process. getInstance is
 * synchronized, so two threads cannot create two lists.
 */
package com.cyletia.jqdcleancar;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the screens that register themselves, so that exit() can close them all and end the process.
 */
public class ExitApplication {
	private static ExitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	public synchronized static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		// The process is ended only after every finish() call has been issued, so nothing queued
		// behind those calls is guaranteed to run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
