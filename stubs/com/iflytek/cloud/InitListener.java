// Stand-in for the cloud speech recogniser's SDK: the type of createRecognizer's listener.
package com.iflytek.cloud;

public interface InitListener {
}
