// Stand-in for the cloud speech recogniser's SDK: told when the recogniser is ready.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
