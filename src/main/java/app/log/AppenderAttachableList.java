/*
 * Dispatches one logging event to each appender in a Vector and locks each appender while it is
 * checked and written. A closed appender gets an internal error message instead of the event. The
 * returned count is the Vector's size read before the loop, and it includes closed appenders.
 */
package app.log;

import java.util.Vector;

import app.appender.AppenderBase;
import app.appender.LoggingEventImpl;

import app.spi.Appender;
import app.spi.LoggingEvent;

/**
* 保存多个 {@link AppenderBase}，并把日志事件分发给它们.
*/
public final class AppenderAttachableList implements Appender 
{
	//  变量定义    -----------------------------------------------------------
	/** 保存所有的 {@link AppenderBase} */
    public Vector appenders = null;
    
    /**
     * 循环调用 appenders，每一个appender都会添加日志，调用时对每个appender上锁
     * 
     * @param event  被添加的信息
     * @return appender 的个数.
     */
    public int appendLoopOnAppenders(LoggingEvent event)
    {
        int size = 0;

        // A null list returns 0 without looping.
        Vector appenders = this.appenders;
        if (appenders != null) 
        {
            size = appenders.size();
            
            for (int i = 0; i < size; i++) 
            {
                AppenderBase appender = (AppenderBase)this.appenders.elementAt(i);
                // Holding the appender's lock across the closed check and doAppend keeps the two
                // in one step for any other code that synchronizes on the same appender.
                synchronized(appender) 
                {
                    if (appender.closed) 
                    {
                    	String logInfo = new StringBuilder
                    			("Attempted to append to closed appender named [")
                    			.append(appender.name)
                    			.append("].")
                    			.toString();
                    	InternalLog.error(logInfo);
                    } 
                    else 
                    {
                        //  确认事件内容的类型
                        LoggingEventImpl payload = (LoggingEventImpl)event.payload;
                        appender.doAppend(event);
                    }
                }
            }
        }
        
        return size;
    }
}
