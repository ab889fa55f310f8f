package com.zenderex.customview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch callback for the track lists: rows move up and down while dragged, and a sideways swipe
 * is reported to the adapter. A drag starts only from the row's reorder handle, where the adapter
 * calls ItemTouchHelper.startDrag itself, so long-press dragging is off.
 */
public class SwipeAndDragHelper extends ItemTouchHelper.Callback {

    private final ActionCompletionContract contract;

    public SwipeAndDragHelper(ActionCompletionContract contract) {
        this.contract = contract;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        contract.onViewMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        contract.onViewSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Implemented by the adapters whose rows this helper moves and swipes.
     */
    public interface ActionCompletionContract {
        /**
         * A dragged row passed another one: the item at oldPosition now belongs at newPosition.
         */
        void onViewMoved(int oldPosition, int newPosition);

        /**
         * The row at position was swiped out sideways.
         */
        void onViewSwiped(int position);
    }
}
