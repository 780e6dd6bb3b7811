/*
 * Gives the package's menu popups a shared MenuPresenter base. Presenter methods that have no role
 * for a popup are fixed to no-ops, false, 0, null or an exception. The abstract setters let each
 * subclass place and style its own list. Item clicks are routed back to the MenuBuilder behind the
 * list's adapter, and two static helpers size the list and decide on icon room.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;

/**
 * Base of the menu popups in this package: a presenter of an appcompat MenuBuilder that shows the
 * menu in a list popup (appcompat's own base is package-private). A click on a list item performs
 * that menu item.
 */
public abstract class BaseMenuPopup implements MenuPopup, MenuPresenter, AdapterView.OnItemClickListener {
    /**
     * Kept for subclasses; nothing in this class reads it.
     */
    public Rect epicenterBounds;

    public abstract void setForceShowIcon(boolean forceShowIcon);

    public abstract void addMenu(MenuBuilder menu);

    public abstract void setGravity(int gravity);

    public abstract void setAnchorView(View anchor);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setVerticalOffset(int offset);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void updateMenuView();

    @Override
    public void updateMenuView(boolean cleared) {
        // The cleared flag is ignored; every refresh goes through the no-argument form.
        updateMenuView();
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        // A popup builds its own list, so asking it for a MenuView always throws.
        throw new UnsupportedOperationException("MenuPopups manage their own views");
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        // Returning false means the popup never expands or collapses action views.
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        // Id 0 and a null saved state mean the popup keeps nothing across state restore.
        return 0;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the outer adapter so that header-inclusive positions match the
        // tapped row. The MenuBuilder comes from the wrapped MenuAdapter, and flag 0 passes no
        // extra options.
        ListAdapter outer = (ListAdapter) parent.getAdapter();
        // A header view wraps the menu's adapter; positions count the header too.
        ListAdapter inner = outer instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) outer).getWrappedAdapter() : outer;
        ((MenuAdapter) inner).getAdapterMenu().performItemAction((MenuItem) outer.getItem(position), this, 0);
    }

    /** The widest item's width, measured unconstrained, but never more than maxWidth. */
    public static int measureMenuWidth(ListAdapter adapter, Context context, int maxWidth) {
        int width = 0;
        View itemView = null;
        int itemType = 0;
        // A throwaway FrameLayout gives getView a parent to inflate rows against.
        FrameLayout parent = new FrameLayout(context);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            // A view is reused only among items of the same view type, so getView is never handed
            // a view of another type.
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            // UNSPECIFIED lets each row report its natural width.
            itemView.measure(spec, spec);
            int itemWidth = itemView.getMeasuredWidth();
            // Stops early once maxWidth is reached: with widths 120 and 300 and a max of 250, it
            // returns 250 without measuring the rest. An empty adapter returns 0.
            if (itemWidth >= maxWidth) {
                return maxWidth;
            }
            width = Math.max(width, itemWidth);
        }
        return width;
    }

    /** True when a visible item has an icon, so every item keeps room for one. */
    public static boolean shouldPreserveIconSpacing(MenuBuilder menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items are skipped, and the first visible item with an icon settles the
            // answer.
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }
}
