package com.welrafen.definedview;

/**
 * 
 * <p>重试监听</p>
 */
public interface RetryListener {
    
    /**
     * 获取加载数据失败重试响应
     */
    public void onRetry();

}
