/*
 * A one-method listener that receives no letter or position, only the release.
 */
package com.welrafen.definedview;

/**
 * 
 * <p>字母条释放监听：手指抬起或取消时触发，用来收起字母提示</p>
 */
public interface LetterHintListener {

    public void onRelease();
}
