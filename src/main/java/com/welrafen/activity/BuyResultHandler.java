/*
 * Handles purchase result messages for ActivityDetailsActivity through its static instance and
 * isLoading flag. Codes 1, 2 and 3 each clear isLoading; only code 1 also opens
 * TicketBuyResultActivity with the activity id, ticket and share URL taken from that instance, so
 * the instance must be set before code 1 arrives.
 */
package com.welrafen.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
* 消息处理器
* @description 根据不同的消息值作相对应的业务处理
*/
final class BuyResultHandler extends Handler {
	
	public BuyResultHandler() {
		
	}
	
	/**
	 * 处理消息
	 */
	public final void handleMessage(Message msg) {

		// Codes other than 1 to 3 fall to default and leave isLoading as it was.
		switch (msg.what) {
			case 1:
				ActivityDetailsActivity.isLoading = false;
	    		Intent result = new Intent(ActivityDetailsActivity.instance, TicketBuyResultActivity.class);
	    		result.putExtra("come_from", "ActivityDetails");
	    		result.putExtra("activity_id", ActivityDetailsActivity.instance.activityId);
	    		result.putExtra("ticket", ActivityDetailsActivity.instance.ticket);
	    		result.putExtra("verify_flag", ActivityDetailsActivity.instance.shareUrl);
	    		result.putExtra("is_get_pay_money", true);
	    		ActivityDetailsActivity.instance.startActivity(result);
				break;
			case 2:
				ActivityDetailsActivity.isLoading = false;
        		break;
			case 3:
				ActivityDetailsActivity.isLoading = false;
				break;
			default:
				break;
		}
	}
}
