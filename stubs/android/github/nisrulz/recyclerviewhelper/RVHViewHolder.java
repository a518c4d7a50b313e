// Stand-in for RecyclerViewHelper's RVHViewHolder: the view holder side of drag and swipe.
package github.nisrulz.recyclerviewhelper;

public interface RVHViewHolder {

    void onItemSelected(int actionState);

    void onItemClear();
}
