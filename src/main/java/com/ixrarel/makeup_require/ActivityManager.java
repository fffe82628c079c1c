/*
 * Keeps one shared list of the activities that callers register, so that exit can finish every one
 * of them and then end the process with status 0.
 */
package com.ixrarel.makeup_require;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

//统一管理tabbar下所有activity的单例对象


public class ActivityManager {

	private static ActivityManager instance;
	private ActivityManager(){
		
	}
	private List<Activity>activityList = new LinkedList<Activity>();
	public static ActivityManager getInstance(){
		if(instance == null){
			instance=new ActivityManager();
		}
		return instance;
	}
	//把Activity加入List
	public void addActivity(Activity activity){
		activityList.add(activity);
		System.out.println("wocaonima");
	}
	/**
	 * With nothing registered, exit neither finishes any activity nor ends the process.
	 */
	public void exit(){
		//逐个销毁List中的Activity，然后退出进程
		if(activityList.size()!=0){
			for(Activity activity:activityList){
				activity.finish();
				}
			System.out.println("caonima");
			System.exit(0);
			}
		}
	
	}
