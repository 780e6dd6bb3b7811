/*
 * Shows a MenuBuilder's items in a single list popup anchored to a view and keeps it tied to that
 * anchor. The constructor sizes the popup and registers itself as a presenter on the menu; show()
 * wires the dismiss, key and click callbacks, registers the layout and attach-state listeners and
 * displays the list. onDismiss() undoes that wiring and marks the instance dismissed, after which
 * show() throws, so each instance opens at most once. Selecting a submenu hands off to a
 * SubMenuPopupHelper placed from this popup's offsets.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.core.view.ViewCompat;

import com.huawei.hms.pay.R;

import app.ui.compat.ListPopup;

public final class StandardMenuPopup extends BaseMenuPopup implements PopupWindow.OnDismissListener, View.OnKeyListener {

    public final int defStyleAttr;
    public final int defStyleRes;
    /**
     * anchor is the view set by the caller; anchorView is the copy taken when show() runs and is
     * what the listeners and submenus use.
     */
    public View anchor;
    public final MenuAdapter adapter;
    public View anchorView;
    public MenuPresenter.Callback callback;
    /**
     * Set by onDismiss() and never cleared, so isShowing() stays false and show() throws from then
     * on.
     */
    public boolean dismissed;
    public boolean forceShowHeader;
    /**
     * Non-null while the global-layout listener is registered; show() tests for null to decide
     * whether to add it, and onDismiss() clears it.
     */
    public ViewTreeObserver treeObserver;
    public final int popupWidth;
    public PopupWindow.OnDismissListener dismissListener;
    public int gravity;
    public final ListPopup popup;
    public boolean measured;
    public final MenuBuilder menu;
    public final boolean showIcons;
    public int contentWidth;
    public final Context context;

    /**
     * Kind 1 selects the popup branch in ViewTreeListener.onGlobalLayout.
     */
    public final ViewTreeListener globalLayoutListener = new ViewTreeListener(1, this);
    public final AttachStateListener attachStateListener = new AttachStateListener(this, 1);

    public StandardMenuPopup(int defStyleAttr, int defStyleRes, Context context, View anchor, MenuBuilder menu, boolean showIcons) {
        super();
        this.gravity = 0;
        this.context = context;
        this.menu = menu;
        this.showIcons = showIcons;
        this.adapter = new MenuAdapter(menu, LayoutInflater.from(context), showIcons, R.layout.abc_popup_menu_item_layout);
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
        Resources resources = context.getResources();
        // Width cap for measuring items: half the display width or the preference-dialog width
        // dimension, whichever is larger; for example a 1080-pixel-wide display and a 960-pixel
        // dimension give 960.
        this.popupWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2, resources.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        this.anchor = anchor;
        this.popup = new ListPopup(context, null, defStyleAttr, defStyleRes);
        // Registering as a presenter lets the menu call onCloseMenu, updateMenuView and
        // onSubMenuSelected on this instance.
        menu.addMenuPresenter(this, context);
    }

    @Override
    public final boolean isShowing() {
        return !this.dismissed && this.popup.isShowing();
    }

    @Override
    public final void onCloseMenu(MenuBuilder closedMenu, boolean allMenusAreClosing) {
        // Only closes of this popup's own menu are handled and forwarded to the callback.
        if (closedMenu != this.menu) {
            return;
        }
        dismiss();
        MenuPresenter.Callback menuCallback = this.callback;
        if (menuCallback != null) {
            menuCallback.onCloseMenu(closedMenu, allMenusAreClosing);
        }
    }

    @Override
    public final void setCallback(MenuPresenter.Callback menuCallback) {
        this.callback = menuCallback;
    }

    @Override
    public final void dismiss() {
        if (isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public final boolean flagActionItems() {
        return false;
    }

    @Override
    public final void show() {
        int addListener;
        if (isShowing()) {
            return;
        }
        // A dismissed instance cannot be reopened; a new StandardMenuPopup is needed.
        if (this.dismissed || (this.anchor == null)) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
        this.anchorView = this.anchor;
        ListPopup listPopup = this.popup;
        listPopup.setOnDismissListener(this);
        listPopup.itemClickListener = this;
        listPopup.modal = true;
        View view = this.anchorView;
        // A stored observer means the layout listener is already registered, so it is not added a
        // second time.
        if (this.treeObserver == null) {
            addListener = 1;
        } else {
            addListener = 0;
        }
        ViewTreeObserver observer = view.getViewTreeObserver();
        this.treeObserver = observer;
        if (addListener != 0) {
            observer.addOnGlobalLayoutListener(this.globalLayoutListener);
        }
        // Lets the layout listener be removed if the anchor leaves the window before the popup is
        // dismissed.
        view.addOnAttachStateChangeListener(this.attachStateListener);
        listPopup.anchorView = view;
        listPopup.dropDownGravity = this.gravity;
        // The width is measured once, capped by popupWidth, and reused until updateMenuView()
        // clears measured.
        if (!this.measured) {
            this.contentWidth = BaseMenuPopup.measureMenuWidth(this.adapter, this.context, this.popupWidth);
            this.measured = true;
        }
        listPopup.setContentWidth(this.contentWidth);
        listPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        Rect rect = this.epicenterBounds;
        // The rectangle is copied so later changes to epicenterBounds do not move a popup already
        // shown.
        listPopup.epicenterBounds = rect != null ? new Rect(rect) : null;
        // The first show() comes before the list view is fetched for the key listener and header;
        // ListView needs header views added before its adapter is set, so setAdapter and the
        // second show() follow.
        listPopup.show();
        ListView listView = listPopup.getListView();
        listView.setOnKeyListener(this);
        // The header appears only when setShowTitle(true) was called and the menu has a title; it
        // is disabled and not selectable.
        if (this.forceShowHeader && this.menu.getHeaderTitle() != null) {
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.abc_popup_menu_header_item_layout, listView, false);
            TextView textView = (TextView) frameLayout.findViewById(android.R.id.title);
            if (textView != null) {
                textView.setText(this.menu.getHeaderTitle());
            }
            frameLayout.setEnabled(false);
            listView.addHeaderView(frameLayout, null, false);
        }
        listPopup.setAdapter(this.adapter);
        listPopup.show();
    }

    @Override
    public final void updateMenuView() {
        this.measured = false;
        MenuAdapter menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu with no visible items is not opened and the method returns false.
        if (subMenu.hasVisibleItems()) {
            // The helper inherits the styles, anchor, icon setting and callback, so the submenu
            // looks and reports like this popup.
            SubMenuPopupHelper helper = new SubMenuPopupHelper(this.defStyleAttr, this.defStyleRes, this.context, this.anchorView, subMenu, this.showIcons);
            MenuPresenter.Callback menuCallback = this.callback;
            helper.callback = menuCallback;
            MenuPresenter presenter = helper.popup;
            if (presenter != null) {
                presenter.setCallback(menuCallback);
            }
            helper.forceShowIcon = BaseMenuPopup.shouldPreserveIconSpacing(subMenu);
            BaseMenuPopup helperPopup = helper.popup;
            if (helperPopup != null) {
                helperPopup.setForceShowIcon(helper.forceShowIcon);
            }
            // The dismiss listener is moved to the helper and cleared here, so closing this menu
            // next does not notify it.
            helper.dismissListener = this.dismissListener;
            this.dismissListener = null;
            // close(false) closes this menu without closing all menus, and through onCloseMenu it
            // also dismisses this popup.
            this.menu.close(false);
            ListPopup listPopup = this.popup;
            int horizontalOffset = listPopup.horizontalOffset;
            int verticalOffset = listPopup.getVerticalOffset();
            int gravity = this.gravity;
            View view = this.anchor;
            // For gravity that resolves to right, the submenu is shifted by the anchor's width:
            // END gravity in a left-to-right layout, a 200-pixel anchor and offset 16 give an
            // offset of 216.
            if ((Gravity.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view)) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                horizontalOffset += this.anchor.getWidth();
            }
            // If the helper cannot show by itself it is shown at the computed offsets, unless it
            // has no anchor, in which case the selection fails.
            if (!helper.tryShow()) {
                if (helper.anchorView == null) {
                    return false;
                }
                helper.showPopup(horizontalOffset, verticalOffset, true, true);
            }
            MenuPresenter.Callback openCallback = this.callback;
            if (openCallback != null) {
                openCallback.onOpenSubMenu(subMenu);
            }
            return true;
        }
        return false;
    }

    @Override
    public final ListView getListView() {
        return this.popup.getListView();
    }

    /**
     * Extra menus are ignored; this popup shows only the menu given to the constructor.
     */
    @Override
    public final void addMenu(MenuBuilder addedMenu) {
    }

    @Override
    public final void setAnchorView(View view) {
        this.anchor = view;
    }

    @Override
    public final void setForceShowIcon(boolean forceShowIcon) {
        this.adapter.setForceShowIcon(forceShowIcon);
    }

    @Override
    public final void onDismiss() {
        // dismissed is set first, so isShowing() is false for the rest of this callback and
        // dismiss() does nothing if reached again.
        this.dismissed = true;
        this.menu.close(true);
        ViewTreeObserver treeObserver = this.treeObserver;
        if (treeObserver != null) {
            // A stale observer cannot remove listeners, so the anchor's current one is fetched
            // first.
            if (!treeObserver.isAlive()) {
                this.treeObserver = this.anchorView.getViewTreeObserver();
            }
            this.treeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);
            this.treeObserver = null;
        }
        this.anchorView.removeOnAttachStateChangeListener(this.attachStateListener);
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the release of the Menu key closes the popup and consumes the event; every other
        // key passes through.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        dismiss();
        return true;
    }

    @Override
    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public final void setHorizontalOffset(int offset) {
        this.popup.horizontalOffset = offset;
    }

    @Override
    public final void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public final void setShowTitle(boolean showTitle) {
        this.forceShowHeader = showTitle;
    }

    @Override
    public final void setVerticalOffset(int offset) {
        this.popup.setVerticalOffset(offset);
    }
}
