/*
 * Keeps one lazily created shared holder for the list of trace-route results; setExcueteResult
 * appends only after a list is attached, and clear drops both list and instance so the next
 * getInstance builds a fresh one.
 */
package com.evrerel.ots.plugin.traceroute.utils;

import java.util.concurrent.CopyOnWriteArrayList;

public class TraceRouteTaskInfo {
	
	private  CopyOnWriteArrayList<String> excueteResult;
	private static TraceRouteTaskInfo instance = null;
	
	public synchronized static TraceRouteTaskInfo getInstance(){
		if (instance == null){
			instance = new TraceRouteTaskInfo();
		}
		
		return instance;
	}
	
	public Boolean addExcueteResult(CopyOnWriteArrayList<String> excueteResult) {
		this.excueteResult = excueteResult;
		return true;
	}
	
	public CopyOnWriteArrayList<String> getExcueteResult(){
		return excueteResult;
	}
	
	public void setExcueteResult(String result){
		if(excueteResult!=null){
			excueteResult.add(result);
		}
		
	}
	
	public void clear(){
		excueteResult = null;
		instance = null;
	}

}
