package com.ixrarel.makeup_require;

import android.webkit.JavascriptInterface;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Page-script bridge; results land in static fields, so only the most recently parsed page is
 * kept.
 */
public class JavaScriptRun {

	/**
	 * Parsing runs on a new thread and this call returns at once; the static fields are filled
	 * later, with no signal when they are done. A page that can't be read leaves name null.
	 */
	@JavascriptInterface
    public void showSource(String html)
    {
		readmessage(html);//调用最关键的信息匹配方法，从而可以精品匹配
    }
    private void readmessage(final String html)
    {
    	new Thread(){public void run(){
			try{
			Document doc = Jsoup.parse(html);
			Element mainDiv = doc.
					getElementsByAttributeValue("class", "dzpzmain").first();
			Element pictureDiv = doc.
					getElementsByAttributeValue("class", "dzpzmore").first();
			Element typesDiv = doc.
					getElementsByAttributeValue("class", "dzpztypes").first();
			Element madeDiv = doc.
					getElementsByAttributeValue("class", "dzpznr").first();
			
			// timeget and addressget read the same h6 elements of dzpztypes and differ only in how
			// they are cut.
			Elements nameget=mainDiv.getElementsByTag("h1");//匹配名字
			Elements numberget=mainDiv.getElementsByTag("h2");//匹配批准文号
			Elements timeget=typesDiv.getElementsByTag("h6");//匹配备案时间
			Elements companyget=mainDiv.getElementsByTag("h3");//匹配公司名称
			Elements addressget=typesDiv.getElementsByTag("h6");//匹配公司地址
			
			pictureone = pictureDiv.html();//原图片字符串
			
		   	getIchnography(pictureone);
		   	getTheIsometric(pictureone);
			// Keeps text from "备案日期" up to the first "生"; both must be present, with "生" after it,
			// or substring throws and nothing is read.
			time=timeget.text().substring(timeget.text().indexOf("备案日期"),timeget.text().indexOf("生"));
			name=nameget.text();
			number=numberget.text();
			company=companyget.text();
			// Keeps everything from the address label to the end.
			address=addressget.text().substring(addressget.text().indexOf("生产企业地址"));//去除公司地址前较长的多余空格和标识
			String madeText=madeDiv.text();
			// Text from the first "成" up to the first "说".
			made=madeText.substring(madeText.indexOf("成"),madeText.indexOf("说"));
			System.out.println(name);
			}catch(RuntimeException e){
				// a page without the expected blocks or labels: nothing is read
				name=null;
			}
			}

			// Searches after the 产品包装立体图 label and turns each "&amp;" into "&". For example
			// "?a=1&amp;fid=2&amp;ssid=3||" becomes "?a=1&fid=2&ssid=3||".
			private void getTheIsometric(String pictureone) {
		    	String newStr=pictureone.substring(pictureone.indexOf("产品包装立体图"));
		    	String one=newStr.substring(newStr.indexOf(BuildConfig.RECORD_SERVICE+"/download.do?"),(newStr.indexOf("amp;fid")));//第一部分的图片
		    	String two=newStr.substring(newStr.indexOf("fid"),(newStr.indexOf("amp;ssid")));//第二部分的图片
		    	String three=newStr.substring(newStr.indexOf("ssid"),(newStr.indexOf("||")));//第三部分的图片
		    	thepicturetwopath=one+two+three+"||";//将3部分图片合并为一个图片
				 System.out.println(thepicturetwopath);
			}
			// Same rebuild as getTheIsometric, but taken from the first link in the block.
			private void getIchnography(String pictureone) {
				String newStr = pictureone.substring(pictureone.indexOf(BuildConfig.RECORD_SERVICE+"/download.do?"),(pictureone.indexOf("||")));//第一部分匹配
				String newStrtwo=newStr+"||";//配置result
				String one=newStrtwo.substring(newStrtwo.indexOf(BuildConfig.RECORD_SERVICE+"/download.do?"),(newStrtwo.indexOf("amp;fid")));//第一部分的图片
 				String two=newStrtwo.substring(newStrtwo.indexOf("fid"),(newStrtwo.indexOf("amp;ssid")));//第二部分的图片
 				String three=newStrtwo.substring(newStrtwo.indexOf("ssid"),(newStrtwo.indexOf("||")));//第三部分的图片
 				thepicturepath=one+two+three+"||";//将3部分图片合并为一个图片
 				 System.out.println("picturetwo:"+thepicturepath);
			}
    	}.start();
    	
    }
    static String pictureone;
	static String time;
    static String thepicturepath;//Ichnography
    static String thepicturetwopath;//立体图
	static String name;
	static String number;
	static String company;
	static String address;
	static String made;
	static String picturetwo;
}
