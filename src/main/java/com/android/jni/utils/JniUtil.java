/*
 * Static bridge between the native cocos2d-x game and Android. Native and Lua code call these
 * methods for the channel name, app and device facts, network state, clipboard, toasts, URLs and
 * exit. Most methods resolve the current AppActivity through gameContext or gameActivity. Before
 * the activity exists, gameContext falls back to the Application instance, while gameActivity
 * returns null. UI work hops to the UI thread through runOnUiThread or a main-looper Handler.
 * Methods taking a cbId answer that Lua function and then release it.
 */
package com.android.jni.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.android.channels.ChannelHelper;
import com.hmgame.AppActivity;
import com.hmgame.GameApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JniUtil {

    /**
     * Computes the channel on the first call and caches it in sChannel; later calls return the
     * cached string without any I/O.
     */
    public static String getChannel() {
        if( sChannel == null) {
            try{
                // channel.conf is an asset holding JSON such as {"channel":"X"} decoded as GB2312.
                // A missing file, bad JSON or a missing key all fall back to "Free".
                InputStream is = gameContext().getAssets().open("channel.conf");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String text = new String(buffer,"GB2312");

                JSONObject json = new JSONObject(text);
                sChannel = json.getString("channel");
            } catch (Exception e){
                sChannel = "Free";
                e.printStackTrace();
            }

            // Only the MobileMM channel gets a second lookup, where the name may be replaced by
            // the text of a <channel> element in mmiap.xml on the class path.
            if (sChannel.equals("MobileMM")){
                InputStream is = gameContext().getClass().getClassLoader().getResourceAsStream("mmiap.xml");

                String mmPayXmlStr = "";

                if (is != null) {
                    // Lines are joined with no separator. An IOException keeps the lines read
                    // before it.
                    StringBuilder sb = new StringBuilder();
                    BufferedReader read = new BufferedReader(new InputStreamReader(is));

                    String info;
                    try {
                        while (read.ready()) {
                            info = read.readLine();
                            sb.append(info);

                        }

                        read.close();
                    } catch (IOException e) {
                    }

                    mmPayXmlStr = sb.toString();
                }

                // An absent or empty mmiap.xml leaves sChannel as "MobileMM".
                if (!mmPayXmlStr.equals("")){
                    try {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        XmlPullParser parser = factory.newPullParser();
                        byte[] data = mmPayXmlStr.getBytes();
                        ByteArrayInputStream bystream = new ByteArrayInputStream(data);
                        parser.setInput(bystream, "utf-8");

                        int event = parser.getEventType();

                        // Each <channel> start tag overwrites sChannel, so the last one in the
                        // file wins, and a file without one keeps "MobileMM".
                        while (event != XmlPullParser.END_DOCUMENT) {
                            switch (event) {
                                case XmlPullParser.START_TAG:
                                    String tag = parser.getName();
                                    if ("channel".equals(tag)) {
                                        sChannel = parser.nextText();
                                    }
                                    break;

                                default:
                                    break;
                            }
                            event = parser.next();
                        }
                    } catch (XmlPullParserException | IOException e) {
                        // A parse failure resets the name to "MobileMM", even if a <channel> tag
                        // was read before the failure.
                        sChannel = "MobileMM";
                    }
                }
            }
        }

        return sChannel;
    }

    public static String getSdkName() {
        return "";
    }

    static public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = gameActivity().getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(gameActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Maps the IMSI prefix to a provider code. An IMSI starting "46002" gives "CM", "46001" gives
     * "CU" and "46003" gives "CT". A null IMSI or any other prefix gives "Unknown".
     */
    public static String getProvider() {

        TelephonyManager telManager = (TelephonyManager)gameContext().getSystemService(Context.TELEPHONY_SERVICE);

        String imsi = telManager.getSubscriberId();
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                return IPROVIDER_CMCC;
            } else if (imsi.startsWith("46001")) {
                return IPROVIDER_UNICOM;
            } else if (imsi.startsWith("46003")) {
                return IPROVIDER_CTCC;
            }
        }

        return IPROVIDER_UNKNOWN;
    }

    /**
     * Prefers AppActivity's context and falls back to the Application instance, so it is usable
     * before the activity is created. getContext and gameActivity below have no fallback and
     * return null then.
     */
    static public Context gameContext() {
        return (AppActivity.getContext() == null) ? GameApplication.getInstance() :  AppActivity.getContext();
    }

    static public Context getContext() {
        return AppActivity.getContext();
    }

    static public Activity gameActivity() {
        return (Activity)AppActivity.getContext();
    }

    static public void openUrl(final String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Context context = gameContext();
        // The application context, used before the activity exists, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns the manifest versionName, or "1.0" if the package cannot be found. getVersionCode
     * falls back to 1 the same way.
     */
    public static String getVersion() {
        PackageManager packageManager = gameContext().getPackageManager();
        PackageInfo packInfo = null;

        try {
            packInfo = packageManager.getPackageInfo(gameContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return (packInfo != null) ? packInfo.versionName : "1.0";
    }

    public static int getVersionCode() {
        PackageManager packageManager = gameContext().getPackageManager();
        PackageInfo packInfo = null;

        try {
            packInfo = packageManager.getPackageInfo(gameContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return (packInfo != null) ? packInfo.versionCode : 1;
    }

    public static Drawable getIcon() {
        PackageManager packageManager = gameContext().getPackageManager();
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(gameContext().getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Null if the package lookup failed.
        return icon;
    }

    /**
     * Reads the ANDROID_ID secure setting. getImei, getImsi and getIccid below read
     * TelephonyManager instead, which needs the phone-state permission.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(gameContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei() {
        TelephonyManager tm = (TelephonyManager)JniUtil.gameContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getImsi() {
        TelephonyManager tm = (TelephonyManager)JniUtil.gameContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    public static String getIccid() {
        TelephonyManager tm = (TelephonyManager)JniUtil.gameContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    public static String getModel() {
        // Spaces become underscores, so a model "A B 1" is returned as "A_B_1".
        return android.os.Build.MODEL.replace( ' ', '_' );
    }

    public static boolean isNetworkAvailable(){
        ConnectivityManager connMgr = (ConnectivityManager)JniUtil.gameContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports itself available.
        return (networkInfo != null) && networkInfo.isAvailable();
    }

    /**
     * Returns "W" for connected Wi-Fi, else "G" for connected mobile data, else "None". Wi-Fi is
     * checked first, so with both connected the answer is "W".
     */
    public static String getNetworkType() {
        String networkType = "None";

        ConnectivityManager mConnMgr = (ConnectivityManager) JniUtil.gameContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo wifi = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo gprs = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            networkType = "W";
        } else if (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED) {
            networkType = "G";
        }

        return networkType;
    }

    public static void dial(String phoneNum){
        // ACTION_CALL places the call without a dialer step and requires the CALL_PHONE
        // permission.
        Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        gameActivity().startActivity(intent);
    }

    public static void vibrat() {
        Vibrator vibrator = (Vibrator)gameActivity().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 100 ms and then vibrates for 600 ms; repeat index -1 plays it once.
        long[] pattern = {100,600};
        vibrator.vibrate(pattern, -1);
    }

    public static void link(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // Starts the viewer from AppActivity's context without a new-task flag, so unlike openUrl
        // it needs the activity to exist.
        getContext().startActivity(intent);
    }

    public static void confirmExit(final String tip, final String exitTip, final String confirm, final String cancel){
        // Runs on the main thread. A channel with its own exit flow takes over, and only when
        // there is no channel is the built-in dialog shown with the four given strings.
        Handler confirmExitHandler = new Handler(JniUtil.gameContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!ChannelHelper.exitHandle()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(JniUtil.getContext());
                    builder.setTitle(tip);
                    builder.setMessage(exitTip);
                    builder.setPositiveButton(confirm, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Finishes the activity, then kills this process by its own
                                    // pid.
                                    gameActivity().finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create().show();
                }
            }
        };

        confirmExitHandler.sendEmptyMessage(0);
    }

    /**
     * simpleConfirmExit calls onConfirmExit for its confirm button and onCancelExit for its back
     * button.
     */
    public interface GameExitCallback{
        void onConfirmExit();

        void onCancelExit();
    }

    /**
     * Builds and shows the dialog on the calling thread, so it must be called from the UI thread.
     * The title and button texts are fixed here rather than passed in.
     */
    public static void simpleConfirmExit(final GameExitCallback exitCallback){
        AlertDialog.Builder builder = new AlertDialog.Builder(JniUtil.getContext());
        builder.setTitle("退出提示");
        builder.setMessage("是否确认退出");
        builder.setPositiveButton("确认退出", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallback.onConfirmExit();
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallback.onCancelExit();
                    }
                })
                .create().show();
    }

    /**
     * The native side is told to exit first, then the activity finishes, and System.exit(0) ends
     * the process.
     */
    public static void exitGame() {
        Cocos2dxHelper.nativeExitGame();
        gameActivity().finish();
        System.exit(0);
    }

    public static native String getLocalString(String key);
    public static native void cocosExitGame();

    /**
     * Reads the clipboard on the UI thread, answers Lua function cbId with the text and then
     * releases it. API levels above Honeycomb use the content ClipboardManager, and older ones use
     * the text ClipboardManager.
     */
    public static void getClipboardText(final int cbId) {
        gameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = "";
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)gameContext().
                            getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData cd = clipboard.getPrimaryClip();
                    // Only the first clip item is read. An empty clipboard, or a first item with no
                    // text (a URI or an intent), sends "" to Lua.
                    if (cd != null && cd.getItemCount() > 0 && cd.getItemAt(0).getText() != null) {
                        ClipData.Item item = cd.getItemAt(0);
                        text = item.getText().toString();
                    }
                }
                else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) gameContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    text = clipboard.getText().toString();
                }

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cbId, text);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(cbId);
            }
        });
    }

    public static void setClipboardText(final String text) {
        gameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)gameContext().
                            getSystemService(Context.CLIPBOARD_SERVICE);

                    // Stores plain text under the label "Label", replacing the current primary
                    // clip.
                    ClipData mClipData = ClipData.newPlainText("Label", text);
                    clipboard.setPrimaryClip(mClipData);
                }
                else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) gameContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                }
            }
        });
    }

    public static void showToastTips(final String text) {
        gameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread lets any thread call this; the toast uses LENGTH_LONG.
                Toast.makeText(gameContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }


    // Provider
    public static final String IPROVIDER_CMCC = "CM";
    public static final String IPROVIDER_UNICOM = "CU";
    public static final String IPROVIDER_CTCC = "CT";
    public static final String IPROVIDER_UNKNOWN = "Unknown";

    /**
     * Cache for getChannel; null means the channel has not been computed yet.
     */
    static private String sChannel = null;
    static private String sSdkName = null;
}
