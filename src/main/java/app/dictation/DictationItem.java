package app.dictation;

import app.audio.RecordSession;

/**
 * 记录单个单词的默写数据
 */
public final class DictationItem {

    /**
     * 所默写的单词
     */
    public RecordSession word;//对默词
    public String userAnswer;//用户提供的答案

    public String dictateTime;//默写时间
    public int unitIndex;//单元位置
    /**
     * 与单元位置一起确定错题记录
     */
    public int wordIndex; //文件中位置

}
