// Stand-in for Z-RefreshRecyclerView's RecyclerMode: which ends of the list can be pulled to refresh.
package space.sye.z.library.manager;

public enum RecyclerMode {
    NONE, BOTH, TOP, BOTTOM
}
