/*
 * A shared enumeration with no elements: hasMoreElements always returns false and nextElement
 * always throws NoSuchElementException.
 */
package app.log;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class EmptyEnumeration implements Enumeration
{
	//  常量定义   -------------------------------------------------------------
	public static final EmptyEnumeration EMPTY = new EmptyEnumeration();

	public boolean hasMoreElements() 
	{
	    return false;
	}

	public Object nextElement() 
	{
	    throw new NoSuchElementException();
	}

}
