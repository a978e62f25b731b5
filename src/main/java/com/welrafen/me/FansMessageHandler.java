/*
 * Handles messages by acting on the static MeetFansFragment.instance, which must be set before a
 * message arrives. Message 1 carries an item id whose new-reply count is set to "0". Message 2
 * changes nothing itself. Both then reload the list from offset "0", and other codes return early.
 */
package com.welrafen.me;

import android.os.Handler;
import android.os.Message;

import com.welrafen.model.DakaReplyItem;

final class FansMessageHandler extends Handler {
  FansMessageHandler() {
  }

  @Override
  public final void dispatchMessage(Message message) {
    switch (message.what) {
      case 1:
        String itemId = (String) message.obj;
        int size = MeetFansFragment.instance.fans.size();
        for (int j = 0; j < size; j++) {
          if (itemId.equals(((DakaReplyItem) MeetFansFragment.instance.fans.get(j)).getId())) {
            ((DakaReplyItem) MeetFansFragment.instance.fans.get(j)).setNewNum("0");
            MeetFansFragment.instance.fansAdapter.notifyDataSetChanged();
          }
        }
        break;
      case 2:
        break;
      default:
        return;
    }
    MeetFansFragment.instance.lastId = "0";
    MeetFansFragment.instance.loadFans(MeetFansFragment.instance.lastId);
  }
}
