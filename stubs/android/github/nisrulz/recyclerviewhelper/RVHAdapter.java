// Stand-in for RecyclerViewHelper's RVHAdapter: the adapter side of drag-to-move and swipe-to-dismiss.
package github.nisrulz.recyclerviewhelper;

public interface RVHAdapter {

    /** Returns true when the item was moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position, int direction);
}
