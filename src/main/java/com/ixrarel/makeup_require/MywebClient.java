/*
 * After each page load, injects a script that hands the page's full HTML, rewrapped in html tags,
 * to the showSource method of the local_obj JavaScript interface.
 */
package com.ixrarel.makeup_require;

import android.webkit.WebView;
import android.webkit.WebViewClient;

//页面加载完后，把整页HTML交给JS接口local_obj
public class MywebClient extends WebViewClient {
	@Override
	public void onPageFinished(WebView view, String url) {
		view.loadUrl("javascript:window.local_obj.showSource('<html>'+"
				+ "document.getElementsByTagName('html')[0].innerHTML+'</html>');");
		super.onPageFinished(view, url);
	}
}
