/*
 * Runs an Alipay secure payment from order data that the server supplies in a CommitInfoBase.
 * pay() first asks MobileSecurePayHelper whether the payment component is present and checks that
 * partner and seller are set. It then appends the server's sign and sign_type to the server's sign
 * string and hands the result to MobileSecurePayer, together with mHandler and the RQF_PAY code.
 * The outcome arrives later as an RQF_PAY message on mHandler, which closes the progress dialog
 * pay() opened and checks the result's signature; mProgress is the state these two paths share.
 */
package com.melrerex.ldlc.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.CommitInfoBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * pay()中用服务端返回的订单信息和签名拼装参数，随后进行支付宝安全支付。
 * 
 * checkInfo()是信息交易之前的检测类。包括partner和seller是否为空的判断。
 * getOrderInfo()返回partner、seller、out_trade_no、subject、body、total_fee、notify_url参数的实际值。
 * getSignType()返回签名的方式。 sign()对订单内容签名。
 * 
 * closeProgress()结束进度条。 getOutTradeNo()订单号
 * 
 */

public class AlixPay
{
    static String TAG="AlixPay";
    /**
     * Both values are read later, by pay() and by the handler, so info must be fully filled in
     * before pay() runs.
     */
    public AlixPay(Activity activity,CommitInfoBase info){
    	mActivity =activity;
    	commitInfoBase=info;
    	
    }
    private CommitInfoBase commitInfoBase;
    private ProgressDialog mProgress = null;

