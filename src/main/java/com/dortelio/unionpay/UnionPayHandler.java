/*
 * Starts a UnionPay payment when a Handler message delivers an order number as its obj. An empty
 * or null number shows a network error dialog; otherwise the installed payment plugin is checked,
 * and unless the check returns 1 an update dialog is shown whose buttons are handled by
 * UpdateListener and CancelListener. Server mode "00" is used when the JsBridge plugin reports a
 * production phone, "01" otherwise. The dialog listeners read the plugin field directly, so
 * setPlugin has to run before that dialog is answered.
 */
package com.dortelio.unionpay;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.dortelio.app.jsbridge.JsBridge;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;

public class UnionPayHandler implements Handler.Callback {
	final CordovaActivity activity;
	JsBridge plugin;
	
	public UnionPayHandler(CordovaActivity act) {
		activity = act;
	}

	public void setPlugin(JsBridge plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean handleMessage(Message msg) {
        final String tn; // 订单号
        final int status; // 控件状态
        final String serverMode;
        // A null or empty obj shows a network error dialog and starts no payment.
        if ((msg.obj != null) && (((String)msg.obj).length() != 0)) {
            tn = (String) msg.obj;
        }
        else {
        	tn = "";
        	
        	// 请求订单信息失败
        	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定", new DismissListener(this));
			builder.create().show();
			// Returning false, here and at the end, lets the Handler's own handleMessage run as
			// well.
			return false;
        }

        // Any result other than 1, including -1 when a package lookup fails, leads to the update
        // dialog instead of payment.
        status = checkPluginStatus();
        if (status != 1)	{
        	showUpdateDialog();
        }
        else	{
        	// 获取服务器运行模式
        	if ((plugin != null) && plugin.isProductPhone())
        	{	serverMode = "00";
        	}
        	else
        	{	serverMode = "01";
        	}

            // Payment starts only on status 1, with the order number and the chosen server mode.
            UPPayAssistEx.startPayByJAR(activity, PayActivity.class,
                    null, null, tn, serverMode );
        }
		
		return false;
	}

	/**
	 * 检查控件更新
	 * 
	 * @return 1---不需要更新； 0---需要更新； -1---检测失败，无法得知
	 */
	private int checkPluginStatus()
	{
		// Stays -1 only when a package lookup throws NameNotFoundException; other exceptions are
		// not caught here.
		int result = -1;
		
		try {
			// 一、获取银联支付安全控件信息
		    if (!UPPayAssistEx.checkInstalled(activity)) {
		        LOG.i("控件检查", "未安装");
		        // A missing plugin counts as needing no update, so handleMessage goes on to start
		        // payment.
		        result = 1; 
		    }
		    else	{
		    	LOG.i("控件检查", "有安装控件");
	    		
	    		// 获取应用程序检验签名
		    	String[] digit = {"30820267308201d0a00302010202044", "ecb7d98300d06092a8",
                        "64886f70d01010505003078310b30090603550", "406130238363111300f060355040813085", "368616e676",
                        "861693111300f060355040713085368616e67686169311730",
                        "15060355040a130e4368696e6120556e696f6e50617931173015060355040b130e4", "368696e612055",
                        "6e696f6e5061793111300f06035504031308556e696f6e5061",
                        "79301e170d3131313132323130343634385a170d333631313135313034",
                        "3634385a3078310b300906035504061302383631", "11300f060355040813085368616e67686169311130",
                        "0f060355040713085368616e676861693117", "3015060355040a130e4368696e6120556e696",
                        "f6e50617931173015060355040b130e4368696e6120556e696",
                        "f6e5061793111300f06035504031308556e696f6e50617930819f300d060",
                        "92a864886f70d010101050003818d0030818902818100c42e6236d5054ffccaa", "a430ecd929d562",
                        "b1ff56cef0e21c87260c63ce3ca868bf5974c14", "d9255940da7b6cd07483f4b4243fd1825b2705",
                        "08eb9b5c67474d027fa03ce35109b11604083ab6bb4df2c46240f879f",
                        "8cc1d6ed5e1b2cc00489215aec3fc2eac008e767b0215981cb5e",
                        "e94ddc285669ec06b8a405dd4341eac4ea7030203010001300d06092a864886f70d010105050003818",
                        "1001a3e74c601e3beb1b7ae4f9ab2872a0aaf1dbc2cba89c7528cd",
                        "54aa526e7a37d8ba2311a1d3d2ab79b3fbeaf3ebb9e7da9e7cdd9be1ae5a53595f47",
                        "b1fdf62b0f540fca5458b063af9354925a6c3505a18ff164b6b195f6e517eaee1fb783",
                        "64c2f89fdffa16729c9779f99562bc189d2ce4722ba0faedb11aa22d0d9db228fda"};
		    	
		        String result2 = "";
		        String target = "com.unionpay.uppay";
		        for (String x : digit) {
		            result2 += x;
		        }

			    // This lookup and the next only throw NameNotFoundException when the component or
			    // plugin package cannot be found; their results are discarded.
			    activity.getPackageManager().getActivityInfo(activity.getComponentName(),
			    		PackageManager.GET_META_DATA);
			        
			    activity.getPackageManager().getApplicationInfo(target, PackageManager.GET_UNINSTALLED_PACKAGES);
			    
			    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
			    		target, 
			    		PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES
			    		);
			  
			    
			    // Only the first signature of the plugin package is compared.
			    String otherSignOfSdk = packageInfo.signatures[0].toCharsString();
			    // Up to date means the signature matches and either versionCode is at least 108 or
			    // versionName is at least "3.3.2" as a string; e.g. "3.10.0" sorts below "3.3.2",
			    // so such a version passes only through its versionCode.
			    if ((null != otherSignOfSdk && otherSignOfSdk.equals(result2) &&
	    				packageInfo.versionCode >= 108) || //compare versionCode
	    				(null != otherSignOfSdk && otherSignOfSdk.equals(result2) &&
	    				packageInfo.versionName.compareTo("3.3.2") >= 0)) {
			    	result = 1;
			    }
			    else {
			    	result = 0;
			    }
			    
			    LOG.i("版本检查", "versionCode=" + packageInfo.versionCode);
			    LOG.i("版本检查", "versionName=" + packageInfo.versionName);
			    LOG.i("版本检查", "" + result);
		    }
		}
		catch (PackageManager.NameNotFoundException e) {
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * The confirm and cancel buttons both end by setting history-back on the plugin and calling
	 * the activity's backHistory; only confirm first asks for the plugin update.
	 */
	private void showUpdateDialog()	{
		UpdateListener updateListener = new UpdateListener(this);
		CancelListener cancelListener = new CancelListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("银联安全支付");
		builder.setMessage("银联安全支付控件需要更新，检查并更新(如更新失败请自行安装或更新云闪付)？");

		builder.setPositiveButton("确定", updateListener);
		builder.setNegativeButton("取消", cancelListener);
		builder.create().show();
	}

}
