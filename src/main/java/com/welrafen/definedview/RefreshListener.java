package com.welrafen.definedview;

/**
 * 
 * <p>刷新监听器</p>
 */
public interface RefreshListener {

    /**
     * 刷新时触发事件
     */
    public void onRefresh();
}
