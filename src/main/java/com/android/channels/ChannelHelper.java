/*
 * Holds the single IChannel for the running build and routes every channel call from the game to
 * it. ctor picks the implementation from the "flavor" manifest meta-data and instantiates the
 * matching class by reflection, so it must run before anything else here has an effect. Until
 * then, or if it fails, each forwarder does nothing and each query returns its default. Purchase
 * and exit calls are moved onto the main thread. The meta-data helpers read the manifest directly
 * and work without a channel.
 */
package com.android.channels;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.jni.utils.JniUtil;

public class ChannelHelper {
	/**
	 * Only ctor assigns this, and only while it is null. Null means no channel, and every method
	 * below checks for that.
	 */
	private static IChannel mCharge = null;

	static public void ctor(Context ctx) {
		if(mCharge == null) {
			try {
				String pkgName = ctx.getPackageName();
				PackageManager pkgManager = ctx.getPackageManager();
				ApplicationInfo info = pkgManager.getApplicationInfo(
						pkgName, PackageManager.GET_META_DATA);
				String flavor = info.metaData.getString("flavor");

				// A flavor of "C2345" loads com.android.channels.C2345Channel. The class needs a
				// public no-argument constructor for newInstance.
				String className = "com.android.channels." + flavor + "Channel";
				Class<?> cls = Class.forName(className);
				mCharge = (IChannel)cls.newInstance();
			} catch (Exception e) {
				Toast.makeText(JniUtil.gameContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	static public void init() {
		if(mCharge != null) {
			mCharge.init();
		}
	}

	public static void purchase(final String productInfo, final int cbId) {
		// A new Handler on the main looper, created on each call, moves the purchase to the UI
		// thread whatever thread the caller is on. productInfo travels in msg.obj, while cbId is
		// captured by the closure.
		Handler purchaseHandler = new Handler(JniUtil.gameContext().getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if(mCharge != null) {
					mCharge.purchase((String)msg.obj, cbId);
				}
			}
		};
		Message msg = purchaseHandler.obtainMessage();
		msg.obj = productInfo;
		purchaseHandler.sendMessage(msg);
	}

	static public IChannel getCharge(){
		return mCharge;
	}

	public static void onChargeResume() {
		if(mCharge != null) {
			mCharge.onChargeResume();
		}
	}

	public static void onChargePause() {
		if(mCharge != null) {
			mCharge.onChargePause();
		}
	}

	public static void onChargeStart() {
		if(mCharge != null) {
			mCharge.onChargeStart();
		}
	}

	public static void onChargeRestart() {
		if(mCharge != null) {
			mCharge.onChargeRestart();
		}
	}

	public static void onChargeStop() {
		if(mCharge != null) {
			mCharge.onChargeStop();
		}
	}

	public static void onActivityResult(int requestCode, int responseCode, Intent data) {
		if(mCharge != null) {
			mCharge.onActivityResult(requestCode, responseCode, data);
		}
	}

	public static void onConfigurationChanged(Configuration config) {
		if(mCharge != null) {
			mCharge.onConfigurationChanged(config);
		}
	}

	public static void onNewIntent(Intent intent) {
		if(mCharge != null) {
			mCharge.onNewIntent(intent);
		}
	}

	public static void onChargeDestroy() {
		if(mCharge != null) {
			mCharge.onChargeDestroy();
		}
	}

	/**
	 * Returns true as soon as a channel exists, before its onExit runs on the UI thread, and
	 * ignores what onExit returns. JniUtil.confirmExit shows its own dialog only on false.
	 */
	public static boolean exitHandle() {
		boolean ret = false;
		if(mCharge != null) {
			JniUtil.gameActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCharge.onExit();
				}
			});
			ret = true;
		}

		return ret;
	}

	public static void onMoreGame() {
		if(mCharge != null) {
			mCharge.onMoreGame();
		}
	}

	public static boolean isEgamePlatform() {
		if(mCharge != null) {
			return mCharge.isEgamePlatform();
		}

		return false;
	}

	public static int getGamePersonalCfg(String key) {
		if(mCharge != null) {
			return mCharge.getGamePersonalCfg(key);
		}

		return 0;
	}

	public static void showInterstitial() {
		if(mCharge != null) {
			JniUtil.gameActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCharge.showInterstitial();
				}
			});
		}
	}

	public static String getGamePersonalCfgStr(String key) {
		if(mCharge != null) {
			return mCharge.getGamePersonalCfgStr(key);
		}

		return "";
	}

	public static String getGamePersonalCfgObject(String key) {
		if(mCharge != null) {
			return mCharge.getGamePersonalCfgObject(key);
		}

		return "{}";
	}

	public static String getChannel() {
		String channelId = "";

		try {
			String pkgName = JniUtil.gameContext().getPackageName();
			ApplicationInfo info = JniUtil.gameContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;

			// The int is appended to an empty string, so 1234 becomes "1234", and an absent key
			// gives "0".
			channelId = channelId + bundle.getInt("MSDK_CHANNELID", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return channelId;
	}

	public static boolean hasExitDetention() {
		boolean exitDetention = true;

		try {
			String pkgName = JniUtil.gameContext().getPackageName();
			ApplicationInfo info = JniUtil.gameContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;

			// A manifest without EXIT_DETENTION gives true.
			exitDetention = bundle.getBoolean("EXIT_DETENTION", true);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return exitDetention;
	}

	public static boolean canLogin() {
		if(mCharge != null) {
			return mCharge.canLogin();
		}

		// Login is allowed when no channel is set.
		return true;
	}

}
