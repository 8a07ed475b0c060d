/*
 * Lets the user drag rows vertically to reorder them. onMove moves the item inside adapter.items
 * and then notifies the adapter, so the list order and the screen stay in step.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dragging a favourite up or down moves it in the adapter's list; rows cannot be swiped away.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final VideoListAdapter adapter;

    public ItemTouchCallback(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so no row can be swiped away and onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // Remove, then insert at the target: in [a,b,c,d], moving 1 to 3 gives [a,c,d] and then
        // [a,c,d,b].
        adapter.items.add(to, adapter.items.remove(from));
        // Notifies after the list has changed, so the moved row binds its new item.
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
