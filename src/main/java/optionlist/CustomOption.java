/*
 * Option whose row shows a caller-supplied View inside the adapter's frame row.
 */
package optionlist;

import android.view.View;

public final class CustomOption extends TextOption {
	public View view;
}
