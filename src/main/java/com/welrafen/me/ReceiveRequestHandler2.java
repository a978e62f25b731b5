/*
 * Handler for ReceiveRequestFragment that, on message 1, updates the confirm button's label with
 * the fragment's selectedCount. It enables the button in red only when that count is positive.
 * dispatchMessage is overridden without calling super, so Runnables posted to it and handleMessage
 * never run; only msg.what is read.
 */
package com.welrafen.me;

import android.os.Handler;
import android.os.Message;

import com.welrafen.R;

/**
 * 接收请求的handler
 */
final class ReceiveRequestHandler2 extends Handler
{
  private ReceiveRequestFragment fragment = null;
  
  ReceiveRequestHandler2(ReceiveRequestFragment fragment) 
  {
    this.fragment = fragment;
  }
  @Override
  public final void dispatchMessage(final Message msg)
  {
    switch (msg.what)
    {
      case 1: // 更改确认约见数量
              fragment.confirmView.setText("确认约见(" + fragment.selectedCount + ")");
              // A zero or negative count disables the button and turns it grey. Example: a count
              // of 0 gives a label ending "(0)" and a disabled button, while 2 gives "(2)" and an
              // enabled red one.
              if (fragment.selectedCount <= 0)
              {
                fragment.confirmView.setEnabled(false);
                fragment.confirmView.setTextColor(fragment.getResources().getColor(R.color.grey_dark));
              }
              else
              {
                fragment.confirmView.setEnabled(true);
                fragment.confirmView.setTextColor(fragment.getResources().getColor(R.color.red));
              }
              break;
      // Any other message code is ignored.
      default:
    }
  }
}
