// Stand-in for nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout, which no registry serves:
// a layout with two direct children, tagged "menu" and "content". Opening it shows the menu and
// moves the content, shrunk, aside to the right; closing puts the content back over the menu.
// While open, a tap on the content closes it. Written from the app's callers
// (activity/HomeActivity.java).
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DuoDrawerLayout extends FrameLayout {

    private static final String TAG_MENU = "menu";
    private static final String TAG_CONTENT = "content";
    /** Share of the width the content moves to the right when open. */
    private static final float CONTENT_SHIFT = 0.65f;
    private static final float CONTENT_SCALE = 0.8f;

    private View menuView;
    private View contentView;
    private DrawerListener drawerListener;
    private boolean open;

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (TAG_MENU.equals(child.getTag())) {
                menuView = child;
            } else if (TAG_CONTENT.equals(child.getTag())) {
                contentView = child;
            }
        }
        // The content is drawn over the menu, which stays hidden until the drawer opens.
        contentView.bringToFront();
        menuView.setVisibility(INVISIBLE);
    }

    public View getMenuView() {
        return menuView;
    }

    public void setDrawerListener(DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    public void openDrawer() {
        menuView.setVisibility(VISIBLE);
        contentView.setTranslationX(getWidth() * CONTENT_SHIFT);
        contentView.setScaleX(CONTENT_SCALE);
        contentView.setScaleY(CONTENT_SCALE);
        open = true;
        if (drawerListener != null) {
            drawerListener.onDrawerOpened(menuView);
        }
    }

    public void closeDrawer() {
        contentView.setTranslationX(0f);
        contentView.setScaleX(1f);
        contentView.setScaleY(1f);
        menuView.setVisibility(INVISIBLE);
        open = false;
        if (drawerListener != null) {
            drawerListener.onDrawerClosed(menuView);
        }
    }

    /** While open, touches on the content are taken here and close the drawer. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (open && isOnContent(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (open) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && isOnContent(event)) {
                closeDrawer();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnContent(MotionEvent ev) {
        Rect bounds = new Rect();
        contentView.getHitRect(bounds);
        return bounds.contains((int) ev.getX(), (int) ev.getY());
    }

    /** Told when the drawer opens or closes. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }
}
