/*
 * Shows the favorites as a list whose rows can be reordered by dragging. ACTION_DOWN records where
 * the touch started. The long-click listener starts a drag, and a bitmap copy of the row is then
 * drawn over the list in dispatchDraw. Each ACTION_MOVE shifts that copy by the finger's travel,
 * calls swapFavorites to swap with a neighbor once the copy crosses its top, and calls autoScroll
 * near the edges. swapFavorites swaps the two entries in favorites, shifts the stored positions in
 * the favorites table, and refreshes the adapter. Lifting the active pointer animates the copy
 * back into the row; a cancel drops it at once. The static accessors expose private drag state to
 * the listener classes.
 */
package com.zalmetia.android.unwetter.common.view.ui;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmetia.android.unwetter.MainActivity;
import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.unwetter.R;

import java.util.List;

import unnamed.DragAnimationListener;
import unnamed.DragSettleListener;
import unnamed.DropAnimationListener;
import unnamed.DynamicListLongClickListener;
import unnamed.DynamicListScrollListener;
import unnamed.FavoritesListAdapter;
import unnamed.FavoritesRepository;
import unnamed.RectEvaluator;
import unnamed.WeatherDatabase;

/**
 * List view which supports dragging of items to reorder elements within the list.
 * <p>
 * To enable dragging, long press an item in the list and move it up or down.
 */
public class DynamicListView extends ListView {
    /**
     * This TypeEvaluator is used to animate the BitmapDrawable back to its final location when the
     * user lifts his finger by modifying the BitmapDrawable's bounds.
     */
    private static final TypeEvaluator boundsEvaluator = new RectEvaluator();
    private final int edgeThreshold = 15;
    private final int scrollDelay = 150;

    private final int nullPosition = -1;           // indicates no valid position is active
    private final int invalidPointer = -1; // indicates no pointer is active
    private final int hoverThreshold = 15;
    /**
     * Both listeners are created in every constructor before init registers them, because they
     * need this view.
     */
    private final AdapterView.OnItemLongClickListener longClickListener;
    private final AbsListView.OnScrollListener scrollListener;
    /**
     * Indexed by list position in swapFavorites, so it must hold the favorites in the same order
     * the adapter shows.
     */
    public List favorites;
    private int currentY = -1; // y of the most recent move event of the active pointer
    private int downY = -1; // y of the last pointer down, reset after each swap
    private int downX = -1; // x of the last pointer down
    private int dragOffset = 0; // added to the top of the hover drawable while dragging
    private Rect originalRect;     // original bounds of the dragged item
    private Rect hoverRect;        // current bounds of the hover drawable
    private boolean isDragging = false; // indicates if dragging is occurring
    private boolean autoScrolling = false; // indicates if we are currently scrolling automatically in this view
    private BitmapDrawable hoverDrawable;
    private int scrollStep = 0;   // pixels scrolled per step near the edges
    private long aboveItemId = nullPosition; // id for the view above the dragged item
    private long mobileItemId = nullPosition; // id of the dragged item
    private long belowItemId = nullPosition; // id for the view below the dragged item
    private int activePointerId = invalidPointer; // pointer which is being used to control the drag
    private boolean waitingForAnimation = false; // indicates that we are at the end of the drag and are waiting for the final animation to complete
    private int pendingAnimations = 0; // number of pending animations which must complete before the end of the drag
    public Favorite draggedFavorite = null;

