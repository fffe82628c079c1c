package com.ixrarel.makeup_require;

import android.webkit.JavascriptInterface;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class JavaScriptRunZxing {
	@JavascriptInterface
    public void showSource(String html)
    {
		readprocessInfo(html);//调用最关键的信息匹配方法，从而可以精品匹配
    }

private void readprocessInfo(final String html) {
	new Thread(){public void run(){
	try{
	Document doc = Jsoup.parse(html);
	Element namegettwo = doc.
			getElementsByAttributeValue("id", "outter").first();
	Element nameget = doc.
			getElementsByAttributeValue("class", "result").first();
		// An empty "outter" element means no result; name is cleared.
		if(namegettwo.text().equals(""))
		{
			name=null;
			System.out.println("caonima");
		}
		else{
		String nameGet = nameget.text();//匹配产品名字
		 // Text after the 名称： label, up to the first "规".
		 name=nameGet.substring(nameGet.indexOf("名称：")+4,nameGet.indexOf("规"));//产品名字
		System.out.println("name"+name);
		}
	}catch(RuntimeException e){
		// a page without the expected elements or labels is no result either
		name=null;
	}
	}
	}.start();
	
}
static String name;

}
