package com.ixrarel.makeup_require;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

//统一管理tabbar下所有activity的单例对象


public class TabActivityManager {

	private static TabActivityManager instance;
	private TabActivityManager(){
		
	}
	private List<Activity>activityList = new LinkedList<Activity>();
	public static TabActivityManager getInstance(){
		if(instance == null){
			instance=new TabActivityManager();
		}
		return instance;
	}
	//把Activity加入List
	public void addActivity(Activity activity){
		activityList.add(activity);
		System.out.println("wocaonima");
	}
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
