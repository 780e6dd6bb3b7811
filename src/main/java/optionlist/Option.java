/*
 * Base data for one settings row: a title, a title string resource id and a type code. The type
 * code picks the row layout in OptionsAdapter and the view wiring in OptionViewHolder. Type starts
 * at 0, which equals CATEGORY.
 */
package optionlist;

/** 配置列表的选项 */
public class Option {
	public String title = null; /* 标题 */
	public int type = 0;
	/**
	 * Compared with string resource ids to decide which preference a popup choice saves and which
	 * action a button tap runs.
	 */
	public int titleResId = 0;

	// ========================= 列表行类型 ==================================== 

		// --- 文本
		
		/** 普通文本, title + summary */
		public final static int TEXT = 1;
		/** 状态文本 */
		public final static int STATE = 4;
		/** 含按钮的文本 */
		public final static int BUTTON = 5; 
		public final static int INPUT  = 9;
		public final static int CHECKBOX = 10;
		public final static int SWITCH = 13;
		public final static int EDITOR = 12;
		
		/** 分类，只显示 title */
		public final static int CATEGORY = 0;
		
		// --- 复杂项
		public final static int BUTTON_DEL = 3;
		public final static int SPINNER_DEL = 2;
		/** 包含加号按钮，加号的点击由 View.OnClickListener 处理 */
		public final static int SPINNER_ADD = 7;
		public final static int SPINNER_PLUS = 8;
		public final static int SPINNER = 6;
		
		/** 自定义，完全自己控制 View 的显示 */
		public final static int CUSTOM = 11;	
		
		public final static int INTPICKER = 14;
	
}
