/*
 * Reports only the first error it receives through InternalLog, and later errors are dropped until
 * errorPrinted is reset.
 */
package app.log;

import java.io.InterruptedIOException;

import app.spi.ErrorHandler;

public final class OnlyOnceErrorHandler implements ErrorHandler 
{
	public boolean errorPrinted = false;
	
	/**
	 * 激活配置选项，这里无需处理.
	 * 
	 */
	public void activateOptions()
	{
	    
	}
	
	/**
	 * 	处理错误：恢复线程的中断状态，并在允许时输出一次错误信息.
	 * 
	 * @param message 异常信息
	 * @param exp 异常.
	 */
	public void error(final String message, final Exception exp)
	{
	    //  处理中断异常
	    if ((exp instanceof InterruptedIOException) || 
	        (exp instanceof InterruptedException))
        {
            // Sets the thread's interrupt status again for interrupted exceptions, because
            // throwing them may have cleared it. This runs on every call, not just the first.
            Thread.currentThread().interrupt();
        }
	    
	    if (!errorPrinted)
	    {
	        InternalLog.error(message, exp);
	        errorPrinted = true;
	    }
	}
}
