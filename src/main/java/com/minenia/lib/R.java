package com.minenia.lib;

public final class R {

	public R() {
		
	}
	
}
