package com.welrafen.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Runs steps for TicketBuyConfirmActivity through its static instance, which must be set before a
 * message arrives. Message 1 opens the purchase result screen, message 2 clears payInProgress, and
 * message 3 clears it and returns to ActivityTempActivity.
 */
final class BuyConfirmHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		/*
		 * 跳转到购票结果页
		 */
		case 1: {
			// Copies the pending verification state onto the ticket before the ticket is put into
			// the intent, so the result screen receives the updated state.
			if (TicketBuyConfirmActivity.instance.hasVerified) {
				TicketBuyConfirmActivity.instance.ticket.setVerificationState(TicketBuyConfirmActivity.instance.tempValue);
			}
			
			Intent intent = new Intent(TicketBuyConfirmActivity.instance, TicketBuyResultActivity.class);
			intent.putExtra("activity_id", TicketBuyConfirmActivity.instance.activityInfo.getActivityId());
			intent.putExtra("ticket", TicketBuyConfirmActivity.instance.ticket);
			intent.putExtra("verify_flag", TicketBuyConfirmActivity.instance.tempString);
			TicketBuyConfirmActivity.instance.startActivity(intent);
		}
			break;
		
		case 2:
		{
			TicketBuyConfirmActivity.payInProgress = false;
		}
			break;
		
		case 3:
		{
			/**
			 * 清除栈顶并跳转到ActivityTempActivity
			 */
			TicketBuyConfirmActivity.payInProgress = false;
			Intent intent = new Intent();
			// CLEAR_TOP removes the screens above an existing ActivityTempActivity instead of
			// stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("come_from", "TicketBuyConfirm");
			intent.setClass(TicketBuyConfirmActivity.instance.context, ActivityTempActivity.class);
			TicketBuyConfirmActivity.instance.startActivity(intent);
		}
			break;
			
		default:
			break;
		}

	}
}