    /**
     * The handler is built with the no-argument constructor, so it binds to the looper of the
     * thread that constructs this AlixPay, and its messages run there. Constructing on the UI
     * thread therefore lets it show dialogs. msg.obj is cast to the result String.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	try{
            String strRet = (String) msg.obj;
            Log.i("回调开始","回调开始="+strRet);
            switch (msg.what) {
                case AlixId.RQF_PAY: {
                    closeProgress();
                    BaseHelper.log(TAG, strRet);

                    try {
                        // Takes the text between "memo=" and ";result=". For example,
                        // "status={x};memo={done};result={y}" gives "{done}". A result that lacks
                        // those markers throws here, and the catch below then shows the raw string
                        // instead.
                        String memo = "memo=";
                        int imemoStart = strRet.indexOf("memo=");
                        imemoStart += memo.length();
                        int imemoEnd = strRet.indexOf(";result=");
                        memo = strRet.substring(imemoStart, imemoEnd);
                    	Log.i("result",memo);
                     
                        ResultChecker resultChecker = new ResultChecker(strRet);
                        // Any checkSign value other than 1 shows the memo to the user; a value of
                        // 1 shows nothing here.
                        int retVal = resultChecker.checkSign(commitInfoBase.getAlipay_public_key());
                        
                        if (retVal != 1) {
                        	BaseHelper.showDialog(mActivity, "提示", memo,
                                      R.drawable.infoicon);
                        	            }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseHelper.showDialog(mActivity, "提示", strRet,
                                R.drawable.infoicon);

                    }
                } break;
                case AlixId.RQF_INSTALL_CHECK: 
                  break;
            }

            super.handleMessage(msg);
        
        }catch(Exception e)
        {
        	// Any failure is only printed, including a ClassCastException when msg.obj is not a
        	// String.
        	e.printStackTrace();
        }
        }
    };
    private Activity mActivity;
 

    /**
     * Dismisses and clears mProgress, so a later call does nothing. If dismiss throws, the field
     * keeps its old dialog.
     */
    void closeProgress() {
    	try{
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
   
    public void pay() {
    	Log.i("开始pay()","开始pay()");
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mActivity);
        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        // When the payment component is not detected, pay() goes no further here.
        if (isMobile_spExist) {
        	Log.i("检查安装","检查安装="+isMobile_spExist);
            	Log.i("检查checkInfo","检查checkInfo");
                if (!checkInfo()) {
                    BaseHelper.showDialog(mActivity, "提示",
                            "缺少partner或者seller，",
                            R.drawable.infoicon);
                } else {
                	Log.i("检查checkInfo","检查checkInfo="+checkInfo());
                    String orderInfo;
                
                    try {
                    	Log.i("拼装orderInfo","拼装orderInfo");
                    	
                    	// The server's sign string is used as-is rather than built by
                    	// getOrderInfo(). A null value throws at toString() below and ends in the
                    	// failure toast.
                    	orderInfo=commitInfoBase.getSign_str();
                    	
                    	Log.i("拼装orderInfo","拼装orderInfo="+orderInfo.toString());
                    	Log.i("拼装signType","拼装signType");
                        String signType = getSignType();
                    	Log.i("拼装signType","拼装signType="+signType);
                        // The result has the form signStr&sign="S"&sign_type="T", where S is the
                        // server's sign and T is the value from getSignType().
                        String info = orderInfo + "&sign=" + "\"" + commitInfoBase.getSign() + "\"" + "&" + signType;
 Log.i("拼装info","拼装info="+info);
                        Log.i("开始pay","开始pay()");
                        MobileSecurePayer msp = new MobileSecurePayer();
                        boolean bRet = msp.pay(info, mHandler,
                                AlixId.RQF_PAY, mActivity);
                     Log.i("开始pay","开始pay()="+bRet);
                        // A progress dialog is shown only when the payer accepts the request.
                        // Closing any old dialog first keeps mProgress pointing at a single
                        // dialog, which the RQF_PAY branch later closes.
                        if (bRet) {
                            closeProgress();
                            mProgress = BaseHelper.showProgress(mActivity, null,
                                                "正在支付", false, true);
                        } 
                        
                    } catch (Exception e) {
                        Toast.makeText(mActivity,R.string.remote_call_failed, 
                                Toast.LENGTH_SHORT).show();

                    }
                }
        }
    }

    /**
     * Forwards a dialog cancel to the activity as a BACK key press with a null event, so the
     * activity's onKeyDown must accept a null KeyEvent.
     */
    static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
        Activity mcontext;

        AlixOnCancelListener(Activity context) {
            mcontext = context;
        }

        public void onCancel(DialogInterface dialog) {
            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    private boolean checkInfo() {
    	String partner=commitInfoBase.getPartner();
    	String seller=commitInfoBase.getSeller();
        // True only when both values are non-null and non-empty.
        return (partner != null && partner.length() > 0
                && seller != null && seller.length() > 0);
    }


    String getOrderInfo() {
        // Builds key="value" pairs joined by &, in a fixed order ending with notify_url. A null
        // field is written as the text null, because that is how string concatenation renders it.
        String strOrderInfo = "partner=" + "\"";
        strOrderInfo += commitInfoBase.getPartner();
        strOrderInfo += "\"";
        strOrderInfo += "&";
        strOrderInfo += "seller=" + "\"";
        strOrderInfo += commitInfoBase.getSeller();
        strOrderInfo += "\"";
        strOrderInfo += "&";
        strOrderInfo += "out_trade_no=" + "\"";
        strOrderInfo += commitInfoBase.getOut_trade_no();
        strOrderInfo += "\"";
        strOrderInfo += "&";
        strOrderInfo += "subject=" + "\"";
        strOrderInfo += commitInfoBase.getSubject();
        strOrderInfo += "\"";
        strOrderInfo += "&";
        strOrderInfo += "body=" + "\"";
        strOrderInfo += commitInfoBase.getBody();
        strOrderInfo += "\"";
        strOrderInfo += "&";
        strOrderInfo += "total_fee=" + "\"";
        strOrderInfo += commitInfoBase.getTotal_fee();
        strOrderInfo += "\"";
        strOrderInfo += "&";
        strOrderInfo += "notify_url=" + "\"";
        strOrderInfo += commitInfoBase.getNotify_url();
        strOrderInfo += "\"";

       
        Log.i("sing_", strOrderInfo);
        return strOrderInfo;
    }

    String getOutTradeNo() {
       

        // Builds a month-day-time stamp, adds a random int and cuts the result to 15 characters.
        // For example, "0312154530" plus "123456789" gives "031215453012345".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date();
        String strKey = format.format(date);

        Random r = new Random();
        strKey = strKey + r.nextInt();
        strKey = strKey.substring(0, 15);
        return strKey;
    }

    String getSignType() {
    	String getSignType = "sign_type=" + "\"" + commitInfoBase.getSign_type() + "\"";

        return getSignType;
    }

  

   
    String sign(String signType, String content) {
        // Delegates to Rsa.sign with the content and the server's sign value.
        return Rsa.sign(content,commitInfoBase.getSign());
    }
}
