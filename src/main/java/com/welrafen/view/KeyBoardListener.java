package com.welrafen.view;

/**
 * 
 * <p>软键盘状态监听，由 KeyBoardScrollView 回调</p>
 */
public interface KeyBoardListener {

    /**
     * @param state 0:软键盘收起 1:软键盘弹出
     */
    public void onKeyboardStateChanged(int state);
}
