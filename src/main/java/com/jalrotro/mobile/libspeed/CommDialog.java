/*
 * Builds the payment SDK's modal dialogs: two result screens that only display values, and
 * confirmation screens that read a PaymentItem and, on a valid submit, pass its fields to
 * CommFunction to send a payment confirmation, a resend request or a new password. Every method
 * follows the same order: create a non-cancelable AlertDialog, show it, clear its focus flags,
 * then replace the window content with a layout found by name through ResourceUtil and bind views
 * by their resource names. The class has no fields, so each call builds an independent dialog.
 * Calls must come from a thread with a Looper, normally the UI thread, because the dialogs are
 * shown there and pay_type2 creates a Handler on the calling thread.
 */
package com.jalrotro.mobile.libspeed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jungly.gridpasswordview.GridPasswordView;
import com.jalrotro.mobile.libspeed.object.PaymentItem;

public class CommDialog {
	/**
	 * Shows total_fee and fail_reason; the close area, cancel and submit controls all only
	 * dismiss, so nothing is retried from here.
	 */
	public static void pay_failed(final Context context,String total_fee, String fail_reason)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Not cancelable, so the back key and outside touches cannot close it; only the layout's
		// own controls dismiss it.
		alertDialog.setCancelable(false);
		// show() must come before setContentView on the window, because AlertDialog builds its own
		// content when shown and would replace a layout set earlier.
		alertDialog.show();
		// Clearing these two flags lets views in the custom layout take focus and raise the soft
		// keyboard, which an AlertDialog otherwise blocks.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = alertDialog.getWindow();
		window.setContentView(ResourceUtil.getLayoutId(context, "speed_sdk_pay_failed_layout"));
        // If the layout has no view with this id, findViewById returns null and the
        // setOnClickListener call below throws NullPointerException.
        RelativeLayout cancel_layout = (RelativeLayout) window.findViewById(ResourceUtil.getId(context, "layout_speed_sdk_res_input_delete"));
		cancel_layout.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
		Button cancel = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_input_delete"));
		cancel.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
        Button submit = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_msp_submit_main"));
		submit.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});	
		TextView tv = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_total_fee"));
		TextView tv_reason = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_fail_reason"));
		// total_fee is shown as given with no formatting; a null becomes the text "￥null".
		tv.setText("￥"+total_fee);
		tv_reason.setText(fail_reason);
	}
	
	/**
	 * Same pattern as pay_failed but fills total_fee, payment_id, sp_name and speed_id; every
	 * control just dismisses.
	 */
	public static void pay_success(final Context context,String total_fee, String payment_id, String sp_name, String speed_id)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = alertDialog.getWindow();
		window.setContentView(ResourceUtil.getLayoutId(context, "speed_sdk_pay_success_layout"));
        RelativeLayout cancel_layout = (RelativeLayout) window.findViewById(ResourceUtil.getId(context, "layout_speed_sdk_res_input_delete"));
		cancel_layout.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
		Button cancel = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_input_delete"));
		cancel.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
        Button submit = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_msp_submit_main"));
		submit.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});	
		TextView tv_total_fee = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_total_fee"));
		TextView tv_payment_id = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_payment_id"));
		TextView tv_sp_name = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_sp_name"));
		TextView tv_speed_id = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_speed_id"));
		tv_total_fee.setText("￥"+total_fee);
		tv_payment_id.setText(payment_id);
		tv_sp_name.setText(sp_name);
		tv_speed_id.setText(speed_id);
	}
	
	/**
	 * Confirmation screen with no code entry: submit dismisses and sends the confirmation with a
	 * null token, since there is nothing typed to check.
	 */
	public static void pay_type1(final Context context,final PaymentItem item)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = alertDialog.getWindow();
		window.setContentView(ResourceUtil.getLayoutId(context, "speed_sdk_pay_type1_layout"));
        RelativeLayout cancel_layout = (RelativeLayout) window.findViewById(ResourceUtil.getId(context, "layout_speed_sdk_res_input_delete"));
		cancel_layout.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
		Button cancel = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_input_delete"));
		cancel.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
        Button submit = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_msp_submit_main"));
		submit.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
	    			// Dismissed before sending, so the dialog closes whatever the send does.
	    			alertDialog.dismiss();
	    			String info;
	    			// IMSI wins when present; a null or empty IMSI falls back to PRIVATE_INFO,
	    			// e.g. IMSI "" sends PRIVATE_INFO instead.
	    			if(item.getIMSI()!=null && !item.getIMSI().equals("")){
	    				info = item.getIMSI();
	    			}else{
	    				info = item.getPRIVATE_INFO();
	    			}
	    			// The last argument is the token; this screen passes null.
	    			CommFunction.sendPack_PAYMENT_CONFIRM(context, item.getLISTGOODS(), item.getTYPE(),item.getUSER_ID(),
	    					item.getTOTAL_FEE(),item.getPAYMENT_ID(), info,item.getCONFIRM_URL(),
	    					item.getUSER_NUM(),item.getSP_NAME(),item.getSPEED_ID(),item.getSTATE(),null);
			}
		});
		TextView tv_total_fee = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_total_fee"));
		TextView tv_total_fee_confirm = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_total_fee_confirm"));
		TextView tv_payment_id = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_payment_id"));
		TextView tv_sp_name = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_sp_name"));
		TextView tv_phone_number = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_phone_number"));
		tv_total_fee.setText("￥"+item.getTOTAL_FEE());
		tv_payment_id.setText(item.getPAYMENT_ID());
		tv_sp_name.setText(item.getSP_NAME());
		// The phone number label is filled from USER_NUM.
		tv_phone_number.setText(item.getUSER_NUM());
		// The confirm line says the fee will be deducted from the user's phone balance, e.g. fee
		// "2" ends in "扣除2元".
		tv_total_fee_confirm.setText("点击确认后将从您的话费扣除"+item.getTOTAL_FEE()+"元");
	}

	/**
	 * Confirmation screen with a typed code and a 60-second resend timer: the code must be exactly
	 * 6 characters before it is sent as the token, and the resend button appears only after the
	 * countdown ends.
	 */
	public static void pay_type2(final Context context,final PaymentItem item)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = alertDialog.getWindow();
		window.setContentView(ResourceUtil.getLayoutId(context, "speed_sdk_pay_type2_layout"));
        RelativeLayout cancel_layout = (RelativeLayout) window.findViewById(ResourceUtil.getId(context, "layout_speed_sdk_res_input_delete"));
		cancel_layout.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
		// 当前页面退出
		Button cancel = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_input_delete"));
		cancel.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
        final Button submit = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_msp_submit_main"));
        final EditText ed = (EditText) window.findViewById(ResourceUtil.getId(context, "ed_speed_sdk_res_input"));
		submit.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					// The EditText is read at click time, so whatever is typed when submit is
					// pressed is used.
					String token = ed.getText().toString();
					// Only the length is checked, not the characters: "12345" shows a toast and
					// keeps the dialog open, while "abcdef" passes.
					if (token.length() != 6) {
						Toast.makeText(context, "请按正确格式填写", Toast.LENGTH_LONG).show();
					}else{
		    			alertDialog.dismiss();
		    			String info;
		    			if(item.getIMSI()!=null && !item.getIMSI().equals("")){
		    				info = item.getIMSI();
		    			}else{
		    				info = item.getPRIVATE_INFO();
		    			}
		    			CommFunction.sendPack_PAYMENT_CONFIRM(context, item.getLISTGOODS(), item.getTYPE(),item.getUSER_ID(),
		    					item.getTOTAL_FEE(),item.getPAYMENT_ID(), info,item.getCONFIRM_URL(),
		    					item.getUSER_NUM(),item.getSP_NAME(),item.getSPEED_ID(),item.getSTATE(), token);
					}	
			}
		});	
		TextView tv_total_fee = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_total_fee"));
		TextView tv_total_fee_confirm = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_total_fee_confirm"));
		TextView tv_payment_id = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_payment_id"));
		TextView tv_sp_name = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_sp_name"));
		tv_total_fee.setText("￥"+item.getTOTAL_FEE());
		tv_payment_id.setText(item.getPAYMENT_ID());
		tv_sp_name.setText(item.getSP_NAME());
		tv_total_fee_confirm.setText("点击确认后将从您的话费扣除"+item.getTOTAL_FEE()+"元");
		final Button switch_off = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_msp_switch_off"));
		final Button switch_on = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_msp_switch_on"));
		// Bound to the calling thread's Looper, so the button updates below run on that thread
		// even though the countdown posts from a background thread.
		final Handler handler = new Handler(){
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        // Positive what values are the seconds left and are written on switch_off; 0 means
		        // the countdown ended, so switch_on replaces it.
		        if(msg.what>0){
		        	switch_off.setText(msg.what+"秒");
		        }else{
		        	switch_off.setVisibility(View.GONE);
		        	switch_on.setVisibility(View.VISIBLE);
		        }
		    }
		};
		// Posts 60, 59 … 1 one second apart and then 0, so the resend button appears about 60
		// seconds after the thread starts.
		final Runnable run = new Runnable() {
		    public void run() {
		        try {
		            for (int i = 60; i > 0; i--) {
		                    Message msg = new Message();
		                    msg.what = i;
		                    handler.sendMessage(msg);
		                    Thread.sleep(1000);
		            }
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }   
		};
		
		// The countdown starts as soon as the dialog opens.
		new Thread(run).start(); 

		// 重发信息
		switch_on.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
				// Swapping back to the counting button first means resend cannot be tapped again
				// until the new 60 seconds run out.
				switch_on.setVisibility(View.GONE);
				switch_off.setVisibility(View.VISIBLE);
				// switch_on is visible only after a countdown has posted 0, its last message, so
				// runs do not overlap.
				new Thread(run).start(); 
				// The dialog itself is passed along with the item to sendPack_RESEND_MESSAGE.
				CommFunction.sendPack_RESEND_MESSAGE(context,item,alertDialog);
			}
		});	
		
	}
	
	/**
	 * Same flow as pay_type2 without the timer: the code comes from a GridPasswordView and must be
	 * exactly 4 characters.
	 */
	public static void pay_type3(final Context context,final PaymentItem item)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = alertDialog.getWindow();
		window.setContentView(ResourceUtil.getLayoutId(context, "speed_sdk_pay_type3_layout"));
        RelativeLayout cancel_layout = (RelativeLayout) window.findViewById(ResourceUtil.getId(context, "layout_speed_sdk_res_input_delete"));
		cancel_layout.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
		// 当前页面退出
		Button cancel = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_input_delete"));
		cancel.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
        Button submit = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_msp_submit_main"));
        final GridPasswordView gridPasswordView = (GridPasswordView) window.findViewById(ResourceUtil.getId(context, "gridPasswordView_speed_sdk_res_password"));
		submit.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					String token = gridPasswordView.getPassWord();
					// E.g. a grid holding "123" shows the format toast and keeps the dialog;
					// "1234" dismisses and sends it as the token.
					if (token.length() != 4) {
						Toast.makeText(context, "请按正确格式填写", Toast.LENGTH_LONG).show();
					}else{
		    			alertDialog.dismiss();
		    			String info;
		    			if(item.getIMSI()!=null && !item.getIMSI().equals("")){
		    				info = item.getIMSI();
		    			}else{
		    				info = item.getPRIVATE_INFO();
		    			}
		    			CommFunction.sendPack_PAYMENT_CONFIRM(context, item.getLISTGOODS(), item.getTYPE(),item.getUSER_ID(),
		    					item.getTOTAL_FEE(),item.getPAYMENT_ID(), info,item.getCONFIRM_URL(),
		    					item.getUSER_NUM(),item.getSP_NAME(),item.getSPEED_ID(),item.getSTATE(),token);
					}	
			}
		});		
		TextView tv_total_fee = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_total_fee"));
		TextView tv_total_fee_confirm = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_total_fee_confirm"));
		TextView tv_payment_id = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_payment_id"));
		TextView tv_sp_name = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_sp_name"));
		tv_total_fee.setText("￥"+item.getTOTAL_FEE());
		tv_payment_id.setText(item.getPAYMENT_ID());
		tv_sp_name.setText(item.getSP_NAME());
		tv_total_fee_confirm.setText("点击确认后将从您的话费扣除"+item.getTOTAL_FEE()+"元");
	}
	/**
	 * Identical to pay_type3 except that the grid code must be 6 characters long.
	 */
	public static void pay_type4(final Context context,final PaymentItem item)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = alertDialog.getWindow();
		window.setContentView(ResourceUtil.getLayoutId(context, "speed_sdk_pay_type4_layout"));
        RelativeLayout cancel_layout = (RelativeLayout) window.findViewById(ResourceUtil.getId(context, "layout_speed_sdk_res_input_delete"));
		cancel_layout.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
		// 当前页面退出
		Button cancel = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_input_delete"));
		cancel.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
        Button submit = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_msp_submit_main"));
        final GridPasswordView gridPasswordView = (GridPasswordView) window.findViewById(ResourceUtil.getId(context, "gridPasswordView_speed_sdk_res_password"));
		submit.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					String token = gridPasswordView.getPassWord();
					if (token.length() != 6) {
						Toast.makeText(context, "请按正确格式填写", Toast.LENGTH_LONG).show();
					}else{
		    			alertDialog.dismiss();
		    			String info;
		    			if(item.getIMSI()!=null && !item.getIMSI().equals("")){
		    				info = item.getIMSI();
		    			}else{
		    				info = item.getPRIVATE_INFO();
		    			}
		    			CommFunction.sendPack_PAYMENT_CONFIRM(context, item.getLISTGOODS(), item.getTYPE(),item.getUSER_ID(),
		    					item.getTOTAL_FEE(),item.getPAYMENT_ID(), info,item.getCONFIRM_URL(),
		    					item.getUSER_NUM(),item.getSP_NAME(),item.getSPEED_ID(),item.getSTATE(),token);
					}	
			}
		});		
		TextView tv_total_fee = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_total_fee"));
		TextView tv_total_fee_confirm = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_total_fee_confirm"));
		TextView tv_payment_id = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_payment_id"));
		TextView tv_sp_name = (TextView) window.findViewById(ResourceUtil.getId(context, "tv_speed_sdk_res_sp_name"));
		tv_total_fee.setText("￥"+item.getTOTAL_FEE());
		tv_payment_id.setText(item.getPAYMENT_ID());
		tv_sp_name.setText(item.getSP_NAME());
		tv_total_fee_confirm.setText("点击确认后将从您的话费扣除"+item.getTOTAL_FEE()+"元");
	}
	
	/**
	 * Password setup screen: two 6-character grid entries must match, and the value goes to
	 * sendPack_PASSWORD instead of a payment confirmation.
	 */
	public static void pay_type4_1(final Context context, final PaymentItem item)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = alertDialog.getWindow();
		window.setContentView(ResourceUtil.getLayoutId(context, "speed_sdk_pay_type4_1_layout"));
        RelativeLayout cancel_layout = (RelativeLayout) window.findViewById(ResourceUtil.getId(context, "layout_speed_sdk_res_input_delete"));
		cancel_layout.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
		Button cancel = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_input_delete"));
		cancel.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					alertDialog.dismiss();
			}
		});
        Button submit = (Button) window.findViewById(ResourceUtil.getId(context, "btn_speed_sdk_res_msp_submit_main"));
        final GridPasswordView gridPasswordView = (GridPasswordView) window.findViewById(ResourceUtil.getId(context, "gridPasswordView_speed_sdk_res_password"));
        final GridPasswordView gridPasswordViewConfirm = (GridPasswordView) window.findViewById(ResourceUtil.getId(context, "gridPasswordView_speed_sdk_res_password_confirm"));
		submit.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View arg0) {
					String password = gridPasswordView.getPassWord();
					String password_confirm = gridPasswordViewConfirm.getPassWord();
					// Rejects when either entry is not 6 characters or they differ, e.g. "123456"
					// and "123465" give the short toast and keep the dialog open.
					if (password.length() != 6 || password_confirm.length() != 6 || !password.equals(password_confirm)) {
						Toast.makeText(context, "密码不符合要求，请重新设置", Toast.LENGTH_SHORT).show();
					}
					else{
						alertDialog.dismiss();
					    // password_confirm equals password here, so either value would send the
					    // same thing.
					    CommFunction.sendPack_PASSWORD(context, item, password_confirm);
					}	
			}
		});		
	}
}
