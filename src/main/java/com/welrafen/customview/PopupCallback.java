package com.welrafen.customview;

/**
 * 
 * <p>ActionPopupWindow 的回调，由打开弹窗的 Activity 实现</p>
 */
public interface PopupCallback {

    /**
     * @param index 选中的选项：1 微信支付，2 招行支付
     */
    public void onOptionSelected(int index);

    /**
     * 点了“取消”
     */
    public void onCancel();
}
