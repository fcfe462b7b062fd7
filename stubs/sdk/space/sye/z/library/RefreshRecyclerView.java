// Stand-in for Z-RefreshRecyclerView's RefreshRecyclerView: a frame holding a RecyclerView, with the refresh mode it allows.
package space.sye.z.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import space.sye.z.library.manager.RecyclerMode;

public class RefreshRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    private RecyclerMode mode = RecyclerMode.NONE;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * This stub only stores the mode, while the library sets up pull-to-refresh for the list ends
     * that the mode names.
     */
    public void setMode(RecyclerMode mode) {
        this.mode = mode == null ? RecyclerMode.NONE : mode;
    }
}
