/*
 * Row that opens a popup list built from entries and entryValues together.
 */
package optionlist;

/**
 * 弹出列表选项，含 entries 与 entryValues
 */
public class SpinnerOption extends TextOption {
	public String popupTitle = null;
	public String[] entries = null;
	public int[] entryValues = null;
	
	public SpinnerOption(){
		// Runs after TextOption's constructor and replaces TEXT with SPINNER.
		type = SPINNER;
	}
}
