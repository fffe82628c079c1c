// Stand-in for the location service's SDK (a device): receives the reported location.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
