/*
 * Encodes a fixed set of list states as marker strings of the form $mode#label#param$, which
 * ExpressionTextView's state pattern finds and renders. Each STATE constant carries a display
 * mode, a label and a param. The param is a hex colour string for the two text modes, or a
 * drawable resource id written as decimal digits for the image mode.
 */
package com.ixlaren.mmuilayer.emoji;

import com.ixlaren.mmuilayer.R;

public class ExpressStateManager {

    static final int PURE_MODE = 0;
    static final int BRACKET_MODE = 1;
    static final int IMAGE_MODE = 2;

    public static String buildState(STATE state) {
        StringBuilder sb = new StringBuilder();
        // For example, SENDING builds "$1#发送中#FF11A600$", where 1 is BRACKET_MODE.
        sb.append("$").append(state.mode).append("#").append(state.state).append("#").append(state.param).append("$");
        return sb.toString();
    }

    public enum STATE {
        DRAFT(IMAGE_MODE, "草稿", R.drawable.chat_list_draft), AT_ME(BRACKET_MODE, "有人@我", "FFFF0000"),
        SENDING(BRACKET_MODE, "发送中", "FF11A600"), SEND_FAIL(PURE_MODE, "!", "FFFF0011");

        private int mode;
        private String state;
        private String param;

        private STATE(int mode, String state, Object param) {
            this.mode = mode;
            this.state = state;
            // Both branches store text. For IMAGE_MODE the Integer resource id becomes plain
            // decimal digits, which still match the [0-9a-fA-F]* param part of the view's state
            // pattern.
            if (this.mode != IMAGE_MODE) {
                this.param = param.toString();
            } else {
                this.param = String.valueOf(param);
            }
        }
    }
}
