// Stand-in for the Baidu map SDK's BMapManager: the engine starts, and no key is ever granted,
// so the listener's permission callback is never called.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
