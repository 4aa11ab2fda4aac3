/*
 * Play states, each pairing a name with an int index from 1 to 7; other code compares these
 * indexes against the stored int state of a VoiceBean.
 */
package com.calbedor.mainlib.business.ttssdk.base;

public enum PlayState {

	START("START",1),
	BUFFER("BUFFER",2),
	PLAYING("PLAYING",3),
	PAUSE("PAUSE",4),
	STOP("STOP",5),
	END("END",6),
	ERROR("ERROR",7);
	
	private String state;
	private int index;
	
	private PlayState(String state, int index){
		this.state = state;
		this.index = index;
	} 
	
	
	/**
	 * Produces a JSON-shaped string; for example, PAUSE gives {"state":"PAUSE","index":4}.
	 */
	public String toString(){
		
		String info = "{\"state\":\""+state+"\",\"index\":"+index+"}";
		
		return info;
		
	}
	
	public String getStateString(){
		return state;
	}
	
	public int getStateIndex(){
		return index;
	}
}