    /**
     * All three constructors build the listeners and then call init; a new constructor must do the
     * same.
     */
    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.longClickListener = new DynamicListLongClickListener(this);
        this.scrollListener = new DynamicListScrollListener(this);
        this.init(context);
    }

    public DynamicListView(Context context) {
        super(context);
        this.longClickListener = new DynamicListLongClickListener(this);
        this.scrollListener = new DynamicListScrollListener(this);
        this.init(context);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.longClickListener = new DynamicListLongClickListener(this);
        this.scrollListener = new DynamicListScrollListener(this);
        this.init(context);
    }

    /**
     * Takes a snapshot of the row and adds a 15 px stroked border. It sets originalRect and
     * hoverRect on the list to the row's frame. A row at left 0, top 120, width 480 and height 80
     * gives (0, 120, 480, 200). A row not yet laid out, with width or height 0, makes createBitmap
     * throw.
     */
    public static BitmapDrawable createHoverDrawable(DynamicListView list, View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        int top = view.getTop();
        int left = view.getLeft();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Canvas canvas = new Canvas(bitmap);
        Rect frame = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15.0F);
        paint.setColor(list.getResources().getColor(R.color.generali_brand_red));
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        canvas.drawRect(frame, paint);
        BitmapDrawable drawable = new BitmapDrawable(list.getResources(), bitmap);
        list.originalRect = new Rect(left, top, width + left, height + top);
        // A separate copy, so moving hoverRect leaves originalRect as the fixed start of the drag.
        list.hoverRect = new Rect(list.originalRect);
        drawable.setBounds(list.hoverRect);
        return drawable;
    }

    private void init(Context context) {
        this.setOnItemLongClickListener(this.longClickListener);
        this.setOnScrollListener(this.scrollListener);
        // Truncated to int. Density 2.0 gives 7 px per step, and density 3.0 gives 5 px.
        int step = (int) (15.0F / context.getResources().getDisplayMetrics().density);
        this.scrollStep = step;
    }

    /**
     * Returns the visible child view showing the item with the given id.
     *
     * @param id The item id
     * @return The matching child view, or null if it is not visible
     */
    public final View getViewForId(long id) {
        // Child index plus the first visible position gives the adapter position. Rows scrolled
        // off screen are not children, so their ids give null.
        int firstVisiblePosition = this.getFirstVisiblePosition();
        FavoritesListAdapter adapter = (FavoritesListAdapter) this.getAdapter();

        for (int index = 0; index < this.getChildCount(); ++index) {
            View child = this.getChildAt(index);
            long itemId = adapter.getItemId(index + firstVisiblePosition);
            if (itemId == id) {
                return child;
            }
        }

        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the dragged copy floats above every row.
        super.dispatchDraw(canvas);
        if (this.hoverDrawable != null) {
            this.hoverDrawable.draw(canvas);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The mask strips the pointer index bits, so secondary pointer events match their base
        // action.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                this.downX = x;
                int y = (int) event.getY();
                this.downY = y;
                // The first pointer's id is stored as the one that controls the drag. The down
                // coordinates are read later through getDownX and getDownY.
                int pointerId = event.getPointerId(0);
                this.activePointerId = pointerId;
                break;
            case MotionEvent.ACTION_UP:
                this.stopDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                int activePointer = this.activePointerId;
                // Moves are ignored when no pointer is active, for example after a drag ended.
                if (activePointer != this.invalidPointer) {
                    // findPointerIndex maps the stored id to this event's index, which can differ
                    // from the id when several fingers are down.
                    this.currentY = (int) event.getY(event.findPointerIndex(this.activePointerId));
                    int deltaY = this.currentY - this.downY;
                    boolean dragging;
                    if (this.isDragging) {
                        dragging = true;
                    } else {
                        dragging = false;
                    }

                    if (dragging) {
                        // The hover top is the original top plus the travel since the last swap
                        // plus dragOffset. With top 120, downY 300, currentY 340 and dragOffset 0,
                        // the copy moves to top 160.
                        this.hoverRect.offsetTo(this.originalRect.left, this.originalRect.top + deltaY + this.dragOffset);
                        this.hoverDrawable.setBounds(this.hoverRect);
                        // Requests a redraw so dispatchDraw paints the copy at its new bounds.
                        this.invalidate();
                        this.swapFavorites();
                        // Cleared first, so autoScroll sets it again only if the copy is still at
                        // an edge.
                        this.autoScrolling = false;
                        this.autoScroll();
                        // Returns before super.onTouchEvent, so the ListView does not handle this
                        // move itself while a drag is active.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.cancelDrag();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Extracts the index of the pointer that went up from the action bits.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // Only lifting the pointer that controls the drag ends it; other fingers are
                // ignored.
                if (event.getPointerId(pointerIndex) == this.activePointerId) {
                    this.stopDrag();
                }
        }

        // Events not consumed above go to normal ListView handling.
        return super.onTouchEvent(event);
    }

    private void stopDrag() {
        View mobileView = this.getViewForId(this.mobileItemId);
        boolean dragging = this.isDragging;
        // With neither a drag nor a pending finish, this only resets the state through cancelDrag.
        if (!(dragging | this.waitingForAnimation)) {
            this.cancelDrag();
        } else {
            this.isDragging = false;
            this.waitingForAnimation = false;
            this.autoScrolling = false;
            this.activePointerId = this.invalidPointer;
            // While other animations are still pending, the drop is deferred. waitingForAnimation
            // lets a later endDrag call take this branch again and finish it.
            if (this.pendingAnimations != 0) {
                this.waitingForAnimation = true;
            } else {
                int left = this.originalRect.left;
                int top = mobileView.getTop();
                // offsetTo keeps the size and moves the copy's target to the left of the original
                // row and the current top of the dragged row.
                this.hoverRect.offsetTo(left, top);
                // The animator calls setBounds on the drawable with intermediate rects from the
                // evaluator, ending at hoverRect. The update listener is called on each frame, and
                // the drop listener receives the row view.
                ObjectAnimator animator = ObjectAnimator.ofObject(this.hoverDrawable, "bounds", boundsEvaluator, this.hoverRect);
                DragAnimationListener updateListener = new DragAnimationListener(this);
                animator.addUpdateListener(updateListener);
                DropAnimationListener dropListener = new DropAnimationListener(this, mobileView);
                animator.addListener(dropListener);
                animator.start();
            }
        }

    }

    /**
     * Discards the drag without animating. The dragged row is shown again and the hover copy is
     * removed.
     */
    private void cancelDrag() {
        View mobileView = this.getViewForId(this.mobileItemId);
        // Item ids and the hover drawable are reset only when a drag was active; the flags below
        // are cleared in every case.
        if (this.isDragging) {
            this.aboveItemId = -1L;
            this.mobileItemId = -1L;
            this.belowItemId = -1L;
            mobileView.setVisibility(View.VISIBLE);
            this.hoverDrawable = null;
            this.invalidate();
        }

        this.isDragging = false;
        this.autoScrolling = false;
        this.activePointerId = this.invalidPointer;
    }

    private void swapFavorites() {
        // Uses the same hover-top formula as the move handler, so the crossing test matches what
        // is drawn.
        int deltaY = this.currentY - this.downY;
        int hoverTop = this.originalRect.top + deltaY + this.dragOffset;
        View belowView = this.getViewForId(this.belowItemId);
        View mobileView = this.getViewForId(this.mobileItemId);
        // starts as the view above the dragged item, becomes the view to swap with
        View switchView = this.getViewForId(this.aboveItemId);
        boolean isBelow;
        // Moving down counts once the copy's top passes the top of the row below. With the row
        // below at top 200, a hover top of 205 triggers it.
        if (belowView != null && hoverTop > belowView.getTop()) {
            isBelow = true;
        } else {
            isBelow = false;
        }

        boolean isAbove;
        if (switchView != null && hoverTop < switchView.getTop()) {
            isAbove = true;
        } else {
            isAbove = false;
        }

        // Down takes precedence when both tests are true. Otherwise the swap partner is the row
        // above.
        if (isBelow | isAbove) {
            boolean movingDown;
            if (isBelow) {
                movingDown = true;
            } else {
                movingDown = false;
            }

            long switchItemId;
            if (movingDown) {
                switchItemId = this.belowItemId;
            } else {
                switchItemId = this.aboveItemId;
            }

            if (movingDown) {
                switchView = belowView;
            }

            int mobilePosition = this.getPositionForView(mobileView);
            // If the partner row is not on screen, only the neighbor ids are refreshed and nothing
            // is swapped.
            if (switchView == null) {
                this.updateNeighbors(this.mobileItemId);
            } else {
                int switchPosition = this.getPositionForView(switchView);
                List list = this.favorites;
                Favorite movedFavorite = (Favorite) list.get(mobilePosition);
                Favorite otherFavorite = (Favorite) list.get(switchPosition);
                // The two entries trade places in favorites, which the adapter shows after
                // notifyDataSetChanged.
                list.set(mobilePosition, otherFavorite);
                list.set(switchPosition, movedFavorite);
                FavoritesRepository repository = FavoritesRepository.INSTANCE;
                int favoriteId = movedFavorite.id;
                // Stored positions are 1-based: list index 0 is position 1.
                int oldPosition = mobilePosition + 1;
                int newPosition = switchPosition + 1;
                if (oldPosition != newPosition) {

                    repository.database = WeatherDatabase.getInstance(FavoritesRepository.appContext);
                    try {
                        repository.database.open();
                        String[] bounds = new String[2];
                        bounds[0] = String.valueOf(Math.min(oldPosition, newPosition));
                        bounds[1] = String.valueOf(Math.max(oldPosition, newPosition));
                        String shiftSql;
                        if (oldPosition > newPosition) {
                            String lower = bounds[0];
                            String upper = bounds[1];
                            // Moving up, every row in [new, old] moves one place later. Then the
                            // dragged row is set to the new position. From 5 to 4, rows 4 and 5
                            // become 5 and 6, and the dragged row is then written as 4.
                            shiftSql = String.format("UPDATE favorites SET position = position + 1 WHERE position >= %s AND position <= %s", lower, upper);
                        } else {
                            String lower = bounds[0];
                            String upper = bounds[1];
                            // Moving down, every row in [old, new] moves one place earlier. From 2
                            // to 3, rows 2 and 3 become 1 and 2, and the dragged row is then
                            // written as 3.
                            shiftSql = String.format("UPDATE favorites SET position = position - 1 WHERE position >= %s AND position <= %s", lower, upper);
                        }

                        repository.database.getWritableDatabase().execSQL(shiftSql);
                        String[] whereArgs = new String[1];
                        whereArgs[0] = String.valueOf(favoriteId);
                        ContentValues values = new ContentValues();
                        values.put("position", String.valueOf(newPosition));
                        // Overwrites the dragged favorite's position by _id, which puts it at the
                        // new place after the shift.
                        repository.database.getWritableDatabase().update("favorites", values, "_id = ?", whereArgs);
                    } catch (SQLException e) {
                        // reordering is kept in memory even if the database update fails
                    } finally {
                        // Closed in every case, including after a swallowed SQL error.
                        if (repository.database != null) {
                            repository.database.close();
                        }
                    }
                }

                // Runs after every swap, including when the stored position was unchanged.
                MainActivity.getSharedBundle().clear();
                MainActivity.getSharedBundle().putInt("position", 0);
                FavoritesListAdapter adapter = (FavoritesListAdapter) this.getAdapter();
                // Rebinds the visible rows to the new order, so switchView now shows the dragged
                // favorite.
                adapter.notifyDataSetChanged();
                // Resets the travel to 0 for the next crossing test. The travel so far and the
                // partner's old top go to the pre-draw listener.
                this.downY = this.currentY;
                int switchViewTop = switchView.getTop();
                mobileView.setVisibility(View.VISIBLE);
                // The row that now represents the dragged item stays hidden while
                // the hover copy is shown.
                switchView.setVisibility(View.INVISIBLE);

                this.updateNeighbors(this.mobileItemId);
                final ViewTreeObserver observer = this.getViewTreeObserver();
                // The listener runs after the new layout is computed and before it is drawn, with
                // the partner's id and old top.
                observer.addOnPreDrawListener(new DragSettleListener(this, observer, switchItemId, deltaY, switchViewTop));
            }
        }
    }

    private void autoScroll() {
        Rect rect = this.hoverRect;
        int scrollOffset = this.computeVerticalScrollOffset();
        int height = this.getHeight();
        int scrollExtent = this.computeVerticalScrollExtent();
        int scrollRange = this.computeVerticalScrollRange();
        int top = rect.top;
        int rectHeight = rect.height();
        // Scrolls up by one step when the copy touches the top and the list is not at its start.
        // For example, a hover top of -3 with scroll offset 40 scrolls by -scrollStep.
        if (top <= 0 && scrollOffset > 0) {
            this.smoothScrollBy(-this.scrollStep, 0);
        } else if (top + rectHeight >= height && scrollOffset + scrollExtent < scrollRange) {
            this.smoothScrollBy(this.scrollStep, 0);
        } else {
            boolean scrolling = false;
            this.autoScrolling = scrolling;
            return;
        }

        this.autoScrolling = true;
    }

    /**
     * The static methods from here on let the listener classes read and set the private drag
     * fields.
     */
    public static int resetDragOffset(DynamicListView list) {
        list.dragOffset = 0;
        return 0;
    }

    public static int addDragOffset(DynamicListView list, int offsetIncrement) {
        // Returns the new total offset after adding the increment.
        return list.dragOffset += offsetIncrement;
    }

    public static long setMobileItemId(DynamicListView list, long id) {
        list.mobileItemId = id;
        return id;
    }

    public static long resetAboveItemId(DynamicListView list) {
        list.aboveItemId = -1L;
        return -1L;
    }

    public static long resetBelowItemId(DynamicListView list) {
        list.belowItemId = -1L;
        return -1L;
    }

    public static void triggerSwap(DynamicListView list) {
        list.swapFavorites();
    }

    public static BitmapDrawable setHoverDrawable(DynamicListView list, BitmapDrawable drawable) {
        list.hoverDrawable = drawable;
        return drawable;
    }

    public static int getDownX(DynamicListView view) {
        return view.downX;
    }

    public static int getDownY(DynamicListView view) {
        return view.downY;
    }

    public static long getMobileItemId(DynamicListView view) {
        return view.mobileItemId;
    }

    public static void endDrag(DynamicListView view) {
        view.stopDrag();
    }

    public static boolean isWaitingForAnimation(DynamicListView view) {
        return view.waitingForAnimation;
    }

    public static boolean isDragging(DynamicListView view) {
        return view.isDragging;
    }

    /**
     * The value is checked by stopDrag to decide whether to animate now or wait.
     */
    public static int setPendingAnimations(DynamicListView view, int pendingAnimations) {
        view.pendingAnimations = pendingAnimations;
        return pendingAnimations;
    }

    public static void triggerAutoScroll(DynamicListView view) {
        view.autoScroll();
    }

    /**
     * Only ever sets the flag to true; cancelDrag and stopDrag clear it.
     */
    public static boolean setDragging(DynamicListView view) {
        view.isDragging = true;
        return true;
    }

    public static boolean isAutoScrolling(DynamicListView view) {
        return view.autoScrolling;
    }

    public static void updateNeighborsOf(DynamicListView view, long mobileItemId) {
        view.updateNeighbors(mobileItemId);
    }

    /**
     * Stores the ids of the items above and below the given item.
     *
     * @param mobileItemId The id of the dragged item
     */
    private void updateNeighbors(long mobileItemId) {
        View currentView = getViewForId(mobileItemId);
        int position;
        if (currentView == null) {
            position = nullPosition;
        } else {
            position = getPositionForView(currentView);
        }

        FavoritesListAdapter dynamicListAdapter = (FavoritesListAdapter) this.getAdapter();
        // The neighbor ids are the adapter's ids one position before and one position after the
        // dragged row.
        this.aboveItemId = dynamicListAdapter.getItemId(position - 1);
        this.belowItemId = dynamicListAdapter.getItemId(position + 1);
    }

    public void setFavoritesList(List favorites) {
        // Stores the reference, so swaps in swapFavorites change the caller's list object
        // directly.
        this.favorites = favorites;
    }
}
