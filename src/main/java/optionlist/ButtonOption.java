package optionlist;

/** 具有按钮的列表项 */
public final class ButtonOption extends TextOption {
	/** 按钮的文本 */
	public String buttonText;
}
