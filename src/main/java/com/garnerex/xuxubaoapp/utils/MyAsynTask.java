/*
 * Runs preTask on the calling thread and doInBack on a new thread, then sends an empty message so
 * that postTask runs on the thread whose Looper the Handler captured. That capture happens when
 * the instance is built, so the instance must be created on a thread that has a Looper.
 */
package com.garnerex.xuxubaoapp.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 模拟AsyncTask 异步任务
 * 1.在后台任务执行之前，需要先去做准备工作：就是直接去覆盖preTask()方法，
 * 2.调用excute()方法开启后台任务，doInBack()完成之后，handler收到消息，会通知postTask()，调用写法：new MyAsynTask(){}.excute();
 */
public abstract class MyAsynTask {
	/**
	 * 后台任务执行之前
	 */
	public abstract void preTask();
	
	/**
	 * 后台任务
	 */
	public abstract void doInBack();
	
	/**
	 * 后台任务执行之后
	 */
	public abstract void postTask();
	
	/**
	 * 使用handler，让doInBack这个方法达到异步的目的
	 */
	private Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			postTask();
		};
	};
	
	public void excute(){
		preTask();
		new Thread(){
			@Override
			public void run() {
				doInBack();
				// The message is sent only after doInBack returns, so postTask sees its finished
				// work; if doInBack throws, no message is sent.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
}
