/*
 * ArrayList of SLObjects that finds the first index with a matching name, or -1. The name must be
 * non-null.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import java.util.ArrayList;

class SLList<E extends SLObject> extends ArrayList<E>{

	public int getObjIdx( String name ){
		int ret = -1;
		int cnt=0;
		for( SLObject obj : this ){
			if( name.equals(obj.getName()) ){
				ret = cnt;
				break;
			}
			cnt++;
		}
		
		return ret;
	}
	
}
