/*
 * Adds summary text; the constructor sets type TEXT, which subclasses keep unless they reassign
 * it.
 */
package optionlist;

/** 普通文字 */
public class TextOption extends Option {

	public TextOption(){
		type = TEXT;
	}
	
	/** 文字内容 */
	public String summary = null;
}
