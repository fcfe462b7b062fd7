/*
 * Builds an HTTP request message whose only added parameter, "param", holds a ListMessage
 * serialised to JSON and then encoded with EncoderMessage under
 * BusinessBroadcastUtils.USER_VALUE_KEY. The two constructors differ only in which ListMessage
 * constructor they call. Any exception during building is printed and swallowed, so the object is
 * still created but has no "param" entry.
 */
package com.ixlaren.business.message.send.msg;

import android.content.Context;

import com.android.miracle.app.util.string.JsonUtil;
import com.ixlaren.business.message.base.BaseHttpMessage;
import com.ixlaren.business.message.coder.EncoderMessage;
import com.ixlaren.util.BusinessBroadcastUtils;

public class ListMessageByHttp extends BaseHttpMessage {

    /**
     * Full form: passes the pending, withdraws and withdraw flags through to ListMessage
     * unchanged.
     */
    public ListMessageByHttp(Context mContext, String token, String from,
                             boolean pending, boolean withdraws, boolean withdraw,
                             String order, String start, String end, int seq, String params_md5) {
        super(mContext);
        try {

            ListMessage mListMessage = new ListMessage(token, from, pending,
                    withdraws, withdraw, order, start, end, seq, params_md5);
            String param = JsonUtil.getJsonStringByObject(mListMessage);
            // Encoding runs on the JSON text, so the stored "param" value is encoded JSON, not
            // plain JSON.
            param = EncoderMessage.encode(param,
                    BusinessBroadcastUtils.USER_VALUE_KEY);
            params.put("param", param);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shorter form: only the withdraws flag is passed, so the other ListMessage fields take
     * whatever that ListMessage constructor gives them.
     */
    public ListMessageByHttp(Context mContext, String token, String from,
                             boolean withdraws, String order, String start, String end,
                             int seq, String params_md5) {
        super(mContext);
        try {

            ListMessage mListMessage = new ListMessage(token, from, withdraws,
                    order, start, end, seq, params_md5);
            String param = JsonUtil.getJsonStringByObject(mListMessage);
            param = EncoderMessage.encode(param,
                    BusinessBroadcastUtils.USER_VALUE_KEY);
            params.put("param", param);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
