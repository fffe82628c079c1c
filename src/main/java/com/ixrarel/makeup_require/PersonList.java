/*
 * Profile tab that shows whether someone is logged in, as manager or as a named user, and the last
 * known address. The static denglu is the app-wide login flag: PersonGoList sets it,
 * MainSearchListNew reads it, and logout here clears it. The location button starts the Baidu
 * LocationClient and shows a progress dialog. The registered listener writes the address into the
 * status text and the static locationd, then dismisses that dialog. Every feature button except
 * login first checks denglu. Logout resets denglu, locationd, the manager flags and
 * TabBar.personname together.
 */
package com.ixrarel.makeup_require;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class PersonList extends Activity implements View.OnClickListener {
	private Button godeng;
	private Button personnewsone;
	private Button personnewstwo;
	private Button take;
	private Button buy;
	private Button location;
	private TextView loginstatus;
	/**
	 * Copied once from PersonGoList.ismanager in onCreate, so a later change to that static only
	 * shows after this screen is recreated.
	 */
	boolean ismanagertwo;
	static boolean denglu = false;
	public LocationClient mLocationClient = null;
	public GeofenceClient mGeofenceClient;
	String personlistname;
	/**
	 * Static so MainSearchListNew can add the last address to logged-in search records. null means
	 * no fix yet.
	 */
	static String locationd;
	ProgressDialog MyDialog;
	private long Time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personlist);
		ActivityManager.getInstance().addActivity(this);
		// 定义显示状况View,显示登录状态，地点
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {

				// MyDialog is shown right after start() in onClick, so the dismiss calls assume a
				// fix only arrives after a location button press.
				if (ismanagertwo == true) {
					loginstatus.setText("你现在的状态：已登录\n欢迎您的使用，管理员\n"
							+ location.getAddrStr());
					locationd = location.getAddrStr();
					MyDialog.dismiss();
				} else {
					loginstatus.setText("你现在的状态：已登录\n欢迎您的使用，"
							+ personlistname + "\n" + location.getAddrStr());
					locationd = location.getAddrStr();
					MyDialog.dismiss();
				}
			}
		});
		// 传输进状态（管理员或者个人）
		ismanagertwo = PersonGoList.ismanager;
		// Entering as manager counts as logged in, even without an account row.
		if (ismanagertwo == true) {
			denglu = true;
		}
		// 初始化定位参数
		InitLocation();
		// 登录
		godeng = (Button) findViewById(R.id.godeng);
		godeng.setOnClickListener(this);
		// 消息
		personnewsone = (Button) findViewById(R.id.personnewsone);
		personnewsone.setOnClickListener(this);
		personnewstwo = (Button) findViewById(R.id.personnewtwo);
		personnewstwo.setOnClickListener(this);
		// 相机
		take = (Button) findViewById(R.id.take);
		take.setOnClickListener(this);
		// 浏览历史记录
		buy = (Button) findViewById(R.id.buy);
		buy.setOnClickListener(this);
		// 定位
		location = (Button) findViewById(R.id.location);
		location.setOnClickListener(this);
		// 刷新显示状况
		loginstatus = (TextView) findViewById(R.id.loginstatus);
		// Read once here. Logout nulls TabBar.personname but leaves this field, which only matters
		// while denglu is false.
		personlistname = TabBar.personname;
		updateview();
	}

	// 定位参数
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// "gcj02" selects the coordinate system the returned location uses.
		option.setCoorType("gcj02");// 设置坐标类型
		int span = 1000;
		try {
			span = Integer.valueOf(0);
		} catch (Exception e) {
		}
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为0,即只定位一次
		// Without this, getAddrStr in the listener would have no street address to show.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	private void updateview() {
		// Four cases: manager or user, each with or without a stored address. Logged out ignores
		// both and shows only the login prompt.
		if (denglu == true) {
			if (locationd == null) {
				if (ismanagertwo == true) {
					loginstatus.setText("你现在的状态：已登录\n欢迎您的使用，管理员");
					godeng.setText("退出登录");
				} else {
					loginstatus.setText("你现在的状态：已登录\n欢迎您的使用，" + personlistname);
					godeng.setText("退出登录");
				}
			} else {
				if (ismanagertwo == true) {
					loginstatus.setText("你现在的状态：已登录\n欢迎您的使用，管理员\n"
							+ locationd);
					godeng.setText("退出登录");

				} else {
					loginstatus.setText("你现在的状态：已登录\n欢迎您的使用，" + personlistname
							+ "\n" + locationd);
					godeng.setText("退出登录");
				}
			}
		} else {
			loginstatus.setText("你现在的状态：未登录");
			godeng.setText("请先登录/注册");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.godeng:
			// The label text is the switch. updateview and logout set "请先登录/注册" when logged out,
			// and any other label means logged in, so the tap offers logout.
			if (godeng.getText().toString().equals("请先登录/注册")) {
				Intent ina = new Intent(this, PersonGoList.class);
				startActivity(ina);
			} else {
				getThestatusDiglog();
			}
			break;
		case R.id.personnewsone:
			if (denglu == true) {
				Toast.makeText(getApplicationContext(), "我们将会推出这款功能，尽情期待", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.personnewtwo:
			if (denglu == true) {
				Toast.makeText(getApplicationContext(), "我们将会推出这款功能，尽情期待", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.buy:
			if (denglu == true) {
				Intent inttt = new Intent(this, History.class);
				startActivity(inttt);
			} else {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.location:
			if (denglu == true) {
				// The listener dismisses MyDialog when the address arrives.
				mLocationClient.start();
				MyDialog = ProgressDialog.show(PersonList.this, "正在定位中", " 请稍后 ... ", true);
			} else {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.take:
			if (denglu == true) {
				Intent intea = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 调用startActivityForResult()方法后，还要在onActivityResult()方法里接受返回的数据
				startActivityForResult(intea, 1);
			} else {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
		}
	}

	private void getThestatusDiglog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("确定要退出登录嘛？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				loginstatus.setText("你现在的状态：未登录");
				godeng.setText("请先登录/注册");
				// Resetting every static here keeps MainSearchListNew from recording searches
				// under a logged-out user or an old address.
				denglu = false;
				TabBar.personname = null;
				locationd = null;
				ismanagertwo = false;
				PersonGoList.ismanager = false;
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.xiaoweixin);
			builder.setTitle("想把你拍摄的化妆品照片分享到朋友圈嘛？");
			builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(getApplicationContext(),
							"已分享到朋友圈", Toast.LENGTH_SHORT).show();

				}
			});
			builder.setNegativeButton("不用了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}

	}

	@Override
	protected void onStop() {
		// Stopping on onStop ends location requests while the screen is hidden. The next fix needs
		// another button press, since start() is only called from onClick.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Options are applied again on each resume, before super, so a restarted client uses the
		// same one-shot, address-enabled settings.
		InitLocation();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
