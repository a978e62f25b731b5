package com.welrafen.definedview;

/**
 * 
 * <p>滚轮选中项变化监听</p>
 */
public interface OnWheelChangedListener {

    /**
     * 选中项变化后触发，当前项用 wheel.getCurrentItem() 读取
     */
    public void onChanged(OrientedScrollView wheel);
}
