// Stand-in for the Baidu location SDK's result callback.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
