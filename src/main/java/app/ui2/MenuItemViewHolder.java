/*
 * Keeps a grid cell's icon and title views as its view tag, so recycled cells skip findViewById.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class MenuItemViewHolder
{
    public ImageView icon = null;
    
    public TextView titleView = null;
}
