package com.welrafen.definedview;

/**
 * 
 * <p>字母选择监听：在字母条上按下或滑过某个字母时触发</p>
 */
public interface LetterSelectListener {

    /**
     * @param letter 选中的字母
     */
    public void onLetterSelected(String letter);
}
