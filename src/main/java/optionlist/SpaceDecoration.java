/*
 * Adds vertical spacing around every row. Each item gets the DP_3 dimension as its top and bottom
 * offset and none at the sides, so adjacent rows end up two such gaps apart.
 */
package optionlist;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.BaseActivity;


/** RecyclerView itemView 间隔设置 */
public final class SpaceDecoration extends RecyclerView.ItemDecoration {
	public final Activity activity;
	public SpaceDecoration(BaseActivity activity){
		this.activity = activity;
	}
	
	/** 指定item的内容与四周的留白区域 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
		super.getItemOffsets(outRect, view, parent, state);
		
		int pix, top, bottom, left, right;
		// Looked up on each call; getDimensionPixelOffset truncates the dimension to whole pixels.
		pix = activity.getResources().getDimensionPixelOffset(R.dimen.DP_3);
		
		left = 0;  // 横向 左和右
		right = 0;
		top = pix; // 纵向 上和下
		bottom = pix;
		outRect.set(left, top, right, bottom);
	}
}
