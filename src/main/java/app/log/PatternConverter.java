/*
 * Base of a chain of converters linked through next. Each one turns a logging event into text and
 * writes it to a buffer, trimmed and padded to the minimum and maximum lengths and the alignment.
 * Subclasses supply only convert, and format does all the sizing.
 */
package app.log;

import app.spi.LoggingEvent;

/**
* 为 Appenders 的布局模式准备的转换器
*/
public abstract class PatternConverter 
{
//  常量定义    -------------------------------------------------------------
/** 常用空白字符缓存，用于快速填充 */
public final static String[] SPACES = 
    {" ", "  ", "    ", "        ", "                ", "                                "};

//	成员变量    -------------------------------------------------------------
/** 下一个日志转换器 */
public PatternConverter next;

/** 最小长度 */
public int minLength;
/** 最大长度 */
public int maxLength;
/** 是否左对齐 */
public boolean leftAlign;

public PatternConverter(final FormattingInfo fmtInfo)
{
	this.minLength = fmtInfo.minLength;
	this.maxLength = fmtInfo.maxLength;
	this.leftAlign = fmtInfo.leftAlign;
}

public PatternConverter()
{
}

/**
 * 填充空白字符信息
 * @param sbuf 信息缓存
 * @param spaces 长度
 */
public static void padSpaces(StringBuffer sbuf, int spaces)
{
    // Appends one 32-space block for each 32 in spaces, then one block for each set bit among the
    // low five bits. For 45 that is 32, then 8, 4 and 1.
    int fullSpaces = spaces >> 5;
    
    while (fullSpaces >= 1) 
    {
        sbuf.append(SPACES[5]);
        fullSpaces--;
    }

    for (int i = 4; i >= 0; i--) 
    {
        if (((1 << i) & spaces) != 0) 
        {
            sbuf.append(SPACES[i]);
        }
    }
}

/**
 * 通过一个特定日志事件，用固定的布局来格式化它. 
 * <p>
 * 输出结果被添加到<code>StringBuffer</code> 中. 
 * 
 * @param sbuf 待设置布局格式字符串.
 * @param event 特定日志事件.
 */
public void format(StringBuffer sbuf, LoggingEvent event)
{
	String s = convert(event);
	
	if (s == null)
	{
		// A null result still fills the field with minLength spaces.
		if (0 < minLength)
        {
			padSpaces(sbuf, minLength);
        }
		return;
	}

	int len = s.length();

    if (len > maxLength)
    {
        // Text that is too long keeps its last maxLength characters, so "abcdef" with maxLength 4
        // becomes "cdef".
        s = s.substring(len - maxLength);
    } 
    else if (len < minLength) 
    {
        if (leftAlign) 
        {
            sbuf.append(s);
            padSpaces(sbuf, minLength - len);
            return;
        } 
        else 
        {
            padSpaces(sbuf, minLength - len);
        }
    }

    sbuf.append(s);
}

/**
 * 将一个特定的日志事件转换为一个字符串. 
 * 
 * @param event 特定的日志事件.
 * @return 被转换的日志事件字符串描述.
 */
abstract 
public String convert(LoggingEvent event);

}
