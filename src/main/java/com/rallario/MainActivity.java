/*
 * Hosts four bottom tabs (home, categories, cart, personal centre) in one container and switches
 * between their fragments through DisplayFragment, while keeping the app token refreshed in the
 * background. On creation it shows a start image for three seconds, checks for an upgrade and
 * opens the home tab. Token refreshes run as TokenRequest tasks, started from a 2.5-second timer,
 * a repeating 60-second Handler message, a one-minute polling thread and every resume after the
 * first. When no user is logged in but one was remembered, a refresh starts an automatic login,
 * and the first refresh to finish also reloads the home page and repeats the upgrade check.
 */
package com.rallario;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.bean.UserBean;
import com.rallario.constant.Constant;
import com.rallario.fragment.ClassifyFragment;
import com.rallario.fragment.FirstPageFragment2;
import com.rallario.fragment.MyCenterFragment;
import com.rallario.fragment.ShoppingCarFragment;
import com.rallario.response.LoginResponse;
import com.rallario.response.UpgradeResponse;
import com.rallario.sqlite.UserControl;
import com.rallario.utils.DESUtils;
import com.rallario.utils.DataInterface;
import com.rallario.utils.DisplayFragment;
import com.rallario.utils.UpdateManager;
import com.rallario.utils.UserMgr;
import com.rallario.ydf.R;
import com.tencent.tauth.Tencent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Static reference to the live instance, set in initialization and cleared in onDestroy.
	 */
	public static MainActivity mainActivity;
	/**
	 * Tab indices passed to showFrame; onNewIntent reads the same values from the ToPage extra.
	 */
	public final static int INDEX = 0;
	public final static int CLASSIFY = 1;
	public final static int MY_CART = 2;
	public final static int MY_CONTENT = 3;
	/**
	 * Message codes handled by AnimationHandler: hide the start image, or start a token request.
	 */
	public static final int HAND_THIS_OVER_MAIN = 99;
	public static final int ALPHAMSG = 9;
	public static final int STARTUP_TOKEN_REQUST = 98;
       
    private ImageView startImage;
    private TextView titleText;
    private View indexView;
    private View classifyView;
    private View cartView;
    private View myView;
    private DisplayFragment displayFragment;
    private FirstPageFragment2 firstPage;
    private ClassifyFragment classify;
    private ShoppingCarFragment shopping;
    private MyCenterFragment myCenter;
    public static Tencent tencent;
    boolean isExit=false;
	private int frameLayoutId = R.id.containerBody;
	/**
	 * Index of the tab on screen; it starts at -1 so the first showFrame(INDEX) call is not
	 * skipped.
	 */
	private int nowFragment = -1;
	
	/**
	 * True until the first TokenRequest finishes, so onResume sends no request during start-up and
	 * the one-time reload in TokenRequest.onPostExecute runs once.
	 */
	private boolean isFirst=true;
	
	private UserControl control;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		control=new UserControl(this);
		initialization();
		TimerTask task=new TimerTask() {
			
			@Override
			public void run() {
				new TokenRequest().execute();
			}
		};
		// The first token refresh runs 2500 ms after creation, on the timer's own thread.
		new Timer().schedule(task, 2500);
	}

	private void initialization() {
		displayFragment = new DisplayFragment();
		mainActivity = this;
		tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
		titleText = (TextView) findViewById(R.id.title_text);
		indexView = findViewById(R.id.btnModule1);
		indexView.setOnClickListener(this);
		classifyView = findViewById(R.id.btnModule2);
		classifyView.setOnClickListener(this);
		cartView = findViewById(R.id.btnModule3);
		cartView.setOnClickListener(this);
		myView = findViewById(R.id.btnModule4);
		myView.setOnClickListener(this);
		startImage = (ImageView) findViewById(R.id.start_pic);
		firstPage = new FirstPageFragment2();
		classify = new ClassifyFragment();
		shopping = new ShoppingCarFragment();
		myCenter = new MyCenterFragment();
		showMeTheAnimation();
		new UpgradeTask().execute();
		showFrame(INDEX);
		// Arms the repeating token check for 6*10000 = 60000 ms (one minute) from now; the handler
		// re-arms itself each time it fires.
		checkAppToken.sendEmptyMessageDelayed(1000, 6*10000);
	}

	private Handler handler;
	private Thread tokenThread;
	/**
	 * Created with the activity on the main thread; each message 1000 starts a refresh and posts
	 * the next one 60 seconds later, so the cycle runs until onDestroy or the exiting back press
	 * removes the pending message.
	 */
	private Handler checkAppToken=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1000){
				new TokenRequest().execute();
				checkAppToken.sendEmptyMessageDelayed(1000, 6*10000);
			}
		}
	};
	
	
	/**
	 * Created on the main thread in showMeTheAnimation, so signals from the worker threads below
	 * are handled on the UI thread, where the view change and the task start must happen.
	 */
	class AnimationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HAND_THIS_OVER_MAIN:
				startImage.setVisibility(View.GONE);
				break;
			case STARTUP_TOKEN_REQUST:
				Log.i("response", "KIV");
				new TokenRequest().execute();
				break;
			default:
				break;
			}
		}
	}

	private void showMeTheAnimation() {
		handler = new AnimationHandler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// After the three-second sleep the start image is hidden by way of the handler,
				// because views may only be changed from the main thread.
				handler.sendEmptyMessage(HAND_THIS_OVER_MAIN);
			}
		}).start();
		
		// Polls every 1*60*1000 = 60000 ms and asks the handler for a token request, in addition
		// to the checkAppToken cycle.
		tokenThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(true){
					SystemClock.sleep(1*60*1000);
					// onDestroy interrupts the thread, which then ends without another request.
					if(Thread.interrupted()){
						return;
					}
					Log.i("response", "anyway");
					handler.sendEmptyMessage(STARTUP_TOKEN_REQUST);
				}
			}
		});
		tokenThread.start();
	}

	/**
	 * Asking for the tab already on screen does nothing. Otherwise all four buttons are deselected
	 * first, then the chosen fragment goes into containerBody, the title is set and its button is
	 * selected. An index outside 0 to 3 still updates nowFragment and clears the selection, but
	 * shows nothing new.
	 */
	public void showFrame(int frame) {
		if (nowFragment != frame) {
			nowFragment = frame;
			indexView.setSelected(false);
			classifyView.setSelected(false);
			cartView.setSelected(false);
			myView.setSelected(false);
			switch (frame) {
			case INDEX:
				displayFragment.showFragment(firstPage, this, frameLayoutId);
				titleText.setText("示例店铺");
				indexView.setSelected(true);
				break;
			case CLASSIFY:
				displayFragment.showFragment(classify, this, frameLayoutId);
				titleText.setText("产品分类");
				classifyView.setSelected(true);
				break;
			case MY_CART:
				displayFragment.showFragment(shopping, this, frameLayoutId);
				titleText.setText("购物车");
				cartView.setSelected(true);
				// The cart and personal-centre tabs refresh their contents every time they are
				// entered.
				shopping.onUpDateCart();
				break;
			case MY_CONTENT:
				displayFragment.showFragment(myCenter, this, frameLayoutId);
				titleText.setText("个人中心");
				myView.setSelected(true);
				myCenter.checkLogined();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnModule1:
			showFrame(INDEX);
			break;
		case R.id.btnModule2:
			showFrame(CLASSIFY);
			break;
		case R.id.btnModule3:
			showFrame(MY_CART);
			break;
		case R.id.btnModule4:
			showFrame(MY_CONTENT);
			break;
		default:
			break;
		}
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // A missing ToPage extra defaults to 0, which opens the home tab.
            int toFragment= intent.getIntExtra("ToPage", 0);
            showFrame(toFragment);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the activity after start-up refreshes the token, and through TokenRequest
		// this may retry the automatic login.
		if(!isFirst){
			new TokenRequest().execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		mainActivity= null ;
		// Stops the repeating token message and signals the polling thread before the activity
		// goes away.
		checkAppToken.removeMessages(1000);
		tokenThread.interrupt();
		super.onDestroy();
	}
	
	/**
	 * Fetches the server's latest version. Only a response with code 0 whose version code is above
	 * the installed one hands the download and info URLs to UpdateManager: installed 5 with server
	 * 6 calls checkUpdateInfo, while 6 with 6 does nothing.
	 */
	class UpgradeTask extends AsyncTask<Void, Void, UpgradeResponse> {
		@Override
		protected UpgradeResponse doInBackground(Void... params) {
			return DataInterface.upgrade();
		}

		@Override
		protected void onPostExecute(UpgradeResponse upgradeResponse) {
			int versionCode ;
			String packageName = getPackageName();
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// Without the installed version there is nothing to compare, so the check is
				// dropped.
				return;
			}
			if (upgradeResponse != null ) {
				if(upgradeResponse.getCode() == 0){
					UpgradeResponse.UpgradeInfo upgradeInfo = upgradeResponse.getData();
					if (versionCode < upgradeInfo.getVerCode()) {
						UpdateManager updateManager = new UpdateManager(MainActivity.this);
						updateManager.checkUpdateInfo(upgradeInfo.getUrl(), upgradeInfo.getInfoUrl());
					}
				}
			}
		}
	}

	/**
	 * Logs in again as a user saved in local storage. Name and password are DES-encrypted with
	 * Constant.KEY and Constant.IV before DataInterface.userLogin is called.
	 */
	class AutoLoginRequest extends AsyncTask<Void, Void, LoginResponse> {
		private UserBean userBean;

		private AutoLoginRequest(UserBean rememberedUser) {
			userBean = rememberedUser;
		}
		@Override
		protected LoginResponse doInBackground(Void... params) {
			
			String enpwd;
			String enname;
			
			try {
				 enpwd = DESUtils.encrypt(userBean.getUserPw(), Constant.KEY, Constant.IV);
				 enname = DESUtils.encrypt(userBean.getUserName(), Constant.KEY, Constant.IV);
			} catch (Exception e) {
				// An encryption failure returns null, which onPostExecute treats as a failed
				// login.
				return null;
			}
			
			return DataInterface.userLogin(enname, enpwd);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			// Code "0" marks success. The session is then recorded in UserMgr with the remembered
			// plain password, and the user id is copied to Constant.authenUserId.
			if (result != null && result.getCode().equals("0")) {
				LoginResponse.LoginInfo data = result.getData();
				UserMgr.setLogin(data.getAuthenUserId(), data.getDisplayName(), userBean.getUserPw());
				Constant.authenUserId = result.getData().getAuthenUserId();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving takes two presses within 1000 ms: the first sets isExit and shows a toast, and a
		// one-off handler clears the flag a second later.
		if (!isExit) {
			isExit = true;
			Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					isExit = false;
				}
			}.sendEmptyMessageDelayed(0, 1000);
		} else {
			// The pending token message is removed before finishing, so no refresh fires after
			// exit.
			if(checkAppToken!=null){
				checkAppToken.removeMessages(1000);
			}
			super.onBackPressed();
		}
	}
	
	
	/**
	 * Refreshes the app token off the main thread, then on the main thread tries automatic login
	 * and runs the work done only at first start.
	 */
	class TokenRequest extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			DataInterface.checkUpdateAppToken();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			 // Automatic login happens only when nobody is logged in, the YDF preferences have
			 // IsLogined set to true, and UserControl returns a stored user.
			 if (!UserMgr.isLogin()) {
	            SharedPreferences preferences = getSharedPreferences("YDF", MODE_PRIVATE);
	            boolean isLogin = preferences.getBoolean("IsLogined", false);
	            if(isLogin){
	                UserBean rememberedUser =control.selectByUserName();
	                if(rememberedUser!=null){
	                	 new AutoLoginRequest(rememberedUser).execute();
	                }
	            }
	        }
			 // Only the first completed request reloads the home page and repeats the upgrade
			 // check; isFirst stays false after that.
			 if(isFirst){
				 firstPage.reload();
				 new UpgradeTask().execute();
			 }
			 isFirst=false;
		}
	}
	
}
