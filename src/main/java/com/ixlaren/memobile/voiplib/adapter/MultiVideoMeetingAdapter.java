/*
 * Supplies a meeting grid layout with its row and column counts, chosen from the participant count
 * alone for up to nine named users, and gives no per-child occupancy.
 */
package com.ixlaren.memobile.voiplib.adapter;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.voiplib.view.VideoMeetingGridLayout;

public class MultiVideoMeetingAdapter extends VideoMeetingGridLayout.Adapter<NamedUser> {

    @Override
    public VideoMeetingGridLayout.OccupyParams getChildOccupy(int pos, NamedUser item) {
        return null;
    }

    @Override
    public VideoMeetingGridLayout.RowsColumns getRowsAndColumns(int width, int height,
                                                                int count) {
        int rows = 0;
        int columns = 0;

        // Width and height are ignored. For example, a count of 5 skips to the "<= 6" branch and
        // gives 2 rows by 3 columns. A zero or negative count lands in the "<= 2" branch as 1 by
        // 2, and any count above nine leaves 0 by 0.
        if (count == 1) {
            rows = 1;
            columns = 1;
        } else if (count <= 2) {
            rows = 1;
            columns = 2;
        } else if (count <= 4) {
            rows = 2;
            columns = 2;
        } else if (count <= 6) {
            rows = 2;
            columns = 3;
        } else if (count <= 9) {
            rows = 3;
            columns = 3;
        }
        return new VideoMeetingGridLayout.RowsColumns(rows, columns);
    }
}
